/*
 * Screen for reporting a user, video or comment by id. start passes the id and report type as
 * extras. Each preset reason button sends its own string at once. The "other" button shows or
 * hides a text box whose submit button sends the typed text. Sending runs on ThreadPool and calls
 * the VideoDetailLoader method for the type. The success layout is shown right away, without
 * waiting for the request.
 */
package com.dalneno.foregroundpaper.mainbundle.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.corelib.util.ToastUtil;
import felinkad.util.CommonUtils;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import felinkad.util.ThreadPool;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

public class ReportActivity extends BaseAppCompatActivity implements View.OnClickListener {

    @Override
    public boolean canSlideBack() {
        return true;
    }

    /**
     * The types are single bits: user 4, comment 8, video 16. submitReport compares with ==, so a
     * value that combines bits matches no branch and sends nothing.
     */
    public static final int TYPE_REPORT_USER = 1 << 2;   //举报用户
    public static final int TYPE_REPORT_VIDEO = 1 << 4; //举报视频
    public static final int TYPE_REPORT_COMMENT = 1 << 3; //举报评论
    /**
     * A reply has the same value as a comment, so replies are reported through reportComment.
     */
    public static final int TYPE_REPORT_REPLY = TYPE_REPORT_COMMENT; //举报回复

    /**
     * Stays 0 when the extra is missing. 0 matches no type, so a submit then shows success but
     * sends nothing.
     */
    private int reportType = 0;
    /**
     * Id of the reported user, video or comment. It is sent as a decimal string.
     */
    private long resId = 0;

    TextView reasonButton1;
    TextView reasonButton2;
    TextView reasonButton3;
    TextView reasonButton4;
    TextView reasonButton5;
    TextView reasonButton6;
    TextView reasonOtherButton;
    RelativeLayout reasonOtherLayout;
    EditText reasonOtherEdit;
    LinearLayout reasonOtherSubmit;
    LinearLayout submitSuccessLayout;
    TextView submitSuccessText;
    ImageView backButton;

    /**
     * 开启举报页面
     */
    public static void start(Context context, long resId, int type) {
        // Any exception while building or starting the intent is caught and printed, so the caller
        // is not told the screen failed to open.
        Intent intent = null;
        try {
            intent = new Intent(context, ReportActivity.class);
            intent.putExtra("resId", resId);
            intent.putExtra("report_type", type);
            CommonUtils.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center_report);
        bindViews();
        Intent intent = getIntent();
        // With no intent, onCreate returns before the success text and click listeners are set, so
        // no button on the screen responds.
        if (intent != null) {
            reportType = intent.getIntExtra("report_type", 0);
            resId = intent.getLongExtra("resId", 0);
        } else {
            return;
        }
        // The success message is a format string that gets the app name as its argument.
        String text = String.format(getResources().getString(R.string.personal_center_more_btn_report_submit_success), getResources().getString(R.string.app_name));
        submitSuccessText.setText(text);
        setClickListeners();
    }

    private void bindViews() {
        backButton = findViewById(R.id.back_btn);
        reasonButton1 = findViewById(R.id.report_reason1);
        reasonButton2 = findViewById(R.id.report_reason2);
        reasonButton3 = findViewById(R.id.report_reason3);
        reasonButton4 = findViewById(R.id.report_reason4);
        reasonButton5 = findViewById(R.id.report_reason5);
        reasonButton6 = findViewById(R.id.report_reason6);
        reasonOtherButton = findViewById(R.id.report_reason_other);
        reasonOtherLayout = findViewById(R.id.report_reason_other_layout);
        reasonOtherEdit = findViewById(R.id.report_reason_other_edittext);
        reasonOtherSubmit = findViewById(R.id.report_reason_other_submit_btn);
        submitSuccessLayout = findViewById(R.id.report_submit_success);
        submitSuccessText = findViewById(R.id.tv_report_submit_success);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        reasonButton1.setOnClickListener(this);
        reasonButton2.setOnClickListener(this);
        reasonButton3.setOnClickListener(this);
        reasonButton4.setOnClickListener(this);
        reasonButton5.setOnClickListener(this);
        reasonButton6.setOnClickListener(this);
        reasonOtherButton.setOnClickListener(this);
        reasonOtherSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays empty for the back and "other" toggle branches, which send nothing.
        String content = "";
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.report_reason1) {
            content = getString(R.string.personal_center_more_btn_report_reason1);
            submitReport(content);
        } else if (v.getId() == R.id.report_reason2) {
            content = getString(R.string.personal_center_more_btn_report_reason2);
            submitReport(content);
        } else if (v.getId() == R.id.report_reason3) {
            content = getString(R.string.personal_center_more_btn_report_reason3);
            submitReport(content);
        } else if (v.getId() == R.id.report_reason4) {
            content = getString(R.string.personal_center_more_btn_report_reason4);
            submitReport(content);
        } else if (v.getId() == R.id.report_reason5) {
            content = getString(R.string.personal_center_more_btn_report_reason5);
            submitReport(content);
        } else if (v.getId() == R.id.report_reason6) {
            content = getString(R.string.personal_center_more_btn_report_reason6);
            submitReport(content);
        } else if (v.getId() == R.id.report_reason_other) {
            // The box goes from GONE to VISIBLE; any other state, including INVISIBLE, goes to
            // GONE.
            if (reasonOtherLayout.getVisibility() == View.GONE) {
                reasonOtherLayout.setVisibility(View.VISIBLE);
            } else {
                reasonOtherLayout.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.report_reason_other_submit_btn) {
            content = reasonOtherEdit.getText().toString();
            // TextUtils.isEmpty only checks for null or zero length, so text made only of spaces
            // is still sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(R.string.personal_center_more_btn_report_reason_other_tips1);
            } else {
                submitReport(content);
            }
        }
    }

    /**
     * 提交举报信息
     */
    private void submitReport(final String content) {
        // The network call runs off the main thread. Its result is not read, so a failed report
        // still shows success.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (reportType == TYPE_REPORT_VIDEO) {
                    VideoDetailLoader.reportVideo(ReportActivity.this, resId + "", content);
                } else if (reportType == TYPE_REPORT_USER) {
                    VideoDetailLoader.reportUser(ReportActivity.this, resId + "", content);
                } else if (reportType == TYPE_REPORT_COMMENT) {
                    VideoDetailLoader.reportComment(ReportActivity.this, resId + "", content);
                }
            }
        });
        // Shown as soon as the task is queued, before the background request has run.
        submitSuccessLayout.setVisibility(View.VISIBLE);
    }
}
