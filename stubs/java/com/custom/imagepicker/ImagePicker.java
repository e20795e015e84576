package com.custom.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.custom.imagepicker.bean.ImageItem;
import com.custom.imagepicker.data.OnImagePickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for the image picker library (not served by any registry): asks the system's picker
 * (ACTION_GET_CONTENT) for images, copies each picked one into the app's cache and hands the
 * files to the listener. Nothing is picked: the listener is not called.
 */
public class ImagePicker extends Activity {
    private static final int REQUEST_PICK = 1;
    private static OnImagePickListener pendingListener;
    private static boolean pendingSingle;

    /** Opens the picker; single allows one image only. */
    public static void pick(Activity activity, OnImagePickListener listener, boolean single) {
        pendingListener = listener;
        pendingSingle = single;
        activity.startActivity(new Intent(activity, ImagePicker.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !pendingSingle);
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
        if (pendingSingle && !items.isEmpty()) {
            return;
        }
        String type = getContentResolver().getType(uri);
        String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return;
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.mimeType = type;
        items.add(item);
    }
}
