/*
 * Shows a dismissible floating notice whose text, title and link come from the remote config named
 * ForegroundFloatNoticeConfig. refresh reads and decodes that config on a ThreadPool thread and
 * parses its JSON fields. It then hands the view work to AppContext.post, which shows the notice,
 * wires the text and close clicks, and reports the first display. The view starts hidden and
 * becomes visible only when the config has non-empty content text. Closing hides it and writes the
 * config's version through ConfigManager, and the show event is reported once per version through
 * a preference flag.
 */
package com.dalneno.foregroundpaper.mainbundle.floatnotice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.webview.ContentDecoder;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.CommonWebViewActivity;

import felinkad.util.DataUtils;
import felinkad.util.ThreadPool;
import felinkad.app.AppContext;
import felinkad.config.ConfigManager;

import org.json.JSONObject;

public class MainFloatNoticeView extends FrameLayout {
    private TextView tvContentNotice;

    private View ivClose;

    public MainFloatNoticeView(Context context) {
        this(context, null);
    }

    public MainFloatNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainFloatNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflates the layout into this FrameLayout itself, so the findViewById calls in initViews
        // find its children; it must run before initViews.
        inflate(context, R.layout.main_float_notice_layout, this);
        initViews();
    }

    private void initViews() {
        // Stays hidden until a config with content text arrives, so a missing, empty or unparsable
        // config leaves nothing on screen.
        setVisibility(GONE);

        tvContentNotice = findViewById(R.id.tv_float_notice);
        ivClose = findViewById(R.id.iv_float_notice_close);
    }

    public void refresh() {
        // Each call starts a fresh background read, and each successful read replaces both click
        // listeners.
        fetchConfig();
    }

    private void fetchConfig() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String name = "ForegroundFloatNoticeConfig";
                    String content = ConfigManager.getInstance().readConfig(name, true);
                    // Any exception from reading, decoding, unwrapping or parsing the JSON is
                    // caught below and printed, which leaves the view as it was.
                    content = ContentDecoder.decode(content);
                    if (!TextUtils.isEmpty(content)) {
                        content = DataUtils.unwrap(content);
                        JSONObject json = new JSONObject(content);
                        // A config with no version field gets 0, so all such notices share the
                        // preference key float_notice_show_reported_0.
                        final int clientVer = json.optInt("version", 0);
                        final String title = json.optString("title");
                        final String secTitle = json.optString("content");
                        final String navUrl = json.optString("h5");

                        // Only final locals are captured, so the posted block works on this one
                        // parsed snapshot, not on shared fields.
                        AppContext.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(secTitle)) {
                                    setVisibility(VISIBLE);
                                    tvContentNotice.setText(secTitle);

                                    // Reporting happens once per version: the first display of
                                    // version 3 reports and sets float_notice_show_reported_3,
                                    // later displays of version 3 skip it, and version 4 reports
                                    // again.
                                    boolean isReported = PreferenceStore.getInstance().getPreferences()
                                            .getBoolean("float_notice_show_reported_" + clientVer,
                                                    false);
                                    if (!isReported) {
                                        EventReporter.report(AppContext.get(), 82630013, R.string.float_notice_show);
                                        PreferenceStore.getInstance().getPreferences()
                                                .edit()
                                                .putBoolean("float_notice_show_reported_" + clientVer, true)
                                                .apply();

                                    }
                                }

                                // Both listeners are set even when the content is empty and the
                                // view stays hidden; a text click does nothing without an h5 URL.
                                tvContentNotice.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(navUrl)) {
                                            EventReporter.report(AppContext.get(), 82630013, R.string.float_notice_click_title);

                                            Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
                                            intent.putExtra(CommonWebViewActivity.EXTRA_URL, navUrl);
                                            // Falls back to the default title string when the
                                            // config has no title.
                                            intent.putExtra(CommonWebViewActivity.EXTRA_TITLE, TextUtils.isEmpty(title) ? AppContext.getAppContext().getString(R.string.float_notice_default_title) : title);
                                            getContext().startActivity(intent);
                                        }
                                    }
                                });

                                ivClose.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventReporter.report(AppContext.get(), 82630013, R.string.float_notice_click_close);
                                        setVisibility(GONE);
                                        // Writes clientVer as this config's version through
                                        // ConfigManager right after hiding the view.
                                        ConfigManager.getInstance().writeVersion("ForegroundFloatNoticeConfig", clientVer);
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
