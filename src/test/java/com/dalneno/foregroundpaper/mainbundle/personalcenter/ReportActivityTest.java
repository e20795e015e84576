package com.dalneno.foregroundpaper.mainbundle.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void presetReasonIsSentAtOnceAndATypedOneMustNotBeEmpty() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.login(host);
        BackendRule.signIn(shadowOf(host).getNextStartedActivity(), "小鱼壁纸");
        LoginHelper.tryLogin(host);

        ReportActivity video = open(20001, ReportActivity.TYPE_REPORT_VEDIO);
        video.findViewById(R.id.report_reason1).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.report_submit_success).getVisibility());
        BackendRule.await(() -> server.backend.reportReasons("video", "20001").equals(Collections.singletonList("色情低俗")));

        ReportActivity comment = open(7, ReportActivity.TYPE_REPORT_COMMENT);
        comment.findViewById(R.id.report_reason_other).performClick();
        assertEquals(View.VISIBLE, comment.findViewById(R.id.report_reason_other_layout).getVisibility());
        comment.findViewById(R.id.report_reason_other_submit_btn).performClick();
        BackendRule.await(() -> "请输入举报理由".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, comment.findViewById(R.id.report_submit_success).getVisibility());
        ((EditText) comment.findViewById(R.id.report_reason_other_edittext)).setText("刷屏");
        comment.findViewById(R.id.report_reason_other_submit_btn).performClick();
        BackendRule.await(() -> server.backend.reportReasons("comment", "7").equals(Arrays.asList("刷屏")));
        assertTrue(server.backend.reportReasons("user", "7").isEmpty());
    }

    private static ReportActivity open(long resId, int type) {
        return Robolectric.buildActivity(ReportActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReportActivity.class).putExtra("resId", resId).putExtra("report_type", type)).setup().get();
    }
}
