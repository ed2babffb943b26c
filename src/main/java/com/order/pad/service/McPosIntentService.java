/*
 * Base class for background services that move themselves to the foreground as soon as they are
 * created, before any intent is handled. onCreate calls startForeground. On Android 8.0 and above
 * that first registers a silent notification channel, then posts a minimal ongoing notification.
 * Subclasses only implement onHandleIntent.
 */
package com.order.pad.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.order.pad.R;

/**
 * 以前台服务方式运行的 IntentService
 */
public abstract class McPosIntentService extends IntentService {
    public static final String CHANNEL_ID = "com.order.pad.McPosIntentService";

    public McPosIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground();
    }

    /**
     * 以前台通知启动服务，8.0 及以上先创建通知渠道
     */
    private void startForeground() {
        // Stays empty below Android 8.0, where NotificationCompat does not use a channel.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(CHANNEL_ID, "McPosIntentService");
        }
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // All subclasses pass id 1; startForeground requires a non-zero id.
        startForeground(1, notification);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName){
        // IMPORTANCE_NONE keeps the channel silent. The returned id equals the input, so the
        // builder can use it directly.
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }
}
