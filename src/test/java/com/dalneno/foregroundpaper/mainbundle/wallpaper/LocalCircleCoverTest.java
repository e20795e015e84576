package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.LocalWXCircleCoverMultiDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import felinkad.app.AppConfig;
import felinkad.record.RecordManager;

/** Downloaded circle covers: browse them, preview one and set it as the WeChat cover. */
@RunWith(RobolectricTestRunner.class)
public class LocalCircleCoverTest {

    static DownloadRecord saveCover(String id, String title) throws Exception {
        File file = new File(AppConfig.getDownloadDir(), id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        DownloadRecord record = DownloadRecord.create(id, "png", "file://" + file, file.getAbsolutePath(), title);
        RecordManager.getInstance().add(record);
        return record;
    }

    @Test
    public void browsePreviewAndSetADownloadedCover() throws Exception {
        saveCover("50001", "樱花小径");
        saveCover("50003", "萌宠日常");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalWXCircleCoverMultiDetailActivity.class)
                .putExtra("resId", "50001");
        LocalWXCircleCoverMultiDetailActivity screen = Robolectric.buildActivity(LocalWXCircleCoverMultiDetailActivity.class, intent)
                .setup().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Newest first: the record of the intent's id is the second page.
        assertEquals("樱花小径", toolbar.getTitle().toString());

        screen.findViewById(R.id.entrance_preview).performClick();
        View preview = screen.findViewById(R.id.detail_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, preview.getVisibility());

        screen.findViewById(R.id.entrance_set_circle).performClick();
        assertTrue(new File(AppConfig.ALBUM_PATH, "50001.png").isFile());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("封面已存入相册"));
    }
}
