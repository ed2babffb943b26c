/*
 * Drives the log-in screen against the POS server from PadTestBase and checks what a log-in leaves
 * in the preferences. The first test goes through logIn() and reads back stored user, location,
 * token, tax, super password and options. The second builds LoginActivity directly and clicks the
 * log-in button three times, adding one field each time. After each click it waits for that step's
 * toast, which must be the latest one, so the order of the steps matters.
 */
package com.order.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.order.pad.PadTestBase;
import com.order.pad.R;
import com.order.pad.sp.order.OrderSpImp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends PadTestBase {
    @Test
    public void logInStoresTheLocationAndGoesHome() {
        Activity home = logIn();
        assertEquals(CategoryActivity.class, home.getClass());
        assertEquals("demo", spImp.getUserName());
        assertEquals("7", spImp.getLocationId());
        assertEquals("Golden Noodle House", spImp.getUser().getLocation_name());
        assertEquals(32, spImp.getToken().length());
        assertEquals("8.875", spImp.getTax());
        assertEquals("2468", spImp.getSuperPwd());
        assertTrue(spImp.isSynopay());
        assertTrue(spImp.getServerOptions().contains("Ready to pay"));
        assertEquals(9999, OrderSpImp.getInstance(app).getCuisineLevel());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirMessages() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.loginBtn);
        waitUntil("user name asked", () -> "Please enter your user name".equals(lastToast()));
        // The latest dialog exists but is not showing, so the empty-field checks leave no dialog
        // open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) login.findViewById(R.id.userNameEd)).setText("demo");
        click(login, R.id.loginBtn);
        waitUntil("password asked", () -> "Please enter the password".equals(lastToast()));
        ((EditText) login.findViewById(R.id.passwordEd)).setText("wrong");
        click(login, R.id.loginBtn);
        waitUntil("server refused", () -> "Incorrect user name or password.".equals(lastToast()));
        // A refused log-in leaves the token empty rather than storing anything from the answer.
        assertEquals("", spImp.getToken());
    }
}
