/*
 * Hosts a single DiyMakeFragment and passes work on to it. The start overloads put the template
 * id, the DIY type and optionally a template list on the intent. onCreate copies the id and type
 * into the fragment's arguments, while the list is read back from the intent through
 * getTemplateList. New intents and back presses go to the fragment, which decides whether back
 * leaves the screen.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import java.util.ArrayList;
import java.util.List;

import felinkad.util.CommonUtils;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** The DIY make screen. */
public class DiyMakeActivity extends BaseAppCompatActivity {
    /**
     * A package-visible key; getTemplateList reads the list stored under it.
     */
    static final String EXTRA_TEMPLATE_LIST = "extra_template_list";
    private static final String TAG_MAKE = "diy_make";

    private DiyMakeFragment fragment;

    public static void start(Context context, String templateId, int type) {
        Intent intent = new Intent(context, DiyMakeActivity.class);
        intent.putExtra("extra_temp_id", templateId);
        intent.putExtra("extra_type", type);
        CommonUtils.startActivity(context, intent);
    }

    /**
     * Of these parameters, only templateId, diyType and templates are put on the intent.
     */
    public static void start(Context context, String templateId, int pageIndex, boolean hasMore, List<TemplateBean> templates,
                             String scene, String resType, int diyType) {
        Intent intent = new Intent(context, DiyMakeActivity.class);
        intent.putExtra("extra_temp_id", templateId);
        intent.putExtra("extra_type", diyType);
        // Copied into an ArrayList because the extra needs one; templates must not be null.
        intent.putParcelableArrayListExtra(EXTRA_TEMPLATE_LIST, new ArrayList<>(templates));
        CommonUtils.startActivity(context, intent);
    }

    public static void start(Context context, String templateId, int pageIndex, boolean hasMore, List<TemplateBean> templates,
                             String scene, String resType, boolean hottest, int from) {
        // from is passed on as the DIY type.
        start(context, templateId, pageIndex, hasMore, templates, scene, resType, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_make);
        // After a recreation the fragment manager restores the fragment under TAG_MAKE, so a new
        // fragment is made only on first creation.
        fragment = (DiyMakeFragment) getSupportFragmentManager().findFragmentByTag(TAG_MAKE);
        if (fragment == null) {
            fragment = new DiyMakeFragment();
            Bundle args = new Bundle();
            args.putString("extra_temp_id", getIntent().getStringExtra("extra_temp_id"));
            // A missing type becomes -1.
            args.putInt("extra_type", getIntent().getIntExtra("extra_type", -1));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, fragment, TAG_MAKE).commit();
        }
    }

    public List<TemplateBean> getTemplateList() {
        // Returns null when the activity was started without a list.
        return getIntent().getParcelableArrayListExtra(EXTRA_TEMPLATE_LIST);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // fragment is set in onCreate, which always runs before onNewIntent.
        fragment.onPickIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // handleBack returning true means the fragment has consumed the back press.
        if (!fragment.handleBack()) {
            super.onBackPressed();
        }
    }
}
