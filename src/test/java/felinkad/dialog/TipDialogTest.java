package felinkad.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.dalneno.foregroundpaper.mainbundle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

    @Test
    public void buttonsCloseTheDialogAndReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder clicks = new StringBuilder();
        TipDialog dialog = new TipDialog(activity, "标题", "内容", "取消", "确定");
        dialog.setListener(new TipDialog.Listener() {
            @Override
            public void onPositiveClick(View view) {
                clicks.append("+");
            }

            @Override
            public void onNegativeClick(View view) {
                clicks.append("-");
            }
        });

        dialog.show();
        dialog.findViewById(R.id.btn_tip_positive).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.btn_tip_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("+-", clicks.toString());
    }
}
