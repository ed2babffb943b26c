/*
 * Launches the MainActivity entry screen and reports which activity it starts next: once with
 * empty preferences, and once with a stored user and key, first in full mode and then in simple
 * mode.
 */
package com.order.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.order.pad.activity.simple.SimpleCategoryActivity;
import com.order.pad.model.UserModel;
import com.order.pad.sp.SpImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The launcher screen sends the pad to the log-in, or to the home screen once logged in and authorized. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class StartTest {

    private String screenAfterLaunch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper two seconds, so a start the launcher posts with a delay has
        // run. getNextStartedActivity then takes that intent off Robolectric's queue, so each
        // launch reads its own start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutLoginGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), screenAfterLaunch());
    }

    @Test
    public void loggedInAndAuthorizedGoesHome() {
        SpImp spImp = SpImp.getInstance(RuntimeEnvironment.getApplication());
        UserModel user = new UserModel();
        // A user with a location id plus a stored ks is what this test treats as logged in and
        // authorized.
        user.setLocation_id("1");
        spImp.setUser(user);
        spImp.setKs("stored-by-the-test");
        assertEquals(CategoryActivity.class.getName(), screenAfterLaunch());
        // The preferences persist between the two launches, so only the simple flag differs
        // between them.
        spImp.setSimple(true);
        assertEquals(SimpleCategoryActivity.class.getName(), screenAfterLaunch());
    }
}
