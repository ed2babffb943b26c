/*
 * Browses the menu from the home screen, checking that a category with opening hours appears only
 * while Menu Setting marks it open. lunchHours builds that setting for today's day code. The first
 * test stores it, refreshes, and walks into the category and a dish, recreating each screen. It
 * then runs DayAlarmService and fires the alarm it schedules after the hours have been closed. The
 * second test restarts the POS server on a copy of its data with the first category's
 * category_name2 set to LEVEL, and checks that tapping that category starts only the password
 * screen.
 */
package com.order.pad.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.order.pad.R;
import com.order.pad.activity.GoodsInfoActivity;
import com.order.pad.activity.MenuActivity;
import com.order.pad.activity.PasswordTableActivity;
import com.order.pad.alarm.DayAlarmService;
import com.order.pad.stub.pos.PosServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;

public class MenuJobsTest extends OrderJobBase {

    /** Today's opening hours of the lunch specials, as Menu Setting stores them (day code 0 = Monday). */
    private static String lunchHours(String open, String close) {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7; adding 5 modulo 7 maps Monday 2 to 0 and
        // Sunday 1 to 6.
        String day = String.valueOf((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
        // One open slot for category "4" on today's code, with status "1".
        return "[{\"category_id\":\"4\",\"opening_type\":\"flexible\",\"opening_hours\":[{\"day\":\"" + day
                + "\",\"open\":\"" + open + "\",\"close\":\"" + close + "\",\"status\":\"1\"}]}]";
    }

    /** Categories in list and grid, the drawer, a swipe refresh showing the timed category, its dishes from the category DB, and the alarm that hides it. */
    @Test
    public void browseTheMenuWithATimedCategory() throws Exception {
        Activity home = home();
        assertTrue(shows(home, "Noodles"));
        assertFalse(shows(home, "Lunch Specials"));

        // A slot from 00:00 to 23:59 keeps the category open for almost the whole day.
        spImp.setMenuOpeningData(lunchHours("00:00", "23:59"));
        // The refresh listener is read from the private field mListener and called directly, as a
        // swipe would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(home.findViewById(R.id.refresh), "mListener").onRefresh();
        // Advances the looper clock by a second so delayed work from the refresh runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shows(home, "Lunch Combo"));
        click(home, R.id.menuShowBtn);
        assertEquals(View.VISIBLE, home.findViewById(R.id.menuShowLin).getVisibility());
        click(home, R.id.rightBtn);
        tapIn(home, "Lunch Specials", R.id.categoryIv);
        Activity menu = open();
        assertEquals(MenuActivity.class, menu.getClass());
        // The name is followed by the category's dish count, one.
        assertEquals("Lunch Specials（1）", text(menu, R.id.categoryName));
        // After recreation the menu area still holds one child view.
        menu = recreate();
        assertEquals(1, ((ViewGroup) menu.findViewById(R.id.menuMainView)).getChildCount());
        click(menu, R.id.rightBtn);
        tapIn(menu, "Lunch Combo", R.id.menuIv);
        Activity goods = open();
        assertEquals(GoodsInfoActivity.class, goods.getClass());
        assertEquals("13.50", text(goods, R.id.goodsPrice));
        goods = recreate();
        assertEquals(1, ((ViewGroup) goods.findViewById(R.id.orderCartView)).getChildCount());
        assertEquals(1, ((ViewGroup) goods.findViewById(R.id.orderInfoView)).getChildCount());
        assertEquals("13.50", text(goods, R.id.goodsPrice));

        // Robolectric records the service start instead of running it, so the test runs it itself
        // next.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(DayAlarmService.class.getName(), refresh.getComponent().getClassName());
        // handleIntent runs the service's work at once on this thread.
        Robolectric.buildIntentService(DayAlarmService.class, refresh).create().handleIntent();
        ShadowAlarmManager.ScheduledAlarm closing = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar close = Calendar.getInstance();
        close.set(Calendar.HOUR_OF_DAY, 23);
        close.set(Calendar.MINUTE, 59);
        // Compared in whole minutes, since the seconds and milliseconds of the trigger time are
        // not set to match.
        assertEquals(close.getTimeInMillis() / 60000, closing.getTriggerAtMs() / 60000);
        // Hours that have already ended, so the category is closed when the alarm fires.
        spImp.setMenuOpeningData(lunchHours("00:00", "00:01"));
        // Fires the alarm's pending intent as the system would at 23:59.
        closing.operation.send();
        click(goods, R.id.leftBtn);
        click(back(), R.id.leftBtn);
        home = back();
        // Back on home, the timed category is gone while the others stay.
        assertFalse(shows(home, "Lunch Specials"));
        assertTrue(shows(home, "Noodles"));
    }

    /** A LEVEL category in the grid asks for the password and opens nothing behind it. */
    @Test
    public void levelCategoryAsksForThePasswordOnly() throws Exception {
        // A copy of the POS data with one change, written to a temp file and served by a new
        // server.
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(POS_DATA))).getAsJsonObject();
        data.getAsJsonArray("categories").get(0).getAsJsonObject().addProperty("category_name2", "LEVEL");
        Path file = Files.createTempFile("pos-level", ".json");
        Files.writeString(file, data.toString());
        server.stop();
        server = new PosServer(0, file.toString()).start();
        // The new server has a new port, so the stored URL is updated before logging in.
        spImp.setServerUrl(server.getUrl());
        Activity home = home();
        click(home, R.id.rightBtn);
        tapIn(home, "Noodles", R.id.categoryIv);
        // The first activity started by the tap must be the password screen, and the next check
        // proves that nothing else followed it.
        assertEquals(PasswordTableActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
