/*
 * Shows the special-character resource array as the option grid. A tap inserts the chosen
 * character into the nickname input at the cursor.
 */
package com.dalneno.foregroundpaper.mainbundle.nickname;

import android.content.Context;
import android.content.Intent;

import com.dalneno.foregroundpaper.mainbundle.R;

import felinkad.util.CommonUtils;

/** Special characters for a nickname. */
public class NicknameSpecialActivity extends NicknameEffectActivity {

    public static void start(Context context, INicknameEffectModel.NickNameEffect effect) {
        CommonUtils.startActivity(context, new Intent(context, NicknameSpecialActivity.class).putExtra(EXTRA_EFFECT, effect));
    }

    @Override
    protected void initOptions() {
        final String[] chars = getResources().getStringArray(R.array.nickname_special_chars);
        setOptions(chars);
        // getSelectionStart can return -1 when the field has no selection, so Math.max clamps it
        // to 0 and the character goes at the start.
        optionGrid.setOnItemClickListener((parent, view, position, id) ->
                nicknameInput.getText().insert(Math.max(0, nicknameInput.getSelectionStart()), chars[position]));
    }
}
