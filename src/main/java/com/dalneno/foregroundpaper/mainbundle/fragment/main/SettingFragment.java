package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

/**
 * Settings page of the earlier main screen; kept by the main activity, not shown (the settings
 * screen is FPSettingActivity).
 */
public class SettingFragment extends BaseFragment {
}
