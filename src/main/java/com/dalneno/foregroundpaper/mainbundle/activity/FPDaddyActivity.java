/*
 * Builds its whole screen in code as one padded TextView listing the version code, the channel and
 * the API base URL.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.corelib.util.ChannelUtil;
import com.dalneno.foregroundpaper.mainbundle.R;

import felinkad.util.DeviceUtils;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** The hidden page (a long press on the main screen's logo). */
public class FPDaddyActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView info = new TextView(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.mainscreen_page_padding);
        info.setPadding(padding, padding, padding, padding);
        // The daddy_info resource is filled with version code, channel and base URL in that order,
        // so its placeholders must follow the same order.
        info.setText(getString(R.string.daddy_info, DeviceUtils.getVersionCode(this),
                ChannelUtil.getChannel(this), ApiPaths.getBaseUrl()));
        setContentView(info);
    }
}
