package com.baidu.screenlock.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.baidu.screenlock.charge.view.NumBeatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The charge engine's rule files and how its widgets show the battery level. */
@RunWith(RobolectricTestRunner.class)
public class ChargeEngineTest {
    private static final String RING = "{\"type\":\"ring\",\"width\":200,\"height\":180,\"bottomMargin\":260,"
            + "\"background\":{\"file\":\"bg.png\",\"width\":200,\"height\":200},"
            + "\"animatedImages\":[{\"image\":{\"file\":\"glow.png\",\"width\":50,\"height\":50,\"top\":10},\"animType\":1,\"duration\":1.5}],"
            + "\"text\":{\"textSize\":28,\"color\":\"#80FF0000\",\"top\":80,\"font\":\"a.ttf\"},"
            + "\"progress\":{\"diameter\":200,\"ringRatio\":0.1,\"color\":\"#00FF00\"}}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsAProgressBarRuleWithItsFilesInItsFolder() {
        ChargeResource res = ChargeConfigParser.parseChargeResource(RING, "/pkg/7");
        assertEquals(ChargeResource.ChargeType.TYPE_RING, res.type);
        assertEquals(180f, res.height, 0);
        assertEquals(260f, res.bottomMargin, 0);
        assertEquals("/pkg/7/bg.png", res.background.path);
        assertEquals("/pkg/7/glow.png", res.animatedImages[0].image.path);
        assertEquals(1, res.animatedImages[0].animType);
        assertEquals(0x80FF0000, res.textStyle.color);
        assertEquals("/pkg/7/a.ttf", res.textStyle.font);
        assertEquals(0xFF00FF00, res.progressStyle.color);
        assertEquals(0xFF00FF00, res.progressStyle.progressColor);
        assertEquals(0, res.progressStyle.backgroundColor);

        SvgaConfig svga = ChargeConfigParser.parseSvgaConfig("{\"svga\":\"e.svga\",\"width\":300,\"height\":300}", "/fx/3");
        assertEquals("/fx/3/e.svga", svga.path);
        assertEquals(0f, svga.bottomMargin, 0);
    }

    @Test
    public void aMissingOrBrokenRuleReadsAsNothing() {
        assertNull(ChargeConfigParser.parseChargeResource(null, "/pkg"));
        assertNull(ChargeConfigParser.parseChargeResource("{\"type\":\"ring\"", "/pkg"));
        assertNull(ChargeConfigParser.parseChargeResource(RING.replace("ring", "spiral"), "/pkg"));
        assertNull(ChargeConfigParser.parseSvgaConfig("{\"width\":300,\"height\":300}", "/fx"));
        assertNull(ChargeConfigParser.parseUserAction(""));
        assertNull(ChargeConfigParser.parseUserAction("dragged"));
        ChargeConfigParser.UserAction action = new ChargeConfigParser.UserAction();
        action.progressOffsetX = 12.5f;
        action.svgaOffsetY = -3f;
        ChargeConfigParser.UserAction read = ChargeConfigParser.parseUserAction(action.toJson());
        assertEquals(12.5f, read.progressOffsetX, 0);
        assertEquals(-3f, read.svgaOffsetY, 0);
    }

    @Test
    public void eachTypeShowsTheLevelAndFollowsItWhileCharging() {
        battery(57, BatteryManager.BATTERY_STATUS_CHARGING);
        ChargeAnimationView num = widget("num");
        ChargeAnimationView ring = widget("ring");
        ChargeAnimationView bar = widget("bar");
        ChargeAnimationView frame = widget("frame");
        ChargeAnimationView percent = widget("percent");

        assertEquals("57.000%", ((NumBeatView) num.numView.beatView).getText().toString());
        assertNull(num.percentText);
        assertEquals(205, ring.ringView.sweep);
        assertEquals("57%", ring.percentText.getText().toString());
        assertNotNull(bar.barView);
        assertEquals(2, frame.frameView.getShownIndex());
        assertEquals("57%", percent.percentText.getText().toString());
        assertNull(percent.ringView);

        battery(100, BatteryManager.BATTERY_STATUS_CHARGING);
        assertTrue(num.numView.beatView.getText().toString().matches("100\\.\\d{3}%"));
        assertEquals(360, ring.ringView.sweep);
        assertEquals(4, frame.frameView.getShownIndex());
        assertEquals("100%", percent.percentText.getText().toString());

        battery(99, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("100%", percent.percentText.getText().toString());
        assertEquals(99, percent.level);
    }

    @Test
    public void aNewResourceReplacesTheOldWidgets() {
        battery(30, BatteryManager.BATTERY_STATUS_CHARGING);
        ChargeAnimationView view = widget("ring");
        assertTrue(view.animators.get(0).isStarted());
        android.animation.Animator oldAnimator = view.animators.get(0);
        view.setChargeResource(rule("percent"));
        assertNull(view.ringView);
        assertTrue(!oldAnimator.isStarted());
        assertEquals("30%", view.percentText.getText().toString());
        view.stopMonitoring();
    }

    private ChargeAnimationView widget(String type) {
        ChargeAnimationView view = new ChargeAnimationView(app);
        view.startMonitoring(1f);
        view.setChargeResource(rule(type));
        return view;
    }

    private static ChargeResource rule(String type) {
        String json = "{\"type\":\"" + type + "\",\"width\":200,\"height\":200,"
                + "\"animatedImages\":[{\"image\":{\"file\":\"glow.png\",\"width\":50,\"height\":50},\"animType\":0,\"duration\":2}],"
                + "\"text\":{\"textSize\":20,\"color\":\"#FFFFFF\"},"
                + "\"progress\":{\"width\":100,\"height\":20,\"diameter\":200,\"color\":\"#00FF00\","
                + "\"images\":[\"0.png\",\"1.png\",\"2.png\",\"3.png\",\"4.png\"]}}";
        return ChargeConfigParser.parseChargeResource(json, "/nowhere");
    }

    @SuppressWarnings("deprecation")
    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
