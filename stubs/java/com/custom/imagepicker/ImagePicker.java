package com.custom.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.custom.imagepicker.bean.ImageItem;
import com.custom.imagepicker.data.OnImagePickListener;
import com.dalneno.corelib.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** Stand-in for the image picker library (not served by any registry). */
public class ImagePicker extends Activity {
    private static final int REQUEST_PICK = 1;
    private static OnImagePickListener pendingListener;
    private static int pendingMax;
    private static boolean pendingVideo;

    public static Builder with(Object imageLoader) {
        return new Builder();
    }

    public static Builder create(Object imageLoader) {
        return new Builder();
    }

    public static class Builder {
        private int maxCount = 9;
        private boolean single;
        private boolean video;

        public Builder maxCount(int count) {
            maxCount = count;
            return this;
        }

        public Builder multiMode(boolean multi) {
            single = !multi;
            return this;
        }

        public Builder singleSelect(boolean single) {
            this.single = single;
            return this;
        }

        public Builder showVideo(boolean show) {
            video = show;
            return this;
        }

        public Builder onlyImage(boolean only) {
            video = video && !only;
            return this;
        }

        public Builder showImage(boolean show) {
            return this;
        }

        public Builder spanCount(int count) {
            return this;
        }

        public Builder showCamera(boolean show) {
            return this;
        }

        public Builder crop(boolean crop) {
            return this;
        }

        public Builder maxVideoDuration(long millis) {
            return this;
        }

        public Builder showGif(boolean show) {
            return this;
        }

        public Builder mixMode(boolean mix) {
            return this;
        }

        public Builder preview(boolean preview) {
            return this;
        }

        public Builder compress(boolean compress) {
            return this;
        }

        public Builder showAlbum(boolean show) {
            return this;
        }

        public Builder singlePreview(boolean single) {
            return this;
        }

        public Builder selectedImages(ArrayList<ImageItem> items) {
            return this;
        }

        public Builder excludedImages(ArrayList<ImageItem> items) {
            return this;
        }

        public Builder selectedPaths(ArrayList<String> paths) {
            return this;
        }

        public Builder excludedPaths(ArrayList<String> paths) {
            return this;
        }

        public Builder filterPaths(ArrayList<String> paths) {
            return this;
        }

        public void start(Activity activity, OnImagePickListener listener) {
            open(activity, listener, single ? 1 : maxCount, video);
        }
    }

    public static void pick(Activity activity, OnImagePickListener listener, boolean single) {
        open(activity, listener, single ? 1 : Integer.MAX_VALUE, false);
    }

    private static void open(Activity activity, OnImagePickListener listener, int max, boolean video) {
        pendingListener = listener;
        pendingMax = max;
        pendingVideo = video;
        activity.startActivity(new Intent(activity, ImagePicker.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(pendingVideo ? "*/*" : "image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, pendingMax > 1);
            if (pendingVideo) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnImagePickListener listener = pendingListener;
        pendingListener = null;
        ArrayList<ImageItem> items = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    addItem(items, data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addItem(items, data.getData());
            }
        }
        if (listener != null && !items.isEmpty()) {
            listener.onPicked(items);
        }
        finish();
    }

    private void addItem(ArrayList<ImageItem> items, Uri uri) {
        if (items.size() >= pendingMax) {
            return;
        }
        String type = getContentResolver().getType(uri);
        String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
        if (type == null) {
            type = java.net.URLConnection.guessContentTypeFromName(name);
        }
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            StreamUtil.copy(in, out);
        } catch (Exception e) {
            return;
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.mimeType = type;
        items.add(item);
    }
}
