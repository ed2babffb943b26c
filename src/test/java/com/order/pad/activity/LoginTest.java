package com.order.pad.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.order.pad.PadTestBase;

import org.junit.Test;

public class LoginTest extends PadTestBase {
    @Test
    public void logInStoresTheLocationAndGoesHome() {
        Activity home = logIn();
        assertEquals(CategoryActivity.class, home.getClass());
        assertEquals("demo", spImp.getUserName());
    }
}
