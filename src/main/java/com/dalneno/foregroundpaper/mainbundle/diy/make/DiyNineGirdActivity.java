/*
 * Screen for editing one nine-grid wallpaper cell. It holds a lower (main) image and an optional
 * foreground (top) image, each with a mask overlay. A NineGirdInfo and a background colour arrive
 * through the intent, and the bitmaps are decoded on ThreadPool and handed to the views on the UI
 * thread. Tapping an image sets mode, opens the single-image picker and then DiyCropActivity
 * (request 100). The crop result is decoded into whichever slot mode names. The make button writes
 * the bitmaps to the temp dir, updates the paths in info and returns it under PARAM_RESULT. The
 * mode and edited fields tie these steps together across the picker, the crop screen and exit.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.imagepicker.ImagePicker;
import com.custom.imagepicker.bean.ImageItem;
import com.custom.imagepicker.data.OnImagePickListener;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.photopicker.PhotoImageLoader;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;

import felinkad.bitmap.BitmapDecoder;
import felinkad.dialog.TipDialog;
import felinkad.app.AppContext;
import felinkad.image.BitmapUtil;
import felinkad.util.CommonUtils;
import felinkad.util.FileUtils;
import felinkad.util.ThreadPool;

import java.util.ArrayList;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

public class DiyNineGirdActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public static final String PARAM_RESULT = "param_result"; // 编辑结果
    /**
     * Created on the UI thread, so worker threads post UI updates through it.
     */
    private Handler handler = new Handler();

    int bgColor; // 背景色
    int[] numberIcons = {R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9};
    boolean topEnabled = true; // 是否开启前景模式  true——开启
    /**
     * Foreground width/height, 9:16. adjustLayout sizes the top frame to this ratio above a square
     * main frame.
     */
    float aspectRatio = 0.5625F; // 前景区域宽高比
    /**
     * Set just before pickImage and read again in cropImage and onImageReady, so it must still
     * name the tapped image when the crop result comes back.
     */
    int mode = 0; // 选中模式标识符：0  下方，1  前景
    NineGirdInfo info; // 前景编辑需要的信息
    /**
     * Becomes true once any crop result is accepted. Back and the back button then ask whether to
     * save instead of finishing.
     */
    boolean edited = false;
    Bitmap maskBitmap = null;
    Bitmap topBitmap = null;
    Bitmap topMaskBitmap = null;
    Bitmap mainBitmap = null;
    /**
     * Original picked path. In mode 0 it is saved as info.sourcePath so the picker preselects it
     * next time.
     */
    String cropPath;
    CircleTutorialDialog tutorialDialog;

    TextView makeButton;
    ImageView switchView;
    ImageView mainMaskView;
    ImageView topMaskView;
    ImageView mainImageView; // 下方图片
    ImageView topImageView; // 前景图片
    ImageView editIndexView; // 编辑标识符 1-9

    ImageView guideView;
    ImageView backButton;

    RelativeLayout showLayout;
    FrameLayout topFrame; // 前景界面
    FrameLayout mainFrame; // 下方界面
    RelativeLayout progressBackground;
    ArcProgress progressView;

    LoadStateView loadStateView;

    /**
     * 启动制作界面
     */
    public static void start(Activity activity, int requestCode, NineGirdInfo info, int bgColor) {
        // The extra keys here must match the ones initData reads back.
        Intent intent = new Intent();
        intent.setClass(activity.getBaseContext(), DiyNineGirdActivity.class);
        intent.putExtra("CROP_PIC_BG_COLOR", bgColor);
        intent.putExtra("nine_gird_info", info);
        CommonUtils.startActivityForResult(activity, intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_crop__nine_gird);

        // 绑定View
        mainImageView = findViewById(R.id.iv_main_image);
        topImageView = findViewById(R.id.iv_top_image);
        topMaskView = findViewById(R.id.iv_top_mask);
        makeButton = findViewById(R.id.tv_make);
        showLayout = findViewById(R.id.ll_show);
        topFrame = findViewById(R.id.fl_top);
        mainFrame = findViewById(R.id.fl_main);
        switchView = findViewById(R.id.iv_switch);
        progressBackground = findViewById(R.id.covert_progress_bg);
        progressView = findViewById(R.id.covert_progress);

        backButton = findViewById(R.id.back_btn);
        editIndexView = findViewById(R.id.iv_editIndex);
        mainMaskView = findViewById(R.id.iv_main_mask);
        loadStateView = findViewById(R.id.load_state_view);
        guideView = findViewById(R.id.iv_guide);

        initData();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isThemeColorEnabled() {
        return true;
    }

    /**
     * 初始化添加监听
     */
    protected void initData() {
        // 监听界面变化，界面尺寸确定以后，会重新调整界面大小
        showLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on every layout pass of showLayout, so the frames are resized once real
                // dimensions are known and again after any size change.
                adjustLayout(right - left, bottom - top);
            }
        });

        // Falls back to black when no colour was passed.
        Intent intent = getIntent();
        bgColor = intent.getIntExtra("CROP_PIC_BG_COLOR", Color.BLACK);
        info = intent.getParcelableExtra("nine_gird_info");

        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setState(0);

        loadImages();

        mainImageView.setOnClickListener(this);
        topImageView.setOnClickListener(this);
        makeButton.setOnClickListener(this);
        switchView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        guideView.setOnClickListener(this);

        progressView.setOnCenterDraw(new com.dalneno.videopaper.maker.widget.Progress.CenterTextDraw(Color.WHITE, 50));// 进度条属性

        // Only small mode shows the cell-number badge. numberIndex 0..8 indexes numberIcons.
        if (info.mode == NineGirdInfo.MODE_SMALL) {
            editIndexView.setVisibility(View.VISIBLE);
            editIndexView.setImageResource(numberIcons[info.numberIndex]); // 显示当前编号
        } else {
            editIndexView.setVisibility(View.GONE);
        }

        // 前景初始状态的开关
        if (!info.topHidden) {
            // topEnabled starts true, so toggling here turns the foreground off. An info with
            // topHidden false therefore opens with the foreground closed.
            toggleTopImage();
        }
    }

    @Override
    public void onClick(View v) {
        // The progress overlay is shown before the save starts, so updateProgress has a visible
        // target.
        if (v == makeButton) {

            // 数据统计
            EventReporter.report(AppContext.getContext(), 33300007, R.string.diy_make_circle_9_click_finish);

            progressBackground.setVisibility(View.VISIBLE);
            saveAndFinish();
        } else if (v == mainImageView && info.mode == NineGirdInfo.MODE_SMALL) {

            // The lower image can only be replaced in small mode; taps on it in big mode fall
            // through and do nothing.
            mode = 0;
            EventReporter.report(AppContext.getContext(), 33300007, R.string.diy_make_circle_9_click_main);
            pickImage(); // 拉起图集选择
        } else if (v == topImageView) {

            mode = 1;
            EventReporter.report(AppContext.getContext(), 33300007, R.string.diy_make_circle_9_click_top);
            pickImage(); // 拉起图集选择
        } else if (v == switchView) {

            toggleTopImage();
            if (topEnabled) {
                EventReporter.report(AppContext.getContext(), 33300007, R.string.diy_make_circle_9_open_top);
            } else {
                EventReporter.report(AppContext.getContext(), 33300007, R.string.diy_make_circle_9_close_top);
            }
        } else if (v == backButton) { // 返回

            confirmExit();
        } else if (v == guideView) {

            EventReporter.report(AppContext.getContext(), 33300007, R.string.diy_make_circle_9_click_tutorial);
            showTutorial();
        }
    }

    /**
     * 开启/关闭前景
     */
    private void toggleTopImage() {
        // Flips the flag and re-runs adjustLayout with the current size, because the overall
        // aspect ratio depends on whether the top frame is shown.
        topEnabled = !topEnabled;
        switchView.setImageResource(topEnabled ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        topImageView.setVisibility(topEnabled ? View.VISIBLE : View.GONE);
        adjustLayout(showLayout.getWidth(), showLayout.getHeight()); // 重新调整 layout 尺寸等
    }

    /**
     * 处理裁剪的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 裁剪图的回调
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            // Request 100 is the crop launched by cropImage. Any accepted result counts as an
            // edit, even before decoding.
            edited = true;

            // 取出结果
            Parcelable[] parcelables = data.getParcelableArrayExtra(DiyCropActivity.RESULT_ARRAY);
            if (parcelables.length > 0) {
                CropResult[] results = new CropResult[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    results[i] = (CropResult) parcelables[i];
                }
                // Only the first crop result is used; mode decides whether it replaces the main or
                // the top image.
                this.onImageReady(results[0].uri.getPath()); // 取第一个
            }
        }
    }

    private void deleteTempFile(String path) {
        // Only paths under DiyPreviewActivityForCircle's temp dir are deleted; empty paths and paths
        // elsewhere are left untouched.
        if (!TextUtils.isEmpty(path) && path.startsWith(DiyPreviewActivityForCircle.getTempDir())) {
            // 删除编辑期间产生的临时文件
            FileUtils.deleteFile(path);
        }
    }

    private void saveAndFinish() {

        // File writes run off the UI thread. Progress steps 10%, 50% and 90% go through the
        // handler.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                updateProgress(0.1F);

                // 临时文件夹
                String folder = DiyPreviewActivityForCircle.getTempDir();

                // 小模式下保存下方图片
                if (info.mode == NineGirdInfo.MODE_SMALL) {
                    // Frees the previous temp output before the path is replaced. Paths outside
                    // the temp dir, such as the original inputs, are kept.
                    deleteTempFile(info.mainImagePath);
                    // File name = temp dir + current millis + the Runnable's hashCode + "_m.jpg",
                    // so repeated saves get distinct names.
                    info.mainImagePath = folder + System.currentTimeMillis() + hashCode() + "_m.jpg";
                    BitmapUtil.saveBitmap(mainBitmap, info.mainImagePath);
                }

                updateProgress(0.5F);
                // With the foreground on, the top bitmap is written to a new "_t.jpg" file. With
                // it off, the path becomes "" so callers can tell no foreground was made.
                if (topEnabled) {
                    deleteTempFile(info.topImagePath);

                    // 保存前景图片到临时文件
                    info.topImagePath = folder + System.currentTimeMillis() + hashCode() + "_t.jpg";
                    BitmapUtil.saveBitmap(topBitmap, info.topImagePath);
                } else {
                    // 关闭前景时清空路径
                    info.topImagePath = "";
                }

                updateProgress(0.9F);

                // Result delivery and finish are posted to the UI thread after both saves have
                // completed in this thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 终止加载状态
                        if (loadStateView != null) {
                            loadStateView.setState(0);
                        }

                        // 返回编辑结果
                        Intent intent = new Intent();
                        intent.putExtra(PARAM_RESULT, info);
                        DiyNineGirdActivity.this.setResult(RESULT_OK, intent);

                        finish();
                    }
                });

                updateProgress(1);
            }
        });
    }

    /**
     * Decodes every non-empty path in info on a worker thread, then hands the bitmaps to the views
     * through refreshImages. Empty paths leave their bitmap null, and the view keeps its layout
     * default.
     */
    private void loadImages() {
        loadStateView.setLoadingHint(getString(R.string.maker_hint));
        loadStateView.setVisibility(View.VISIBLE);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                updateLoadingHint(0.3F);

                if (!TextUtils.isEmpty(info.maskImagePath)) {
                    maskBitmap = BitmapFactory.decodeFile(info.maskImagePath);
                }

                if (!TextUtils.isEmpty(info.topImagePath)) {
                    // Only the top image goes through BitmapDecoder, bounded to info.size on both
                    // sides. A null result leaves topBitmap unset.
                    BitmapDecoder.Result decoded = BitmapDecoder.decode(info.topImagePath, info.size, info.size, true, true);
                    if (decoded != null) {
                        topBitmap = decoded.bitmap;
                    }
                }

                if (!TextUtils.isEmpty(info.topMaskPath)) {
                    topMaskBitmap = BitmapFactory.decodeFile(info.topMaskPath);
                }

                updateLoadingHint(0.6F);

                // 加载下方图片
                if (!TextUtils.isEmpty(info.mainImagePath)) {
                    mainBitmap = BitmapFactory.decodeFile(info.mainImagePath);
                }

                updateLoadingHint(0.9F);

                // Posts the decoded bitmaps to the views and hides the loading view.
                refreshImages(0);
            }
        });
    }

    /**
     * 更新 loading 提示
     */
    public void updateLoadingHint(float progress) {
        // Callable from any thread; the text change is posted to the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadStateView != null) {
                    // Text = loading string + whole percent. For 0.6F: 0.6F·100 truncates to 60,
                    // giving "…60%".
                    loadStateView.setLoadingHint(AppContext.getApplicationContext().getResources().getString(R.string.loading_ing) + ((int) (progress * 100)) + "%");
                    loadStateView.setState(1);
                }
            }
        });
    }

    /**
     * 更新进度条百分比
     */
    public void updateProgress(float progress) {
        // Converts a 0..1 fraction into the integer percent the arc progress takes, posted to the
        // UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressView != null) {
                    progressView.setProgress((int) (progress * 100));
                }
            }
        });
    }

    /**
     * 启动图集选择
     */
    private void pickImage() {
        // Preselects the image used last time for the lower slot, when one is recorded.
        ArrayList<String> selectedPictures = null;
        if (!TextUtils.isEmpty(info.sourcePath)) {
            selectedPictures = new ArrayList<>();
            selectedPictures.add(info.sourcePath);
        }
        openImagePicker(1, selectedPictures);
    }

    /**
     * 打开图集
     */
    private void openImagePicker(int selectCount, ArrayList<String> selectedPictures) {
        // Single selection of still images only, with no camera, GIF or video, and no crop inside
        // the picker. Cropping is done separately by DiyCropActivity.
        ImagePicker.create(new PhotoImageLoader()).maxCount(selectCount).spanCount(3).singleSelect(true).showCamera(false).showVideo(false).
                showGif(false).onlyImage(true).maxVideoDuration(2 * 60 * 1000L).crop(false).preview(true).compress(true).excludedPaths(new ArrayList<String>()).selectedPaths(selectedPictures).
                start(DiyNineGirdActivity.this, new OnImagePickListener() {
                    @Override public void onPicked(ArrayList<ImageItem> images) {
                        if (images != null) {
                            ArrayList<String> urls = new ArrayList();
                            for (int i = 0; i < images.size(); i++) {
                                urls.add(images.get(i).path);
                            }
                            // Only the first picked path is sent on to cropping.
                            if (urls.size() > 0) {
                                cropImage(urls.get(0));
                            }
                        }
                    }
                });

    }

    /**
     * Crop targets differ by mode. The lower image uses info.size × cropHeight, the intent's
     * background colour and the main mask. The foreground uses info.size × (cropHeight / ratio), a
     * black background and the top mask.
     */
    private void cropImage(String path) {

        // 裁剪尺寸格式，宽、高、背景色
        int width = 0;
        int height = 0;
        int backgroundColor = Color.BLACK;
        // Holds one mask path. The slot stays null when the chosen mask path is null.
        String mask[] = new String[1];

        switch (mode){
            case 0: // 下方图片
                width = info.size;
                height = info.cropHeight;
                cropPath = path;
                backgroundColor = bgColor;
                if (info.maskImagePath != null) {
                    mask[0] = info.maskImagePath;
                }
                break;
            case 1: // 前景图片
                width = info.size;
                // Truncated to int. For example, cropHeight 600 and ratio 0.5 give a 1200 px high
                // foreground crop.
                height = (int) (info.cropHeight / info.ratio);
                cropPath = path;
                if (info.topMaskPath != null) {
                    mask[0] = info.topMaskPath;
                }
                break;
        }


        // The request code 100 passed below is the one onActivityResult checks.
        ArrayList<String> images = new ArrayList<>();
        images.add(path);

        // 拉起裁剪界面
        DiyCropActivity.start(DiyNineGirdActivity.this,
                100,
                CropResult.Type.PIC,
                images, // 图片地址
                mask, // 遮罩地址
                1,
                backgroundColor,
                width, height);
    }

    /**
     * 根据最新的尺寸，调整布局的尺寸
     */
    private void adjustLayout(int width, int height) {

        // 根据是否开启前景控制整个界面的宽高比例
        float ratio = topEnabled ? (aspectRatio / (1 + aspectRatio)) : 1;
        // 合成裁剪图的大小
        int finalWidth = 0;
        // Target width/height: with the foreground on, 0.5625 / 1.5625 = 0.36, because the stack
        // is one square of side w plus a 9:16 box of height w / 0.5625. With it off the ratio is
        // 1, a single square.
        int finalHeight = 0;

        // 根据当前尺寸计算最终尺寸
        float currentRatio = 1.0F * width / height;
        // 当前宽高比大于目标比例时以高度为基准，否则以宽度为基准
        if (currentRatio > ratio) {
            // Area too wide: keep the height. For 1080×1920 with the foreground on, 0.5625 > 0.36,
            // so width = (int)(1920·0.36) = 691 and height = 1920.
            finalWidth = (int) (height * ratio);
            // 宽度=高度x比例
            finalHeight = height;//高度不变
        } else {
            // Area too tall: keep the width. With the foreground off, 1080×1920 gives 0.5625 < 1,
            // so height = 1080 and width = 1080.
            finalHeight = (int) (width / ratio);
            // 高度=宽度/比例
            finalWidth = width;//宽度不变
        }

        if (topEnabled) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topFrame.getLayoutParams();
            params.width = finalWidth;
            // The top frame gets what remains after the square: 1920 − 691 = 1229 in the example
            // above, which is about 691 / 0.5625.
            params.height = finalHeight - finalWidth;
            topFrame.setVisibility(View.VISIBLE);
        } else {
            topFrame.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainFrame.getLayoutParams();
        params.width = finalWidth;
        // The main frame is always a square of finalWidth.
        params.height = params.width;

        // The params were changed in place, so a new layout pass is needed for them to apply.
        showLayout.requestLayout();
    }

    void onImageReady(final String path) {
        // An empty path is ignored, and the loading view is not shown for it.
        if (!TextUtils.isEmpty(path)) {

            loadStateView.setVisibility(View.VISIBLE);
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // 下图
                    if (mode == 0) {
                        // Stores the crop output path and also the picked original (cropPath), so
                        // pickImage can preselect it later.
                        info.mainImagePath = path;
                        info.sourcePath = cropPath;
                        mainBitmap = BitmapFactory.decodeFile(info.mainImagePath);
                    }
                    // 前景
                    if (mode == 1) {
                        // Foreground results update only topImagePath; no source path is kept for
                        // them.
                        info.topImagePath = path;
                        topBitmap = BitmapFactory.decodeFile(info.topImagePath);
                    }
                    // Hands the new bitmap to its view and hides the loading view on the UI
                    // thread.
                    refreshImages(0);
                }
            });
        }
    }

    /**
     * status is not read. Each non-null bitmap is pushed to its view, and null ones leave the view
     * as it is.
     */
    public void refreshImages(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (maskBitmap != null) {
                    mainMaskView.setImageBitmap(maskBitmap);
                }
                if (topBitmap != null) {
                    topImageView.setImageBitmap(topBitmap);
                }
                if (topMaskBitmap != null) {
                    topMaskView.setImageBitmap(topMaskBitmap);
                }
                if (mainBitmap != null) {
                    mainImageView.setImageBitmap(mainBitmap);
                }
                if (loadStateView != null) {
                    loadStateView.setState(0);
                    loadStateView.setVisibility(View.GONE);
                }
            }
        });
    }

    // 退出确认
    private void confirmExit() {
        // With no accepted crop there is nothing to save, so the screen closes at once. Otherwise
        // a save/discard dialog appears.
        if (!edited) {
            finish();
        } else {
            TipDialog dialog = new TipDialog(this, getString(R.string.diy_make_save_nine_gird_tips), "",
                    getString(R.string.diy_make_common_no),
                    getString(R.string.diy_make_common_save));
            dialog.setListener(new TipDialog.Listener() {
                @Override
                public void onPositiveClick(View v) {
                    EventReporter.report(AppContext.getContext(), 33300007, R.string.diy_make_circle_9_click_save);
                    // Saving from the dialog uses the same path as the make button, but without
                    // showing the progress overlay first.
                    saveAndFinish();
                }

                @Override
                public void onNegativeClick(View v) {
                    EventReporter.report(AppContext.getContext(), 33300007, R.string.diy_make_circle_9_click_not_save);
                    finish();
                }
            });
            dialog.show();
        }
    }

    private void showTutorial() {
        String title = getString(R.string.diy_make_circle_tutorial_title2);
        String content = getString(R.string.diy_make_circle_tutorial_content2);
        // Three tutorial pages. The dialog's pager gets one page per entry.
        int images[] = {
                R.drawable.circle_tutorial_11,
                R.drawable.circle_tutorial_12,
                R.drawable.circle_tutorial_13,
        };
        // A new dialog is built on each tap; the field keeps the latest one so the close listener
        // can dismiss it.
        tutorialDialog = new CircleTutorialDialog(DiyNineGirdActivity.this, title, content, images);
        tutorialDialog.setOnClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭弹窗即可
                if (tutorialDialog != null) {
                    tutorialDialog.dismiss();
                }
            }
        });
        tutorialDialog.show();
    }

    /**
     * 封装的九格图制作需要的参数
     */
    public static class NineGirdInfo implements Parcelable {

        // 制作模式
        public static final int MODE_SMALL = 0; // 下方
        public static final int MODE_BIG = 1; // 前景

        /**
         * Edit parameters passed both in and out of this screen through the intent as a
         * Parcelable.
         */
        public String mainImagePath; // 内区编辑结果
        public String sourcePath; // 内区所用源图
        public int mode; // 编辑模式 0小模式 1大模式
        public int numberIndex; // 九格图编号的下标，对应 num_1 ~ num_9
        public int cropHeight; // 内区高度
        public String topImagePath; // 外区编辑结果
        public String maskImagePath; // 遮罩图
        public boolean topHidden; // 为 false 时初始关闭外区
        public float ratio; // 外区裁剪高度 = cropHeight / ratio
        public String topMaskPath; // 外区遮罩图

        // 画布大小
        public int size; // 画布尺寸

        public NineGirdInfo() {
        }

        /**
         * Fields must be read in the same order writeToParcel writes them. This order differs from
         * the declaration order, for example size comes before cropHeight.
         */
        protected NineGirdInfo(Parcel in) {
            mainImagePath = in.readString();
            sourcePath = in.readString();
            mode = in.readInt();
            numberIndex = in.readInt();
            topImagePath = in.readString();
            maskImagePath = in.readString();
            size = in.readInt();
            cropHeight = in.readInt();
            ratio = in.readFloat();
            // topHidden travels as a byte, 1 for true and 0 for false.
            topHidden = in.readByte() == 1;
            topMaskPath = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keep this order identical to the Parcel constructor; adding a field means appending
            // it at the same spot in both.
            dest.writeString(mainImagePath);
            dest.writeString(sourcePath);
            dest.writeInt(mode);
            dest.writeInt(numberIndex);
            dest.writeString(topImagePath);
            dest.writeString(maskImagePath);
            dest.writeInt(size);
            dest.writeInt(cropHeight);
            dest.writeFloat(ratio);
            dest.writeByte((byte) (topHidden ? 1 : 0));
            dest.writeString(topMaskPath);
        }

        /**
         * Required by Android to rebuild the object from a Parcel, for example in
         * getParcelableExtra.
         */
        public static final Creator<NineGirdInfo> CREATOR = new Creator<NineGirdInfo>() {
            @Override
            public NineGirdInfo createFromParcel(Parcel in) {
                return new NineGirdInfo(in);
            }

            @Override
            public NineGirdInfo[] newArray(int size) {
                return new NineGirdInfo[size];
            }
        };
    }
}
