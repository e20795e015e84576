/*
 * Crops a list of picked pictures one at a time into fixed-size output images and returns them to
 * the caller. All the start overloads build the same base intent through intent(), then add
 * optional masks, a background colour, a no-frame flag, a template or earlier crops. onCreate
 * trims the list to count and shows the first picture. Each Done press draws the framed source
 * rect onto a new bitmap, saves it and records a CropResult, and next() moves on until every path
 * has a result. A video skips cropping and returns at once.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.view.CropImageView;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import java.io.File;
import java.util.ArrayList;

import felinkad.app.AppConfig;
import felinkad.bitmap.BitmapDecoder;
import felinkad.image.BitmapUtil;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** Crops the picked pictures, one after the other, to the size the template needs. */
public class DiyCropActivity extends BaseAppCompatActivity {
    /**
     * Key of the CropResult array returned for pictures.
     */
    public static final String RESULT_ARRAY = "crop_image_result_array";
    /**
     * Key of the single CropResult returned for a video.
     */
    public static final String RESULT_VIDEO = "CROP_IMAGE_EXTRA_RESULT";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_PATHS = "paths";
    private static final String EXTRA_COUNT = "count";
    private static final String EXTRA_WIDTH = "width";
    private static final String EXTRA_HEIGHT = "height";
    private static final String EXTRA_BG = "bg_color";
    private static final String EXTRA_MASKS = "masks";
    private static final String EXTRA_NO_FRAME = "no_frame";
    private static final String EXTRA_PREVIOUS = "previous";
    private static final String EXTRA_TEMPLATE = "template";

    private ArrayList<String> paths;
    /**
     * One entry per path handled so far, in path order; an entry is null when that picture
     * couldn't be decoded. Its size is the cursor: both the index of the picture on screen and the
     * count already handled.
     */
    private final ArrayList<CropResult> results = new ArrayList<>();
    private CropImageView cropView;
    private TextView indexView;
    private Bitmap current;
    private Bitmap mask;
    /**
     * Output size in pixels, worked out again for every picture in showPicture.
     */
    private int outWidth;
    private int outHeight;

    public static void start(Fragment fragment, CropResult.Type type, ArrayList<String> paths, int duration, int req,
                             int count, int cropWidth, int cropHeight) {
        start(fragment, type, paths, duration, req, count, cropWidth, cropHeight, null);
    }

    /**
     * A single picture with count 1 and size 0 by 0, so the output size comes from the mask, the
     * template grid or the picture itself.
     */
    public static void start(Fragment fragment, CropResult.Type type, String path, int duration, int req) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        start(fragment, type, paths, duration, req, 1, 0, 0, null);
    }

    public static void start(Fragment fragment, CropResult.Type type, ArrayList<String> paths, int duration, int req,
                             int count, int cropWidth, int cropHeight, CropResult[] previous) {
        // The intent is built from fragment.getActivity(), but the result goes back to the
        // fragment.
        Intent intent = intent(fragment.getActivity(), type, paths, count, cropWidth, cropHeight);
        intent.putExtra(EXTRA_PREVIOUS, previous);
        fragment.startActivityForResult(intent, req);
    }

    public static void start(Activity activity, int req, CropResult.Type type, ArrayList<String> images, String[] masks,
                             int count, int bgColor, int width, int height) {
        Intent intent = intent(activity, type, images, count, width, height);
        intent.putExtra(EXTRA_MASKS, masks);
        intent.putExtra(EXTRA_BG, bgColor);
        activity.startActivityForResult(intent, req);
    }

    public static void start(Activity activity, CropResult.Type type, ArrayList<String> paths, int duration, int req,
                             TemplateBean template, String[] masks, int count, boolean noFrame) {
        // Width and height are 0 here, so the output size is taken from the mask, the template's
        // nineGrid or the picture.
        Intent intent = intent(activity, type, paths, count, 0, 0);
        intent.putExtra(EXTRA_MASKS, masks);
        intent.putExtra(EXTRA_NO_FRAME, noFrame);
        intent.putExtra(EXTRA_TEMPLATE, template);
        if (template != null) {
            // The template's bitmapBackground becomes the fill colour behind the crop.
            intent.putExtra(EXTRA_BG, template.bitmapBackground);
        }
        activity.startActivityForResult(intent, req);
    }

    private static Intent intent(Activity activity, CropResult.Type type, ArrayList<String> paths, int count, int width,
                                 int height) {
        return new Intent(activity, DiyCropActivity.class).putExtra(EXTRA_TYPE, type)
                .putStringArrayListExtra(EXTRA_PATHS, paths).putExtra(EXTRA_COUNT, count)
                .putExtra(EXTRA_WIDTH, width).putExtra(EXTRA_HEIGHT, height);
    }

    /**
     * Crops are written to the crop/ folder under the DIY directory.
     */
    public static String getImageDir() {
        return AppConfig.getDiyDir() + "crop/";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        // An empty list finishes without setting a result, which the caller receives as
        // RESULT_CANCELED.
        if (paths.isEmpty()) {
            finish();
            return;
        }
        // A video isn't cropped: the first path is returned as both source and origin, with a file
        // URI.
        if (getIntent().getSerializableExtra(EXTRA_TYPE) == CropResult.Type.VIDEO) {
            CropResult video = new CropResult();
            video.type = CropResult.Type.VIDEO;
            video.source = paths.get(0);
            video.originPath = paths.get(0);
            video.uri = Uri.fromFile(new File(paths.get(0)));
            setResult(RESULT_OK, new Intent().putExtra(RESULT_VIDEO, video));
            finish();
            return;
        }
        // A missing count means all paths, and a count of 0 or less also keeps them all. For
        // example, five paths with count 3 keep the first three.
        int count = getIntent().getIntExtra(EXTRA_COUNT, paths.size());
        if (count > 0 && paths.size() > count) {
            paths = new ArrayList<>(paths.subList(0, count));
        }
        setContentView(R.layout.activity_diy_crop);
        cropView = findViewById(R.id.crop_view);
        indexView = findViewById(R.id.tv_crop_index);
        findViewById(R.id.iv_crop_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_crop_done).setOnClickListener(v -> cropCurrent());
        showPicture();
    }

    private void showPicture() {
        // results.size() is the index of the picture to show, because one result is added per
        // finished picture.
        int index = results.size();
        String path = paths.get(index);
        BitmapDecoder.Result decoded = BitmapDecoder.decode(path, 1080, 1080, true, true);
        // A failed decode leaves current null, and that picture is skipped below.
        current = decoded == null ? null : decoded.bitmap;
        String[] masks = getIntent().getStringArrayExtra(EXTRA_MASKS);
        // A mask applies only when one exists at the same index; a mask array shorter than the
        // path list leaves the later pictures unmasked.
        mask = masks != null && masks.length > index && masks[index] != null ? BitmapFactory.decodeFile(masks[index]) : null;
        outWidth = getIntent().getIntExtra(EXTRA_WIDTH, 0);
        outHeight = getIntent().getIntExtra(EXTRA_HEIGHT, 0);
        TemplateBean template = getIntent().getParcelableExtra(EXTRA_TEMPLATE);
        // When width or height isn't positive, the size comes from the mask first, then the
        // template's nine-grid size, then the picture's own size. For example, starting with 0 by
        // 0 and a 600 by 600 mask gives a 600 by 600 output.
        if (outWidth <= 0 || outHeight <= 0) {
            if (mask != null) {
                outWidth = mask.getWidth();
                outHeight = mask.getHeight();
            } else if (template != null && template.nineGrid != null) {
                outWidth = (int) template.nineGrid.width;
                outHeight = (int) template.nineGrid.height;
            } else if (current != null) {
                outWidth = current.getWidth();
                outHeight = current.getHeight();
            }
        }
        // An undecodable picture counts as handled with a null result, so the cursor still
        // advances; next() filters out the nulls.
        if (current == null) {
            results.add(null);
            next();
            return;
        }
        CropResult[] previous = (CropResult[]) getIntent().getParcelableArrayExtra(EXTRA_PREVIOUS);
        CropResult before = null;
        if (previous != null) {
            // The last earlier result whose originPath equals this path restores its crop
            // position; with no match the crop starts fresh.
            for (CropResult one : previous) {
                if (one != null && path.equals(one.originPath)) {
                    before = one;
                }
            }
        }
        // The aspect ratio is outWidth / outHeight, so 1080 by 1920 gives 0.5625. With no_frame
        // set, the mask isn't passed to the view.
        cropView.setImage(current, 1f * outWidth / outHeight, getIntent().getBooleanExtra(EXTRA_NO_FRAME, false) ? null : mask, before);
        // A one-based counter, for example "2/3" for the second of three pictures.
        indexView.setText((index + 1) + "/" + paths.size());
    }

    private void cropCurrent() {
        // The part of the decoded picture the user framed.
        Rect source = cropView.getSourceRect();
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The fill shows through wherever the crop or mask is transparent; it is black unless a
        // colour was passed.
        canvas.drawColor(getIntent().getIntExtra(EXTRA_BG, Color.BLACK));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Rect whole = new Rect(0, 0, outWidth, outHeight);
        // The source rect is scaled to fill the whole output, so it is stretched if its ratio
        // differs from the output's.
        canvas.drawBitmap(current, source, whole, paint);
        // The mask is drawn over the crop as a frame unless no_frame was set.
        if (mask != null && !getIntent().getBooleanExtra(EXTRA_NO_FRAME, false)) {
            canvas.drawBitmap(mask, null, whole, paint);
        }
        // The time stamp and the index keep file names distinct between runs and between pictures
        // within one run.
        String file = getImageDir() + "crop_" + System.currentTimeMillis() + "_" + results.size() + ".jpg";
        CropResult result = new CropResult();
        // If saving fails, source and uri stay null, so next() leaves this picture out of the
        // result.
        if (BitmapUtil.saveBitmap(out, file)) {
            result.source = file;
            result.uri = Uri.fromFile(new File(file));
        }
        result.originPath = paths.get(results.size());
        // The crop view writes its own geometry into the result; that is what the previous extra
        // later restores.
        cropView.describe(result);
        results.add(result);
        next();
    }

    /**
     * Called after each picture, whether handled or skipped, to show the next one or finish.
     */
    private void next() {
        if (results.size() < paths.size()) {
            showPicture();
            return;
        }
        // Only entries that were both decoded and saved are returned.
        ArrayList<CropResult> done = new ArrayList<>();
        for (CropResult result : results) {
            if (result != null && result.source != null) {
                done.add(result);
            }
        }
        // If every picture failed, the result is RESULT_CANCELED, and the intent still carries an
        // empty array.
        setResult(done.isEmpty() ? RESULT_CANCELED : RESULT_OK,
                new Intent().putExtra(RESULT_ARRAY, done.toArray(new CropResult[0])));
        finish();
    }
}
