/*
 * Exchanges a typed code for a coupon once the user is signed in. The trimmed code is checked for
 * emptiness, the button is disabled, and CouponApi runs on the thread pool; the result comes back
 * on the UI thread, which re-enables the button. A success toasts, posts
 * event_refresh_new_coupon_list so MyCouponListFragment reloads, and closes the screen; any other
 * state shows the server's reason.
 */
package com.dalneno.foregroundpaper.mainbundle.newcoupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalneno.corelib.bean.ReceiveCouponResult;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import felinkad.api.CouponApi;
import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.CommonUtils;
import felinkad.util.ThreadPool;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** Exchange a code for a coupon. */
public class ExchangeCouponActivity extends BaseAppCompatActivity {

    /**
     * Both fields are set only in showForm, so they stay null until sign-in completes.
     */
    private EditText codeView;
    private View exchangeButton;

    public static void start(Context context) {
        CommonUtils.startActivity(context, new Intent(context, ExchangeCouponActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is only set after sign-in; if login fails, CouponSignIn finishes the activity
        // with no content shown.
        CouponSignIn.showWhenSignedIn(this, this::showForm);
    }

    private void showForm() {
        setContentView(R.layout.activity_exchange_coupon);
        LoadingToolbarHelper.setUp(this, getString(R.string.exchange_coupon_title), false);
        codeView = findViewById(R.id.et_exchange_code);
        exchangeButton = findViewById(R.id.btn_exchange);
        // The code is trimmed before the check, so a code of only spaces counts as empty and shows
        // the hint.
        exchangeButton.setOnClickListener(v -> exchange(codeView.getText().toString().trim()));
    }

    private void exchange(final String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, R.string.exchange_coupon_hint);
            return;
        }
        // Disabled while the request is running, so repeated taps can't send the same code twice.
        exchangeButton.setEnabled(false);
        ThreadPool.execute(() -> {
            final DataResult<ReceiveCouponResult> result = CouponApi.exchangeCoupon(code);
            // The result goes back to the UI thread because onExchanged changes views and may
            // finish the activity.
            AppContext.runOnUiThread(() -> onExchanged(result));
        });
    }

    private void onExchanged(DataResult<ReceiveCouponResult> result) {
        // Re-enabled on every outcome, so the user can try again after a failure.
        exchangeButton.setEnabled(true);
        ReceiveCouponResult answer = (ReceiveCouponResult) result.data;
        // A failed status and a missing payload get the same generic toast.
        if (!result.getStatus().isSuccess() || answer == null) {
            ToastUtil.show(this, R.string.common_request_fail);
        } else if (answer.state == 1) {
            ToastUtil.show(this, R.string.exchange_coupon_success);
            // This event name matches the one MyCouponListFragment registers for, so the coupon
            // list reloads before the user returns to it.
            EventCenter.getInstance().post("event_refresh_new_coupon_list", null);
            finish();
        } else {
            // Joins the failure text and the server's content with a full-width comma.
            ToastUtil.show(this, getString(R.string.exchange_coupon_fail) + "，" + answer.content);
        }
    }
}
