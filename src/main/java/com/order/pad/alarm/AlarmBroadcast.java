/*
 * Receives the alarms that DayAlarmService schedules, sets the menu-refresh flag and rebroadcasts
 * the REFRESH_MENU action.
 */
package com.order.pad.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.order.pad.sp.SpImp;

public class AlarmBroadcast extends BroadcastReceiver {

    public static final String REFRESH_MENU = "refresh_menu";

    private SpImp spImp;

    @Override
    public void onReceive(Context context, Intent intent) {
        spImp = SpImp.getInstance(context);
        // The flag is set before broadcasting, so receivers that check it already find it true.
        spImp.setMenuRefresh(true);
        context.sendBroadcast(new Intent(AlarmBroadcast.REFRESH_MENU));
        System.out.println("刷新界面发广播");
    }
}
