/*
 * Keeps a static, shared list of listeners that are told when the POS listener starts and finishes
 * handling a command.
 */
package com.pax.poslink.proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class POSListenerEvent {
    public interface Event {
        void onStartProcess(String content);
        void onFinishProcess(String content);
    }

    private static List<Event> eventList = Collections.synchronizedList(new ArrayList<Event>());

    public static void registerEvent(Event e) {
        eventList.add(e);
    }

    public static void unregisterEvent(Event e) {
        eventList.remove(e);
    }

    public static void unregisterAll() {
        eventList.clear();
    }

    static void eventsStart(String content) {
        // Iterating over a copy lets a callback register or unregister without a
        // ConcurrentModificationException; a listener added during the loop is first called on the
        // next event.
        for (Event e : new ArrayList<Event>(eventList)) {
            e.onStartProcess(content);
        }
    }

    static void eventsFinish(String content) {
        for (Event e : new ArrayList<Event>(eventList)) {
            e.onFinishProcess(content);
        }
    }
}
