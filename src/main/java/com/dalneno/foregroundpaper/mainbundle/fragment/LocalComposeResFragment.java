/*
 * Shows download records of the foreground and circle-cover types together in one newest-first
 * grid, with the downloads empty message.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.foregroundpaper.mainbundle.R;

/** My downloads. */
public class LocalComposeResFragment extends LocalRecordFragment {

    @Override
    protected int[] getTypes() {
        return new int[]{DownloadRecord.TYPE_FOREGROUND, DownloadRecord.TYPE_CIRCLE_COVER};
    }

    @Override
    protected int getEmptyTip() {
        return R.string.my_download_empty;
    }
}
