/*
 * Each wing string is a format pattern wrapped around a nickname. The grid previews every pattern
 * with a sample name, and tapping one re-renders the result with the user's current input.
 */
package com.dalneno.foregroundpaper.mainbundle.nickname;

import android.content.Context;
import android.content.Intent;

import com.dalneno.foregroundpaper.mainbundle.R;

import felinkad.util.CommonUtils;

/** Wing decorations around a nickname. */
public class WingEffectListActivity extends NicknameEffectActivity {
    private String[] wings;
    /**
     * Index into wings of the chosen pattern. It starts at 0, so the first wing applies before any
     * tap.
     */
    private int selected;

    public static void start(Context context) {
        CommonUtils.startActivity(context, new Intent(context, WingEffectListActivity.class));
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.nickname_wing_title);
    }

    @Override
    protected void initOptions() {
        wings = getResources().getStringArray(R.array.nickname_wings);
        String[] previews = new String[wings.length];
        for (int i = 0; i < wings.length; i++) {
            previews[i] = String.format(wings[i], getString(R.string.nickname_wing_sample));
        }
        setOptions(previews);
        optionGrid.setOnItemClickListener((parent, view, position, id) -> {
            selected = position;
            resultView.setText(styled(nicknameInput.getText().toString()));
        });
    }

    @Override
    protected String styled(String nickname) {
        // For a pattern "<<%s>>" and the nickname "Ann", this returns "<<Ann>>".
        return String.format(wings[selected], nickname);
    }
}
