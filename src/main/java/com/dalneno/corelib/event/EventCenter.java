/*
 * Keeps, per event name, a copy-on-write list of listeners inside a concurrent map, and delivers
 * every post on the UI thread through AppContext.runOnUiThread. register adds a given listener at
 * most once per name. unregister leaves an emptied list in the map. post, postEvent and the static
 * sendEvent all reach the same eagerly created instance.
 */
package com.dalneno.corelib.event;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import felinkad.app.AppContext;

/** The app's string-keyed event bus. */
public class EventCenter {
    private static final EventCenter instance = new EventCenter();
    private final Map<String, CopyOnWriteArrayList<EventListener>> listeners = new ConcurrentHashMap<>();

    public static EventCenter getInstance() {
        return instance;
    }

    public void register(String event, EventListener listener) {
        listeners.computeIfAbsent(event, key -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
    }

    public void unregister(String event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(String event, Bundle data) {
        AppContext.runOnUiThread(() -> {
            // The lookup happens when the task runs, not when post is called, so a listener
            // registered in between still gets the event.
            List<EventListener> list = listeners.get(event);
            if (list == null) {
                return;
            }
            // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener may unregister
            // itself during delivery without breaking the loop.
            for (EventListener listener : list) {
                listener.onEvent(event, data);
            }
        });
    }

    public void postEvent(String event, Bundle data) {
        post(event, data);
    }

    public static void sendEvent(String event, Bundle data) {
        instance.post(event, data);
    }
}
