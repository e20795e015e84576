package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.custom.imagepicker.ImagePicker;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FPPersonalInformationActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void editsNicknameSignatureAndAvatarThenLogsOut() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.login(host);
        BackendRule.signIn(shadowOf(host).getNextStartedActivity(), "小鱼壁纸");
        LoginHelper.tryLogin(host);
        FPPersonalInformationActivity.launch(host, "小鱼壁纸", "", "喜欢海和猫", "10002");
        FPPersonalInformationActivity screen = Robolectric.buildActivity(FPPersonalInformationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("10002", ((TextView) screen.findViewById(R.id.tv_account_id)).getText().toString());

        screen.findViewById(R.id.tv_user_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text_content)).setText(" 海边小鱼 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.await(() -> "海边小鱼".equals(((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString()));
        assertEquals("海边小鱼", LoginManager.getInstance().getUserProfile(app, 10002).nickName);

        EditText sign = (EditText) screen.findViewById(R.id.personal_info_sign_edittext);
        sign.setText("");
        screen.findViewById(R.id.personal_info_sign_savebtn).performClick();
        BackendRule.await(() -> "签名不能为空!".equals(ShadowToast.getTextOfLatestToast()));
        sign.setText("一起看海");
        screen.findViewById(R.id.personal_info_sign_savebtn).performClick();
        BackendRule.await(() -> "签名保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("一起看海", LoginManager.getInstance().getUserProfile(app, 10002).sign);

        File picture = new File(app.getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.iv_icon).performClick();
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        BackendRule.await(() -> !LoginManager.getInstance().getUserProfile(app, 10002).avatarUrl.isEmpty());

        screen.findViewById(R.id.btn_user_logout).performClick();
        BackendRule.await(screen::isFinishing);
        assertEquals(1, shadowOf(screen).getResultCode());
        assertFalse(LoginHelper.isLoggedIn());
        assertTrue(picker.isFinishing());
    }
}
