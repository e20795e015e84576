/*
 * Callback for EventCenter; data is the Bundle given to post, passed on unchecked.
 */
package com.dalneno.corelib.event;

import android.os.Bundle;

/** Receives the named events it registered for on {@link EventCenter}, on the main thread. */
public interface EventListener {
    void onEvent(String event, Bundle data);
}
