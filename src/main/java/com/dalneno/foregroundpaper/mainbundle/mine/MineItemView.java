/*
 * Holds the static helper that opens PersonalCenterMainActivity at a chosen tab. MineHead calls it
 * for the uploads and likes shortcuts, and NormalLoginState calls it for user-info taps with tab
 * 0.
 */
package com.dalneno.foregroundpaper.mainbundle.mine;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalneno.corelib.bean.MineItemData;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;

public class MineItemView extends RelativeLayout implements View.OnClickListener {


    public MineItemView(Context context) {
        super(context);
        init();
    }

    public MineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    public void setData(MineItemData[] items, OnClickListener listener) {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * NEW_TASK lets this start from a non-Activity context; the tab index travels unchanged as the
     * "startab" extra.
     */
    public static void startPersonalCenter(Context context, int startab) {
        Intent intent = new Intent();
        intent.setClass(context, PersonalCenterMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("startab", startab);
        context.startActivity(intent);
    }
}
