package com.dalneno.foregroundpaper.mainbundle.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalneno.foregroundpaper.mainbundle.network.upload.VideoUploadLog;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {

    @Test
    public void storedValuesReadBackUnderTheCallersNames() {
        UserPreferences prefs = UserPreferences.getInstance();
        assertEquals(0, prefs.getVipChargeDefaultTabIndex());
        prefs.setVipChargeDefaultTabIndex(1);
        prefs.setMessagePraiseCountTime(1234L);
        prefs.setVipDiscount(0.8);
        assertEquals(1, UserPreferences.getInstance().getVipChargeDefaultTabIndex());
        assertEquals(1234L, UserPreferences.getInstance().getMessagePraiseCountTime());
        assertEquals(0.8, UserPreferences.getInstance().getVipDiscount(), 1e-6);

        AppSettings.setSetLauncherWallpaper(true);
        assertTrue(AppSettings.isSetLauncherWallpaper());
    }

    @Test
    public void vipIsActiveOnlyWithASignedInAccount() {
        UserPreferences prefs = UserPreferences.getInstance();
        prefs.setVip(true);
        assertTrue(prefs.isVip());
        assertFalse(prefs.isVipActive());
    }

    @Test
    public void uploadLogKeepsEachIdOnce() {
        UserPreferences prefs = UserPreferences.getInstance();
        prefs.addVideoUploadLog(new VideoUploadLog("a"));
        prefs.addVideoUploadLog(new VideoUploadLog("b"));
        prefs.addVideoUploadLog(new VideoUploadLog("a"));
        assertNotNull(prefs.getVideoUploadLog("a"));
        assertEquals(2, VideoUploadLog.parseLogs(prefs.getPreferences()
                .getString(UserPreferences.KEY_VIDEO_UPLOAD_LOGGING, "")).size());
        prefs.removeVideoUploadLog("a");
        assertNull(prefs.getVideoUploadLog("a"));
        assertNotNull(prefs.getVideoUploadLog("b"));
    }
}
