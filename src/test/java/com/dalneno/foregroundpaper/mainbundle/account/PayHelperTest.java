package com.dalneno.foregroundpaper.mainbundle.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu91.account.login.LoginActivity;
import com.baidu91.account.login.LoginManager;
import com.baidu91.account.pay.callback.PayCallbacks;
import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.model.coupon.Coupon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    private LocalBackend backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        backend = LocalBackend.start(0);
        ApiPaths.setBaseUrl(backend.getBaseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void signedInPurchaseEndsUnpaid() throws Exception {
        ViewGroup form = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(LoginActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("小鱼壁纸");
        form.getChildAt(1).performClick();
        for (int i = 0; i < 250 && !LoginManager.getInstance().isLoggedIn(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(LoginManager.getInstance().isLoggedIn());

        final int[] code = {-100};
        PayHelper.pay(app, 501L, 3, "80033", false, 1, 6f, new PayCallbacks.PayListener() {
            @Override
            public void onResult(int c, String msg) {
                code[0] = c;
            }
        });
        assertNotEquals(-100, code[0]);
        assertNotEquals(0, code[0]);
        assertNull(PayHelper.getPaidRecord(app, 501L, 80033));
        List<Coupon> mine = PayHelper.getCoupons(app);
        assertEquals(1, mine.size());
        assertEquals(3L, mine.get(0).couponId);
    }

    @Test
    public void loggedOutCouponsAreNullAndOpenSignIn() {
        assertNull(PayHelper.getCoupons(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
