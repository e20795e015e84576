/*
 * Lets a logged-in user redeem a present code for a wallpaper and then opens that wallpaper.
 * initViews sets up the toolbar, the code input, the receive button and the ask-a-friend link, and
 * fills the description from a group lookup. A receive click runs receiveCode, which checks the
 * input and the login state, calls ReceiveApi on ThreadPool, and handles the result back on the UI
 * thread. A successful redeem stores the resource id and type with ReceiveRecordStore and passes
 * them to openWallpaperDetail, which picks a detail screen by type. start opens this page from any
 * context.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.activity.FPMainActivity;
import com.dalneno.foregroundpaper.mainbundle.model.QQGroupItem;
import com.dalneno.foregroundpaper.mainbundle.videodetail.VideoDetailLauncher;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.WXCircleCoverMultiDetailActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import felinkad.app.AppContext;
import felinkad.util.CommonUtils;
import felinkad.util.ThreadPool;
import felinkad.data.DataResult;
import felinkad.constant.WallpaperTypes;
import felinkad.group.GroupInfoLoader;
import felinkad.record.ReceiveRecordStore;
import felinkad.bean.ReceiveResult;
import felinkad.api.ReceiveApi;

import org.json.JSONObject;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * 接收壁纸页面
 */

public class WallpaperReceiveActivity extends BaseAppCompatActivity{

    /**
     * The code is read from this field twice: once for the empty check, and again inside the
     * background task when the request is sent.
     */
    private EditText presentCodeInput;
    private View receiveButton;
    private TextView descView;
    private View askFriendView;
    private Toolbar toolbar;

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean canSlideBack() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_receive);
        // A page-view event is reported once per creation, before the views are wired.
        EventReporter.onEvent(AppContext.getContext(), 82630014, R.string.wallpaper_receive_pv);
        initViews();
    }

    /**
     * Every lookup here depends on the layout set in onCreate, so this must run after
     * setContentView.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.wallpaper_receive_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.music_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If onBackPressed throws, finish is called instead, so the navigation icon always
                // closes the page.
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });
        presentCodeInput = findViewById(R.id.et_present_code);
        receiveButton = findViewById(R.id.btn_receive);
        askFriendView = findViewById(R.id.tv_ask_friend_for);
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(AppContext.getContext(), 82630014, R.string.wallpaper_receive_click_receive);
                receiveCode();
            }
        });
        // The ask-a-friend link shows a toast and opens FPMainActivity. It passes an action bundle
        // under "extra_action_event" that requests tab index 2 and sub-index 0, with "{}" as its
        // data.
        askFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(AppContext.getContext(), 82630014,
                        R.string.wallpaper_receive_click_ask_friend_for);
                Toast.makeText(AppContext.getContext(), R.string.wallpaper_receive_jump_to_wallpaper_tab, Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                bundle.putString("action", "intent.jump.to.tab");
                bundle.putInt("index", 2);
                bundle.putInt("sub-index", 0);
                bundle.putString("data", new JSONObject().toString());
                Intent wallpaperIntent = new Intent(AppContext.getContext(), FPMainActivity.class);
                wallpaperIntent.putExtra("extra_action_event", bundle);
                CommonUtils.startActivity(AppContext.getContext(), wallpaperIntent);
            }
        });
        descView = findViewById(R.id.tv_desc);
        loadHintText();
    }

    private void loadHintText() {
        // The hint is filled at once with a fixed argument, so the text is never blank while group
        // info loads. A null item from the loader leaves this first text in place.
        descView.setText(getResources().getString(R.string.wallpaper_receive_hint, "123456789"));
        GroupInfoLoader.load(new GroupInfoLoader.GroupInfoCallback() {
            @Override
            public void onLoaded(QQGroupItem item) {
                if (item != null) {
                    descView.setText(getResources().getString(R.string.wallpaper_receive_hint, item.name));
                }
            }
        });
    }

    private void receiveCode() {
        // Empty input stops here, before any login prompt or network request.
        if (TextUtils.isEmpty(presentCodeInput.getText().toString())) {
            Toast.makeText(AppContext.getContext(), R.string.wallpaper_receive_code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // If the user is not logged in, login starts and this call returns. The callback runs
        // receiveCode again after login, which repeats the empty and login checks before it sends
        // anything.
        if (!LoginManager.getInstance().isLogin()) {
            LoginHelper.loginWithCallback(AppContext.getContext(), new LoginHelper.LoginCallback(AppContext.getContext()) {
                @Override
                public void onLoggedIn() {
                    super.onLoggedIn();
                    receiveCode();
                }
            });
            return;
        }
        // The network call runs off the main thread. Its result is posted back to the UI thread
        // because toasts and activity starts follow.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final DataResult response = ReceiveApi.receivePresentCode(presentCodeInput.getText().toString());
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response, a missing status and a non-success status all give the
                        // same generic failure toast.
                        if (response == null || response.getStatus() == null || !response.getStatus().isSuccess()) {
                            Toast.makeText(AppContext.getContext(), R.string.common_request_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A successful status with no data ends silently, with no toast and no
                        // record saved.
                        if (response.data == null) {
                            return;
                        }
                        // response.data is cast to ReceiveResult. Code 0 reports success, shows a
                        // toast, saves the record and opens the detail. Codes 1, 2 and 3 show the
                        // used, expired and error messages. Any other code shows the unknown-error
                        // message. For example, code 2 only shows the expired toast and saves
                        // nothing.
                        if (((ReceiveResult) response.data).code == 0) {
                            EventReporter.onEvent(AppContext.getContext(), 82630014, R.string.wallpaper_receive_success_report);
                            Toast.makeText(AppContext.getContext(), R.string.wallpaper_receive_success, Toast.LENGTH_SHORT).show();
                            // The record is saved before the detail is opened, so it is kept even
                            // when the type matches no branch in openWallpaperDetail.
                            ReceiveRecordStore.save(((ReceiveResult) response.data).resId, ((ReceiveResult) response.data).resType);
                            openWallpaperDetail(((ReceiveResult) response.data).resId, ((ReceiveResult) response.data).resType);
                        } else if (1 == ((ReceiveResult) response.data).code) {
                            Toast.makeText(AppContext.getContext(), R.string.wallpaper_receive_code_used, Toast.LENGTH_SHORT).show();
                        } else if (2 == ((ReceiveResult) response.data).code) {
                            Toast.makeText(AppContext.getContext(), R.string.wallpaper_receive_code_expire, Toast.LENGTH_SHORT).show();
                        } else if (3 == ((ReceiveResult) response.data).code) {
                            Toast.makeText(AppContext.getContext(), R.string.wallpaper_receive_code_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AppContext.getContext(), R.string.wallpaper_receive_code_unknown_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Chooses the detail screen by comparing type against WallpaperTypes constants. A type
     * matching none of them opens nothing.
     */
    private void openWallpaperDetail(long id, int type) {
        if (WallpaperTypes.TYPE_STATIC == type) {
            Intent intent = new Intent();
            intent.setClass(AppContext.getContext(), StaticWallpaperMultiDetailActivity.class);
            // The static, QQ/WeChat and circle-cover screens all take the id as a string under
            // "resId".
            intent.putExtra("resId", String.valueOf(id));
            CommonUtils.startActivity(AppContext.getContext(), intent);
        } else if (WallpaperTypes.TYPE_VIDEO == type) {
            // The VideoInfo carries only the id. The launcher gets a null list and a null resId in
            // place of the list-page values.
            VideoInfo info = new VideoInfo();
            info.id = String.valueOf(id);
            VideoDetailLauncher.launch(AppContext.getContext(), null, info, 0, null, "", AnalyticsKeys.FROM_WALLPAPER_RECEIVE_VIDEO, 10, 1);
        } else if (WallpaperTypes.TYPE_QQ_WECHAT == type) {
            Intent intent = new Intent();
            intent.setClass(AppContext.getContext(), QQWechatWallpaperMultiDetailActivity.class);
            intent.putExtra("resId", String.valueOf(id));
            CommonUtils.startActivity(AppContext.getContext(), intent);
        } else if (WallpaperTypes.TYPE_FOREGROUND == type) {
            // The foreground detail gets a one-element id array with start position 0.
            AppVideoDetailVerticalActivityForForeground.start(AppContext.getContext(), new long[]{id}, 0, 0, AnalyticsKeys.FROM_WALLPAPER_RECEIVE_FOREGROUND, "");
        } else if (WallpaperTypes.TYPE_CIRCLE_COVER == type) {
            Intent intent = new Intent();
            intent.setClass(AppContext.getContext(), WXCircleCoverMultiDetailActivity.class);
            intent.putExtra("resId", String.valueOf(id));
            CommonUtils.startActivity(AppContext.getContext(), intent);
        }
    }

    /**
     * The page is started from the application context rather than an activity, so
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void start() {
        Intent intent = new Intent(AppContext.getContext(), WallpaperReceiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.startActivity(AppContext.getContext(), intent);
    }
}
