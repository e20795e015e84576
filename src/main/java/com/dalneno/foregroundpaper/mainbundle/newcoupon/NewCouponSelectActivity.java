/*
 * Hosts NewCouponSelectFragment in the content frame once the user is signed in. The coupon
 * already chosen is passed in and on under the same key, so the picker can show it as selected;
 * startForResult launches from a fragment, so the result goes back to that fragment.
 */
package com.dalneno.foregroundpaper.mainbundle.newcoupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalneno.corelib.bean.NewCouponBean;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** The coupon picker screen (NewCouponSelectFragment). */
public class NewCouponSelectActivity extends BaseAppCompatActivity {

    public static void startForResult(Fragment fragment, int requestCode, NewCouponBean selected) {
        Intent intent = new Intent(fragment.getContext(), NewCouponSelectActivity.class);
        // selected may be null when nothing has been chosen yet; it is passed on to the fragment
        // unchanged.
        intent.putExtra("extra_param_new_coupon_bean", selected);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would stack a second copy; the sign-in check is skipped as well.
        if (savedInstanceState != null) {
            return;
        }
        CouponSignIn.showWhenSignedIn(this, () -> {
            NewCouponSelectFragment fragment = new NewCouponSelectFragment();
            Bundle args = new Bundle();
            args.putParcelable("extra_param_new_coupon_bean",
                    getIntent().getParcelableExtra("extra_param_new_coupon_bean"));
            fragment.setArguments(args);
            // commitAllowingStateLoss does not throw if state was already saved, for example when
            // the login callback arrives late.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitAllowingStateLoss();
        });
    }
}
