/*
 * Three-column grid of local download records. Subclasses pick the record types and the empty-list
 * message. On every resume the list is rebuilt from RecordManager, keeping only records whose file
 * still exists, sorted with the newest first. bind picks a thumbnail and a title for each row.
 * open chooses a detail or preview screen from the record type and whether the file is a video.
 * fileOf is the shared rule for which local file a record stands for.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.upload.NativeDetailActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.LocalPicPreviewActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.LocalWXCircleCoverMultiDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import felinkad.record.RecordManager;

/** A grid of the download records (RecordManager) of some types, newest first. */
public abstract class LocalRecordFragment extends BaseFragment {
    private EnhanceRecyclerAdapter<DownloadRecord> adapter;
    private TextView emptyView;

    /**
     * The order of the types does not matter, because all records are sorted by time afterwards.
     */
    protected abstract int[] getTypes();

    protected abstract int getEmptyTip();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fp_fragment_local_records, container, false);
        emptyView = view.findViewById(R.id.tv_local_records_empty);
        emptyView.setText(getEmptyTip());
        RecyclerView recyclerView = view.findViewById(R.id.rv_local_records);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new EnhanceRecyclerAdapter<DownloadRecord>(getContext(), R.layout.item_local_record) {
            @Override
            protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
                bind(holder, getItem(position));
            }
        };
        adapter.setOnItemClickListener((parent, itemView, position, viewType) ->
                open(itemView.getContext(), adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume, so files deleted elsewhere drop out and new downloads appear
        // when the user returns.
        List<DownloadRecord> records = new ArrayList<>();
        for (int type : getTypes()) {
            for (DownloadRecord record : RecordManager.getInstance().getRecordsByType(type)) {
                // Records for which neither path is an existing file are left out of the grid.
                if (fileOf(record) != null) {
                    records.add(record);
                }
            }
        }
        // Comparing b to a sorts in descending order: a record with time 200 comes before one with
        // time 100.
        Collections.sort(records, (a, b) -> Long.compare(b.time, a.time));
        adapter.setData(records);
        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * videoPath is tried before filePath. The result is null unless a path is non-empty and names
     * an existing regular file.
     */
    private static String fileOf(DownloadRecord record) {
        if (!TextUtils.isEmpty(record.videoPath) && new File(record.videoPath).isFile()) {
            return record.videoPath;
        }
        if (!TextUtils.isEmpty(record.filePath) && new File(record.filePath).isFile()) {
            return record.filePath;
        }
        return null;
    }

    /**
     * Lower-cases the path first, so "clip.MP4" counts as a video; only these four extensions are
     * recognised.
     */
    private static boolean isVideo(String path) {
        String lower = path.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".webm") || lower.endsWith(".mkv");
    }

    private static void bind(BaseRecyclerViewHolder holder, DownloadRecord record) {
        String path = fileOf(record);
        String preview = record.previewUrl;
        // The preview URL is replaced when it is empty or is a local video path. For example, a
        // previewUrl of "/a/b.mp4" with a file "/a/c.jpg" becomes "/a/c.jpg". If the file is
        // itself a video, the preview is null and no image is loaded.
        if (TextUtils.isEmpty(preview) || (!preview.contains("://") && isVideo(preview))) {
            preview = isVideo(path) ? null : path;
        }
        if (preview != null && !preview.contains("://")) {
            preview = "file://" + preview;
        }
        ImageLoader.getInstance().displayImage(preview, (ImageView) holder.getView(R.id.iv_local_record));
        // An empty title falls back to the file name of the resolved path.
        holder.setText(R.id.tv_local_record, TextUtils.isEmpty(record.title) ? new File(path).getName() : record.title);
    }

    private static void open(Context context, DownloadRecord record) {
        String path = fileOf(record);
        // Circle covers open the multi-detail screen by resId. Foreground videos open
        // NativeDetailActivity with the resId, the format as identifier and the title. Everything
        // else, including foreground images, goes to the local preview with a video flag.
        if (record.type == DownloadRecord.TYPE_CIRCLE_COVER) {
            context.startActivity(new Intent(context, LocalWXCircleCoverMultiDetailActivity.class)
                    .putExtra("resId", record.resId));
        } else if (record.type == DownloadRecord.TYPE_FOREGROUND && isVideo(path)) {
            context.startActivity(new Intent(context, NativeDetailActivity.class)
                    .putExtra(NativeDetailActivity.EXTRA_RES_ID, record.resId)
                    .putExtra(NativeDetailActivity.EXTRA_IDENTIFIER, record.format)
                    .putExtra(NativeDetailActivity.EXTRA_TITLE, record.title));
        } else {
            LocalPicPreviewActivity.start(context, true, path, isVideo(path));
        }
    }
}
