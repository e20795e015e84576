/*
 * Limits the record grid to the DIY type and gives the message shown when no DIY record has a file
 * on disk.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.foregroundpaper.mainbundle.R;

/** My DIY works. */
public class LocalDiyFragment extends LocalRecordFragment {

    @Override
    protected int[] getTypes() {
        return new int[]{DownloadRecord.TYPE_DIY};
    }

    @Override
    protected int getEmptyTip() {
        return R.string.my_diy_empty;
    }
}
