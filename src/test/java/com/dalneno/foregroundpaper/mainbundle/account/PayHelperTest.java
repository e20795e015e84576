package com.dalneno.foregroundpaper.mainbundle.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu91.account.login.LoginActivity;
import com.baidu91.account.login.LoginManager;
import com.baidu91.account.pay.callback.PayCallbacks;
import com.dalneno.foregroundpaper.mainbundle.model.coupon.Coupon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localbackend.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    @Rule
    public BackendRule server = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signedInPurchaseEndsUnpaid() throws Exception {
        BackendRule.signIn(new Intent(app, LoginActivity.class), "小鱼壁纸");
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
