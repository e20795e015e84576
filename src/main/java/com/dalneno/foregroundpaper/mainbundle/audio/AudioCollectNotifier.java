/*
 * Posts the changed audio bean on the RxBus, so every subscriber receives the same object with its
 * current collected flag.
 */
package com.dalneno.foregroundpaper.mainbundle.audio;

import felinkad.bus.RxBus;

/** Tells the screens that show an audio's collected state that it changed. */
public class AudioCollectNotifier {

    public static void notifyChanged(AudioBean audio) {
        RxBus.getInstance().post(audio);
    }
}
