package com.dalneno.foregroundpaper.mainbundle.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalneno.corelib.bean.ItemBean;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.nickname.NicknameEffectActivity;
import com.dalneno.foregroundpaper.mainbundle.nickname.WingEffectListActivity;

import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;

import localbackend.BackendRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The nickname tools. */
@RunWith(RobolectricTestRunner.class)
public class NicknameToolTest {
    @Rule
    public BackendRule server = new BackendRule();

    @After
    public void close() {
        MainScreen.closeAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    private NicknameEffectActivity openTool(NicknameToolActivity tools, int id) throws Exception {
        GridView grid = tools.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ItemBean) grid.getAdapter().getItem(i)).id == id) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        Class<? extends NicknameEffectActivity> screen =
                (Class<? extends NicknameEffectActivity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void toolsStyleACopiedNicknameAndRefuseAnEmptyOne() throws Exception {
        NicknameToolActivity tools = DiyTab.start(NicknameToolActivity.class, DiyTab.tap(DiyTab.open(server.backend), "昵称工具"));
        GridView grid = tools.findViewById(R.id.grid_view);
        BackendRule.await(() -> grid.getAdapter().getCount() > 0);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(211, ((ItemBean) grid.getAdapter().getItem(0)).id);

        NicknameEffectActivity subscript = openTool(tools, 203);
        subscript.findViewById(R.id.btn_copy).performClick();
        assertEquals("请先输入昵称", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNull(clipboard.getPrimaryClip());
        ((EditText) subscript.findViewById(R.id.et_nickname)).setText("小鱼520");
        assertEquals("小鱼₅₂₀", ((TextView) subscript.findViewById(R.id.tv_nickname_result)).getText().toString());
        subscript.findViewById(R.id.btn_copy).performClick();
        assertEquals("小鱼₅₂₀", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        NicknameEffectActivity special = openTool(tools, 212);
        EditText input = special.findViewById(R.id.et_nickname);
        input.setText("鱼");
        input.setSelection(1);
        GridView chars = special.findViewById(R.id.grid_view);
        chars.performItemClick(null, 0, 0);
        assertEquals("鱼ღ", input.getText().toString());

        NicknameEffectActivity wings = openTool(tools, 211);
        assertTrue(wings instanceof WingEffectListActivity);
        ((EditText) wings.findViewById(R.id.et_nickname)).setText("鱼");
        ((GridView) wings.findViewById(R.id.grid_view)).performItemClick(null, 2, 2);
        assertEquals("ღ鱼ღ", ((TextView) wings.findViewById(R.id.tv_nickname_result)).getText().toString());
    }
}
