/*
 * Keeps one list of callbacks shared by the whole process and, when handle is called with a
 * CommSetting, passes that setting to each registered callback in the order in which they were
 * added.
 */
package com.pax.poslink.setting;

import com.pax.poslink.CommSetting;

import java.util.ArrayList;
import java.util.List;

public class POSLinkCommSettingListenerManager {

    public interface POSLinkCommSettingListener {
        void onSet(CommSetting commSetting);
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice, and removeListener drops
     * only its first occurrence.
     */
    private static final List<POSLinkCommSettingListener> listenerList = new ArrayList<>();

    public static void addListener(POSLinkCommSettingListener listener) {
        listenerList.add(listener);
    }

    public static void removeListener(POSLinkCommSettingListener listener) {
        listenerList.remove(listener);
    }

    public static void clearAllListener() {
        listenerList.clear();
    }

    public static void handle(CommSetting commSetting) {
        for (POSLinkCommSettingListener listener : listenerList) {
            listener.onSet(commSetting);
        }
    }

}
