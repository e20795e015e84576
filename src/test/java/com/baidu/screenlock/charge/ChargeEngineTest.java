/*
 * Checks how the charge engine reads rule JSON and how ChargeAnimationView and
 * ChargeAnimationLayout show it, under Robolectric with faked battery broadcasts. Each widget test
 * builds a view from rule(type), which changes only the type between tests, then sends battery
 * changes and reads the widget's state.
 */
package com.baidu.screenlock.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The charge engine's rule files and how its widgets show the battery level. */
@RunWith(RobolectricTestRunner.class)
public class ChargeEngineTest {

    /**
     * Holds one animated image, a text style and a progress block with five frame images; the type
     * chooses which widget the view builds.
     */
    private static String rule(String type) {
        return "{\"type\":\"" + type + "\",\"width\":200,\"height\":200,"
                + "\"animatedImages\":[{\"image\":{\"file\":\"glow.png\",\"width\":50,\"height\":50},\"animType\":0,\"duration\":2}],"
                + "\"text\":{\"textSize\":20,\"color\":\"#FFFFFF\"},"
                + "\"progress\":{\"width\":100,\"height\":20,\"diameter\":200,\"color\":\"#00FF00\","
                + "\"images\":[\"0.png\",\"1.png\",\"2.png\",\"3.png\",\"4.png\"]}}";
    }

    @Test
    public void readsARuleWithItsFilesInItsFolderAndABrokenOneAsNothing() {
        ChargeResource res = ChargeConfigParser.parseChargeResource(rule("ring"), "/pkg/7");
        // Relative file names are resolved against the folder passed in.
        assertEquals("/pkg/7/glow.png", res.animatedImages[0].image.path);
        assertEquals("/fx/3/e.svga", ChargeConfigParser.parseSvgaConfig("{\"svga\":\"e.svga\",\"width\":300,\"height\":300}", "/fx/3").path);

        // A null or truncated text, an unknown type, an effect without its svga file and an
        // unknown action name each give null rather than throwing.
        assertNull(ChargeConfigParser.parseChargeResource(null, "/pkg"));
        assertNull(ChargeConfigParser.parseChargeResource("{\"type\":\"ring\"", "/pkg"));
        assertNull(ChargeConfigParser.parseChargeResource(rule("spiral"), "/pkg"));
        assertNull(ChargeConfigParser.parseSvgaConfig("{\"width\":300,\"height\":300}", "/fx"));
        assertNull(ChargeConfigParser.parseUserAction("dragged"));
    }

    @Test
    public void eachTypeShowsTheLevelAndFollowsItWhileCharging() {
        battery(57, BatteryManager.BATTERY_STATUS_CHARGING);
        ChargeAnimationView ring = widget("ring");
        ChargeAnimationView frame = widget("frame");
        ChargeAnimationView percent = widget("percent");
        // 57% of 360 degrees is 205.2, shown as 205; with five frame images, 57% shows index 2.
        assertEquals(205, ring.ringView.sweep);
        assertEquals(2, frame.frameView.getShownIndex());

        // A later broadcast reaches widgets already built, so they follow the level.
        battery(100, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(360, ring.ringView.sweep);
        assertEquals("100%", percent.percentText.getText().toString());
        // While discharging, the level is not followed, so the text stays at 100%.
        battery(99, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("100%", percent.percentText.getText().toString());
    }

    @Test
    public void aNewResourceReplacesTheOldWidgetsAndAStopEndsTheirAnimation() {
        battery(30, BatteryManager.BATTERY_STATUS_CHARGING);
        ChargeAnimationView view = widget("ring");
        Animator oldAnimator = view.animators.get(0);
        // Replacing the resource drops the ring, stops its animator, and shows the current level
        // at once in the new percent text.
        view.setChargeResource(ChargeConfigParser.parseChargeResource(rule("percent"), "/nowhere"));
        assertNull(view.ringView);
        assertFalse(oldAnimator.isStarted());
        assertEquals("30%", view.percentText.getText().toString());
        Animator newAnimator = view.animators.get(0);
        view.stopMonitoring();
        assertFalse(newAnimator.isStarted());
    }

    @Test
    public void aVideoTallerThanTheScreenFillsItsWidth() {
        ChargeAnimationLayout layout = new ChargeAnimationLayout(RuntimeEnvironment.getApplication());
        layout.setup(ChargeAnimationLayout.Mode.MODE_PREVIEW, 1f, "");
        // The video is 1080 by 2160, taller than the 1080 by 1920 space it is measured into.
        layout.setVideo("/nowhere/tall.mp4", 1080, 2160, false);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);
        // Scaled to fill the width, the video keeps its 1:2 ratio: 1080 wide gives 2160 high,
        // overflowing the 1920 height rather than shrinking to fit it.
        assertEquals(1080, layout.textureView.getLayoutParams().width);
        assertEquals(2160, layout.textureView.getLayoutParams().height);
    }

    private static ChargeAnimationView widget(String type) {
        ChargeAnimationView view = new ChargeAnimationView(RuntimeEnvironment.getApplication());
        // Monitoring starts before the resource is set, so the widget is built with the level
        // already read.
        view.startMonitoring(1f);
        view.setChargeResource(ChargeConfigParser.parseChargeResource(rule(type), "/nowhere"));
        return view;
    }

    @SuppressWarnings("deprecation")
    private static void battery(int level, int status) {
        // A sticky broadcast is kept by the system, so later registerReceiver(null, ...) calls
        // read it as well as live receivers; scale 100 makes the level a percentage.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        // Running the main looper's queue delivers the broadcast before the test reads a widget.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
