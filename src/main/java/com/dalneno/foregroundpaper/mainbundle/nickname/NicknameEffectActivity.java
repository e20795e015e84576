package com.dalneno.foregroundpaper.mainbundle.nickname;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import felinkad.util.CommonUtils;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** Edits a nickname with one text style. */
public class NicknameEffectActivity extends BaseAppCompatActivity {
    /**
     * One key, shared by start and onCreate for the effect extra.
     */
    static final String EXTRA_EFFECT = "extra_effect";

    protected EditText nicknameInput;
    protected TextView resultView;
    protected GridView optionGrid;
    /**
     * Null when the screen is started without the extra; styled then returns the text unchanged
     * and the title falls back to the generic one.
     */
    protected INicknameEffectModel.NickNameEffect effect;

    /**
     * Starts the nickname editor with the effect to apply; subclasses can change the title, the
     * options grid and the styling by overriding the protected hooks.
     */
    public static void start(Context context, INicknameEffectModel.NickNameEffect effect) {
        CommonUtils.startActivity(context, new Intent(context, NicknameEffectActivity.class).putExtra(EXTRA_EFFECT, effect));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_effect);
        // Read before the toolbar is set up, because getScreenTitle depends on the effect.
        effect = (INicknameEffectModel.NickNameEffect) getIntent().getSerializableExtra(EXTRA_EFFECT);
        LoadingToolbarHelper.setUp(this, getScreenTitle(), true);
        nicknameInput = findViewById(R.id.et_nickname);
        resultView = findViewById(R.id.tv_nickname_result);
        optionGrid = findViewById(R.id.grid_view);
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The preview updates after every edit and uses the raw text, while copying trims
                // it first.
                resultView.setText(styled(s.toString()));
            }
        });
        findViewById(R.id.btn_copy).setOnClickListener(v -> copy());
        // Called last, after every view is bound, so overrides can use optionGrid and setOptions.
        initOptions();
    }

    protected String getScreenTitle() {
        // Uses the effect's title only when it is non-empty; otherwise the generic tool title.
        return effect != null && !TextUtils.isEmpty(effect.title) ? effect.title : getString(R.string.nickname_tool_title);
    }

    protected void initOptions() {
        // The base screen has no options, so the grid is hidden; subclasses override this and call
        // setOptions.
        optionGrid.setVisibility(View.GONE);
    }

    protected String styled(String nickname) {
        return effect == null ? nickname : effect.apply(nickname);
    }

    protected void setOptions(String[] options) {
        // ArrayAdapter with only a layout resource needs that layout's root to be a TextView, with
        // each string shown as its text.
        optionGrid.setAdapter(new ArrayAdapter<>(this, R.layout.nickname_option_item, options));
    }

    private void copy() {
        // Trimmed text is checked first; an empty result shows a toast and leaves the clipboard
        // untouched.
        String nickname = nicknameInput.getText().toString().trim();
        if (nickname.isEmpty()) {
            ToastUtil.show(this, R.string.nickname_input_empty);
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The styled version goes to the clipboard, the same text the preview shows but built from
        // the trimmed input.
        clipboard.setPrimaryClip(ClipData.newPlainText("nickname", styled(nickname)));
        ToastUtil.show(this, R.string.nickname_copied);
    }
}
