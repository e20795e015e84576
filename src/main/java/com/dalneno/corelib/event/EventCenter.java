package com.dalneno.corelib.event;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import felinkad.app.AppContext;

/**
 * The app's string-keyed event bus. Listeners register per event name; a posted event reaches
 * every listener registered for that name when it is delivered, always on the main thread.
 */
public class EventCenter {
    private static final EventCenter instance = new EventCenter();
    private final Map<String, CopyOnWriteArrayList<EventListener>> listeners = new ConcurrentHashMap<>();

    public static EventCenter getInstance() {
        return instance;
    }

    /** Registering the same listener twice for one event still gives it one call per post. */
    public synchronized void register(String event, EventListener listener) {
        CopyOnWriteArrayList<EventListener> list = listeners.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(event, list);
        }
        list.addIfAbsent(listener);
    }

    public void unregister(String event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Delivers at once when called on the main thread, else posts the delivery to it. */
    public void post(final String event, final Bundle data) {
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<EventListener> list = listeners.get(event);
                if (list == null) {
                    return;
                }
                for (EventListener listener : list) {
                    listener.onEvent(event, data);
                }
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
