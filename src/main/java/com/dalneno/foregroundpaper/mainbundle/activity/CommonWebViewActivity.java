/*
 * Shows one web page inside the app, with the URL and toolbar title taken from the starting
 * intent. Back first walks the page history and only then closes the screen.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** An in-app web page. */
public class CommonWebViewActivity extends BaseAppCompatActivity {
    /**
     * The string under this key goes straight to WebView.loadUrl, so callers must put the full URL
     * here.
     */
    public static final String EXTRA_URL = "webviewstrkey";
    public static final String EXTRA_TITLE = "common_title";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        LoadingToolbarHelper.setUp(this, getIntent().getStringExtra(EXTRA_TITLE), false);
        webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while the WebView still has history; the activity
        // finishes only when no earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
