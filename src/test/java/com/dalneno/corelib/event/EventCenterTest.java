package com.dalneno.corelib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    @Test
    public void postFromAWorkerReachesTheListenerOnTheMainThreadUntilUnregistered() throws Exception {
        final List<Bundle> received = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(String event, Bundle data) {
                assertEquals("event_diy_save", event);
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                received.add(data);
            }
        };
        EventCenter.getInstance().register("event_diy_save", listener);
        EventCenter.getInstance().register("event_diy_save", listener);
        final Bundle bundle = new Bundle();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                EventCenter.sendEvent("event_diy_save", bundle);
            }
        });
        worker.start();
        worker.join();
        assertEquals(0, received.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertSame(bundle, received.get(0));

        EventCenter.getInstance().unregister("event_diy_save", listener);
        EventCenter.getInstance().post("event_diy_save", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
