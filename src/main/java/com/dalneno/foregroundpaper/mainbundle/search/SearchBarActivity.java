/*
 * Base for screens topped by a search bar. A subclass calls setUpSearchBar with its layout and
 * implements search. The layout must contain the back icon, keyword field and submit view ids. A
 * tap on the submit view and the keyboard's search action both go through submit, which trims the
 * text and calls search only when something is left.
 */
package com.dalneno.foregroundpaper.mainbundle.search;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** A screen under the search bar: back, the keyword and its search button. */
public abstract class SearchBarActivity extends BaseAppCompatActivity implements View.OnClickListener {
    protected EditText keywordView;

    protected abstract void search(String keyword);

    /**
     * Must run before keywordView is used. It sets the content view, so subclasses call it in
     * place of setContentView.
     */
    protected void setUpSearchBar(int layout) {
        setContentView(layout);
        keywordView = findViewById(R.id.et_search_keyword);
        findViewById(R.id.iv_search_back).setOnClickListener(this);
        findViewById(R.id.tv_search_submit).setOnClickListener(this);
        // Returning true consumes the keyboard's search action; any other action returns false and
        // keeps the editor's default handling.
        keywordView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submit();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_search_back) {
            finish();
        } else if (view.getId() == R.id.tv_search_submit) {
            submit();
        }
    }

    private void submit() {
        // Trimmed first, so a keyword of only spaces counts as empty and shows the toast instead
        // of searching.
        String keyword = keywordView.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(this, R.string.search_keyword_empty);
        } else {
            search(keyword);
        }
    }
}
