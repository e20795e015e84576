package com.dalneno.corelib.event;

import android.os.Bundle;

/**
 * Receives the named events it registered for on {@link EventCenter}, on the main thread.
 */
public interface EventListener {
    /** data is the Bundle the sender posted, possibly null. */
    void onEvent(String event, Bundle data);
}
