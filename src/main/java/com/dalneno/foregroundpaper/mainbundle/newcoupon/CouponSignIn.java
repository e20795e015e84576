/*
 * Runs a screen's content only once a user is signed in, either at once or after login succeeds; a
 * failed login finishes the screen.
 */
package com.dalneno.foregroundpaper.mainbundle.newcoupon;

import android.app.Activity;

import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;

/** Coupons belong to a user. */
final class CouponSignIn {

    private CouponSignIn() {
    }

    static void showWhenSignedIn(final Activity screen, final Runnable showContent) {
        if (LoginHelper.isLoggedIn()) {
            showContent.run();
            return;
        }
        LoginHelper.loginWithCallback(screen, new LoginHelper.LoginCallback(screen) {
            @Override
            public void onLoggedIn() {
                super.onLoggedIn();
                showContent.run();
            }

            @Override
            public void onLoginError(int errorCode) {
                super.onLoginError(errorCode);
                // Finishing on error means the coupon screen never shows its content without a
                // user.
                screen.finish();
            }
        });
    }
}
