/*
 * Builds a 9:16 mock-up screen from a template passed in the intent and lets the user swap its
 * cover, avatar and 3x3 grid images, then exports the composed pictures. onCreate reads the
 * template and creates nine grid cells. loadImages then runs on a ThreadPool worker: it decodes
 * the cover, composes the avatar, slices the grid source into nine tiles and finally calls
 * refreshViews, which posts back to the main thread to push the bitmaps into views. Each user edit
 * runs the image picker, then handlePickedImages, then DiyCropActivity or DiyNineGirdActivity,
 * then onActivityResult, then a worker, then refreshViews; the fields pickMode, editIndex and
 * nineGirdWhole carry the choice across these steps, so they must be set before the picker
 * returns. Export takes the preview's drawing cache on the main thread and then, on a worker,
 * writes the cover, avatar, a screenshot and, if chosen, one image per cell into a timestamped
 * folder before recording the result and opening its preview.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.imagepicker.ImagePicker;
import com.custom.imagepicker.bean.ImageItem;
import com.custom.imagepicker.data.OnImagePickListener;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.photopicker.PhotoImageLoader;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.LocalPicPreviewActivity;
import com.dalneno.foregroundpaper.mainbundle.widget.img.RotateImageView;
import com.dalneno.videopaper.maker.template.DanmuFactory;
import com.dalneno.videopaper.maker.template.TemplateImageMaker;
import com.dalneno.videopaper.maker.template.adapter.CircleBean;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;
import com.dalneno.videopaper.maker.widget.Progress.CenterTextDraw;

import felinkad.danmu.DanmuItem;
import felinkad.app.AppConfig;
import felinkad.app.AppContext;
import felinkad.bitmap.BitmapDecoder;
import felinkad.dialog.TipDialog;
import felinkad.image.BitmapUtil;
import felinkad.record.RecordManager;
import felinkad.trace.Tracer;
import felinkad.util.FileUtils;
import felinkad.util.ThreadPool;

import java.io.File;
import java.util.ArrayList;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * 制作预览界面
 */
public class DiyPreviewActivityForCircle extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra keys read by initData; a non-empty image path replaces
     * template.nineGrid.imagePath before the grid is sliced.
     */
    public final static String PARAM_NINE_GIRD_IMAGE_PATH = "param_nine_gird_image_path";
    public final static String PARAM_NINE_GIRD_IMAGE_PICK_PATH = "param_nine_gird_image_pick_path";
    /**
     * Appended to the export folder path both when saving the cover and when onVideoSaved passes
     * the cover location to LocalPicPreviewActivity, so the two places agree on the name.
     */
    public final static String FILE_NAME_COVER = "cover.jpg";
    public final String headerFileName = "header.jpg";
    public final String nineGridPrefix = "NineGrid_";
    public final String previewFileSuffix = "preview.zzzz";
    /**
     * Set by showExportDialog just before doExport; when false, exportNineGridImages returns
     * without writing any per-cell file.
     */
    boolean exportNineGrid = true;//export nine grid images

    /**
     * Created on the main thread, so every post from worker threads (progress, hints,
     * refreshViews, notifySaved) runs on the UI thread.
     */
    private Handler handler = new Handler();
    private TemplateBean template;

    /**
     * Used by onVideoSaved only as the id string when template is null.
     */
    String tempId = "";

    int pickMode = 0;//pick mode: 0 cover, 1 icon, 2 nine gird

    Paint paint;
    int editIndex = 0;//index of the edit cell
    /**
     * Request code for DiyCropActivity results, which carry a CropResult array;
     * nineGirdRequestCode marks DiyNineGirdActivity results, which carry one NineGirdInfo.
     */
    private int cropRequestCode = 100;
    private int nineGirdRequestCode = 200;

    //底部图片, 随机选取
    int[] bottomImageRes = new int[]{R.drawable.circle_bottom_image_1, R.drawable.circle_bottom_image_2
            , R.drawable.circle_bottom_image_3, R.drawable.circle_bottom_image_4, R.drawable.circle_bottom_image_5
            , R.drawable.circle_bottom_image_6};
    //number marks of the cells
    int[] nineNumberRes = new int[]{R.drawable.num_1, R.drawable.num_2
            , R.drawable.num_3, R.drawable.num_4, R.drawable.num_5
            , R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9};
    //九宫格信息
    static public class NineGridCell {
        /**
         * Filled in by layoutSudokuGrid when the cell views are first built; onClick compares the
         * clicked view against it to find which cell was tapped.
         */
        public ImageView imageView;
        /**
         * Set by generateNineGridImages for all nine cells and by setNineGridImage for the edited
         * one; refreshViews shows it, and export either saves it directly or draws it as the
         * middle band.
         */
        public Bitmap bitmap;

        /**
         * The image the user originally picked for this cell, passed back to DiyNineGirdActivity
         * so the editor can reopen from it.
         */
        public String sourcePath;
        public String mainImagePath;//中间图片路径
        public String topImagePath;//顶部叠加图
        public String topMaskPath;//蒙版图

        //index into the number marks
        public int numberIndex;
        /**
         * Copied from template.nineGrid.mode; mode 1 numbers every cell and always shows the top
         * band, while other modes number only enabled cells.
         */
        public int mode;//template mode, 1 numbers and shows every cell
        public boolean enabled = false;
        //a third of the nine grid width
        public int size;
        //a third of the nine grid height
        public int cropHeight;
        /**
         * Copied from template.cover.ratio and used as the width/height ratio of the top and
         * bottom bands in drawNineGridImage.
         */
        public float ratio;
        //显示状况
        DisplayState displayState = DisplayState.default_type;
    }

    /**
     * One entry per grid position in row-major order (index = row * 3 + column); initNineGridItems
     * must fill it before layoutSudokuGrid or loadImages read it.
     */
    NineGridCell[] nineGirdItems = new NineGridCell[9];
    /**
     * Analytics label per cell, looked up by the same row-major index when a single cell is
     * tapped.
     */
    private static final int[] NINE_SMALL_LABELS = {R.string.diy_make_circle_click_nine_small_1,
            R.string.diy_make_circle_click_nine_small_2, R.string.diy_make_circle_click_nine_small_3,
            R.string.diy_make_circle_click_nine_small_4, R.string.diy_make_circle_click_nine_small_5,
            R.string.diy_make_circle_click_nine_small_6, R.string.diy_make_circle_click_nine_small_7,
            R.string.diy_make_circle_click_nine_small_8, R.string.diy_make_circle_click_nine_small_9};

    ViewGroup rootView;
    ViewGroup previewContainer;
    ViewGroup previewFrame;
    View makeButton;
    View closeButton;

    ViewGroup sudokuLayout;
    RelativeLayout progressBg;
    ArcProgress progressView;
    RotateImageView coverView;
    ImageView coverMaskView;

    //头像
    ImageView iconView;
    ImageView praiseIconView;
    ImageView smallIconView;
    TextView nicknameView;
    //图标显示区域
    FrameLayout smallIconArea;
    //封面显示区域
    FrameLayout coverArea;
    FrameLayout iconArea;
    //攻略图
    ImageView guideView;
    //加载状态显示
    LoadStateView loadStateView;
    ImageView backButton;
    TextView replaceAvatarView;
    TextView replaceCoverView;
    TextView replaceNineGirdView;

    //用户裁剪, 缩放的参数
    RotateImageView.TransformInfo coverTransform;
    /**
     * Kept only for cover crops; refreshViews scales a copy of it to the cover view's current
     * width.
     */
    CropResult cropResult;

    //下一步的各项原始数据
    Bitmap screenshot;
    Bitmap coverBitmap;
    Bitmap coverMaskBitmap;
    Bitmap headerBitmap;
    /**
     * Written by saveNinePng and used as the crop frame when the whole grid image is replaced.
     */
    String ninePngPath;//合并的九宫格图片
    //导出的文件路径
    String coverPath;
    String headerPath;
    String nineGirdPickPath;//裁剪九宫格图用的原始图片
    //改变形状大小的封面图片
    String coverImagePath;
    //改变形状大小的头像
    String iconImagePath;
    //改变形状大小的九宫格图
    String nineGirdImagePath;

    /**
     * The last picked originals, passed back to the picker as preselected paths so the user sees
     * the previous choice.
     */
    String coverPickPath;
    String iconPickPath;

    //正在处理的原始图片
    String pendingCoverPath;
    String pendingIconPath;
    String pendingNineGirdPath;

    //nine gird edit mode whole
    boolean nineGirdWhole = true;

    /**
     * Looks up every view and wires the make and close buttons; it must run before initData, which
     * already touches progressView, makeButton, loadStateView and coverView.
     */
    private void bindViews() {
        rootView = findViewById(R.id.root_view);
        previewContainer = findViewById(R.id.rl_preview);
        previewFrame = findViewById(R.id.fl_preview_container);
        makeButton = findViewById(R.id.tv_make);
        makeButton.setOnClickListener(this);
        closeButton = findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        progressBg = findViewById(R.id.covert_progress_bg);
        progressView = findViewById(R.id.covert_progress);
        coverView = findViewById(R.id.iv_cover);
        coverMaskView = findViewById(R.id.iv_cover_mask);
        iconView = findViewById(R.id.iv_icon);
        praiseIconView = findViewById(R.id.ivPraiseIcon);
        smallIconView = findViewById(R.id.iv_small_icon);
        smallIconArea = findViewById(R.id.fl_small_icon);
        nicknameView = findViewById(R.id.tv_nickname);
        coverArea = findViewById(R.id.fl_cover);
        iconArea = findViewById(R.id.fl_icon_area);
        guideView = findViewById(R.id.iv_guide);
        sudokuLayout = findViewById(R.id.ll_sudoku);
        loadStateView = findViewById(R.id.load_state_view);
        backButton = findViewById(R.id.back_btn);
        replaceAvatarView = findViewById(R.id.tv_replace_avatar);
        replaceCoverView = findViewById(R.id.tv_replace_cover);
        replaceNineGirdView = findViewById(R.id.tv_replace_nine_gird);
    }

    /**
     * The order matters: initData fills defaults into template.nineGrid, initNineGridItems reads
     * its mode and items, and loadTemplate's worker writes bitmaps into those cells. If initData
     * finds no template it has already called finish, and the early return skips the steps that
     * would dereference it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diy_preview_circle);
        bindViews();
        initData();
        if (template == null) {
            return;
        }
        initNineGridItems();
        loadTemplate();

        coverArea.setOnClickListener(this);
        iconArea.setOnClickListener(this);
        smallIconArea.setOnClickListener(this);
        replaceAvatarView.setOnClickListener(this);
        replaceCoverView.setOnClickListener(this);
        replaceNineGirdView.setOnClickListener(this);
        guideView.setOnClickListener(this);
        // Runs the normal back handling and then finishes explicitly.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiyPreviewActivityForCircle.this.onBackPressed();
                DiyPreviewActivityForCircle.this.finish();
            }
        });

        // With grid mode 0 the button that replaces the whole grid image is hidden, so cells can
        // only be edited one at a time.
        if (template.nineGrid.mode == 0) {
            replaceNineGirdView.setVisibility(View.GONE);
        }

        showGuideDialog();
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
     * Expects template.nineGrid.items, when present, to hold at least nine entries, because items[i]
     * is read for i from 0 to 8. A grid without items gives nine disabled cells.
     */
    void initNineGridItems() {
        // Running number handed out in grid order, so numbers are consecutive over the numbered
        // cells only. For example, if only cells 0, 4 and 8 are enabled in mode 0 they get
        // numberIndex 0, 1 and 2; in mode 1 all nine get 0 to 8.
        int index = 0;
        for (int i = 0; i < nineGirdItems.length; i++) {
            NineGridCell cell = new NineGridCell();
            nineGirdItems[i] = cell;
            cell.mode = template.nineGrid.mode;
            CircleBean.Item item = template.nineGrid.items != null ? template.nineGrid.items[i] : new CircleBean.Item();
            cell.enabled = item.enabled;
            //按顺序分配数字
            if (cell.enabled || cell.mode == 1) {
                cell.numberIndex = index;
                index++;
            }
            cell.topImagePath = item.topImagePath;
            cell.topMaskPath = item.topMaskPath;
            // A 1080 x 1080 grid gives size 360 and cropHeight 360; the int cast drops any
            // remainder.
            cell.size = (int) (template.nineGrid.width / 3f);
            cell.cropHeight = (int) (template.nineGrid.height / 3f);
            cell.ratio = template.cover.ratio;
            //mode 1 always shows the top part, otherwise only when a top image is set
            if (cell.mode == 1) {
                cell.displayState = DisplayState.show;
            } else if (!TextUtils.isEmpty(cell.topImagePath)) {
                cell.displayState = DisplayState.show;
            } else {
                cell.displayState = DisplayState.hide;
            }
        }
    }

    /**
     * Sizes the preview to w x h and its background to the same size plus border on each side,
     * then lays out every block on a 540-pixel-wide design grid. scale is w / 540, so a 1080-wide
     * preview doubles every design value.
     */
    void applyPreviewSize(int w, int h, int border) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) previewContainer.getLayoutParams();
        lp.width = w;
        lp.height = h;
        lp = (FrameLayout.LayoutParams) findViewById(R.id.previewBg).getLayoutParams();
        lp.width = w + border * 2;
        lp.height = h + border * 2;

        // Every hard-coded number in the layout* methods below is a position or size on that
        // 540-wide design and is multiplied by this scale.
        float scale = 1f * w / 540;
        layoutIconArea(scale);
        layoutSudokuGrid(scale);
        layoutCover(scale, w, h);
        layoutPraise(scale);
        layoutPublish(scale);
        layoutTime(scale);
    }

    /**
     * Places the 294 x 294 grid and its mask 95 from the left and 70 from the bottom of the
     * design. The first call builds three rows of three cells; later calls, caused by preview
     * resizes, only resize the existing cell frames. At scale 2, itemSize is 2 * 294 / 3 = 196.
     */
    void layoutSudokuGrid(float scale) {
        ViewGroup sudokuLayout = this.sudokuLayout;
        ImageView sudokuMaskView = findViewById(R.id.iv_sudoku_mask);
        int itemSize = (int) (scale * 294 / 3);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sudokuLayout.getLayoutParams();
        layoutParams.bottomMargin = (int) (70 * scale);
        layoutParams.leftMargin = (int) (95 * scale);
        layoutParams.width = (int) (294 * scale);
        layoutParams.height = (int) (294 * scale);
        layoutParams = (RelativeLayout.LayoutParams) sudokuMaskView.getLayoutParams();
        layoutParams.bottomMargin = (int) (70 * scale);
        layoutParams.leftMargin = (int) (95 * scale);
        layoutParams.width = (int) (294 * scale);
        layoutParams.height = (int) (294 * scale);
        int markSize = (int) (22 * scale);
        // Each cell frame gets child 0 the tile image, child 1 the shared grid mask and, for
        // numbered cells only, child 2 the number mark; hideEditMarks and updateNineGridMarks
        // reach these by index.
        if (sudokuLayout.getChildCount() == 0) {
            for (int i = 0; i < 3; i++) {
                LinearLayout row = new LinearLayout(getBaseContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                sudokuLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT));

                for (int j = 0; j < 3; j++) {
                    FrameLayout layout = new FrameLayout(getBaseContext());
                    row.addView(layout, new LinearLayout.LayoutParams(itemSize, itemSize));
                    ImageView imageView = new ImageView(getBaseContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    layout.addView(imageView, new FrameLayout.LayoutParams(itemSize, itemSize));
                    ImageView maskView = new ImageView(getBaseContext());
                    maskView.setScaleType(ImageView.ScaleType.FIT_XY);
                    layout.addView(maskView, new FrameLayout.LayoutParams(itemSize, itemSize));
                    maskView.setImageResource(R.drawable.circle_nine_grid_mask);
                    FrameLayout.LayoutParams lp = null;
                    ImageView markView = null;
                    // Only cells that received a numberIndex in initNineGridItems get a mark, so
                    // nineNumberRes is indexed with 0 to 8 only.
                    if (nineGirdItems[i * 3 + j].enabled || template.nineGrid.mode == 1) {
                        markView = new ImageView(getBaseContext());
                        lp = new FrameLayout.LayoutParams(markSize, markSize);
                        layout.addView(markView, lp);
                        lp.gravity = Gravity.CENTER;
                        markView.setImageResource(nineNumberRes[nineGirdItems[i * 3 + j].numberIndex]);
                    }
                    nineGirdItems[i * 3 + j].imageView = imageView;
                    // Shows a tile that loadImages may already have produced if layout happens
                    // after it finished; otherwise refreshViews fills the image later.
                    imageView.setImageBitmap(nineGirdItems[i * 3 + j].bitmap);
                    imageView.setOnClickListener(this);
                }
            }
            // Sets the number marks' visibility right after the views exist.
            updateNineGridMarks(nineGirdWhole);
        } else {
            for (int i = 0; i < 3; i++) {
                LinearLayout row = (LinearLayout) sudokuLayout.getChildAt(i);
                for (int j = 0; j < 3; j++) {
                    FrameLayout layout = (FrameLayout) row.getChildAt(j);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                    lp.width = itemSize;
                    lp.height = itemSize;
                }
            }
        }
    }

    /**
     * The nickname text is given the avatar's height so the two line up.
     */
    void layoutIconArea(float scale) {
        ViewGroup iconArea = findViewById(R.id.fl_icon_area);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconArea.getLayoutParams();
        layoutParams.rightMargin = (int) (16 * scale);
        layoutParams.bottomMargin = (int) (494 * scale);
        layoutParams.width = (int) (91 * scale);
        layoutParams.height = layoutParams.width;
        layoutParams = (RelativeLayout.LayoutParams) nicknameView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = iconArea.getLayoutParams().height;
        layoutParams.rightMargin = (int) (31 * scale);
    }

    /**
     * The cover is a square as wide as the preview, and its top margin is recomputed as h -
     * bottomMargin - height, so the bottom edge sits 521 design units above the preview's bottom
     * regardless of the 101 set just before.
     */
    void layoutCover(float scale, int w, int h) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ViewGroup) findViewById(R.id.fl_cover)).getLayoutParams();
        layoutParams.bottomMargin = (int) (521 * scale);
        layoutParams.topMargin = (int) (101 * scale);
        layoutParams.width = w;
        layoutParams.height = layoutParams.width;
        layoutParams.topMargin = h - layoutParams.bottomMargin - layoutParams.height;
    }

    void layoutPraise(float scale) {
        ViewGroup praiseLayout = findViewById(R.id.ll_praise);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) praiseLayout.getLayoutParams();
        layoutParams.bottomMargin = (int) (454 * scale);
        layoutParams.leftMargin = (int) (139 * scale);
        layoutParams.height = (int) (52 * scale);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) praiseIconView.getLayoutParams();
        lp.width = (int) (40 * scale);
        lp.leftMargin = (int) (5 * scale);
        lp.height = (int) (40 * scale);
        TextView praiseText = praiseLayout.findViewById(R.id.tv_praise);
        // Text sizes are set in raw pixels so they scale with the preview rather than with the
        // device font settings.
        praiseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (20 * scale));
        lp = (LinearLayout.LayoutParams) praiseText.getLayoutParams();
        lp.leftMargin = (int) (63 * scale);
        lp.rightMargin = (int) (18 * scale);
    }

    void layoutPublish(float scale) {
        ViewGroup pblLayout = findViewById(R.id.rl_publish);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pblLayout.getLayoutParams();
        layoutParams.bottomMargin = (int) (373 * scale);
        layoutParams.height = (int) (65 * scale);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) smallIconArea.getLayoutParams();
        lp.width = (int) (57 * scale);
        lp.height = (int) (57 * scale);
        TextView nicknameText = pblLayout.findViewById(R.id.tv_publish_nick);
        nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22 * scale));
        lp = (RelativeLayout.LayoutParams) nicknameText.getLayoutParams();
        lp.leftMargin = (int) (13 * scale);
        TextView contentText = pblLayout.findViewById(R.id.tv_publish_content);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22 * scale));
        lp = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
        lp.leftMargin = (int) (13 * scale);
    }

    void layoutTime(float scale) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.iv_time).getLayoutParams();
        layoutParams.width = (int) (42 * scale);
        layoutParams.height = (int) (26 * scale);
        layoutParams.rightMargin = (int) (28 * scale);
        layoutParams.bottomMargin = (int) (23 * scale);
        TextView timeText = findViewById(R.id.tv_time);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (18 * scale));
        layoutParams = (RelativeLayout.LayoutParams) timeText.getLayoutParams();
        layoutParams.leftMargin = (int) (96 * scale);
        layoutParams.bottomMargin = (int) (24 * scale);
    }

    /**
     * Removes the grid tiles in getTempDir and the cropper's output files for this session once
     * the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.deleteDir(getTempDir());
        deleteTempFiles();
    }

    /**
     * Only files inside the DiyCropActivity image directory are deleted. Paths outside it
     * are left on disk.
     */
    private void deleteTempFiles() {
        String tempDir = DiyCropActivity.getImageDir(); // the cropper's output folder, where these files are
        if (!TextUtils.isEmpty(coverImagePath) && coverImagePath.startsWith(tempDir)) {
            FileUtils.deleteFile(coverImagePath);
        }
        if (!TextUtils.isEmpty(iconImagePath) && iconImagePath.startsWith(tempDir)) {
            FileUtils.deleteFile(iconImagePath);
        }
        if (!TextUtils.isEmpty(nineGirdImagePath) && nineGirdImagePath.startsWith(tempDir)) {
            FileUtils.deleteFile(nineGirdImagePath);
        }
    }

    /**
     * The close button finishes at once. Every other view is matched by identity; when none of the
     * named views matches, the tapped view is searched among the nine cell images.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.img_close) {
            finish();
        } else {
            if (v == guideView) {
                EventReporter.onEvent(AppContext.getContext(), 33300007, R.string.diy_make_click_tutorial);
                showTutorial();
            } else if (v == makeButton) {
                showExportDialog();
            } else if (v == coverArea || v == replaceCoverView || v == coverView) {
                EventReporter.onEvent(AppContext.getContext(), 33300007, R.string.diy_make_circle_click_cover);

                // pickMode is set before the picker opens because handlePickedImages and
                // handleCroppedImage read it when the result arrives.
                pickMode = 0;
                ArrayList<String> imagePathList = new ArrayList<>();
                if (!TextUtils.isEmpty(coverPickPath)) {
                    imagePathList.add(coverPickPath);
                }
                openImagePicker(1, imagePathList);
            } else if (v == iconArea || v == smallIconArea || v == replaceAvatarView) {
                EventReporter.onEvent(AppContext.getContext(), 33300007, R.string.diy_make_circle_click_icon);

                pickMode = 1;
                ArrayList<String> imagePathList = new ArrayList<>();
                if (!TextUtils.isEmpty(iconPickPath)) {
                    imagePathList.add(iconPickPath);
                }
                openImagePicker(1, imagePathList);
            } else if (v == replaceNineGirdView) {
                EventReporter.onEvent(AppContext.getContext(), 33300007, R.string.diy_make_circle_click_nine_big);

                // Marks that the whole grid source is being replaced; handlePickedImages then uses
                // the merged nine.png as the crop frame and no extra frame.
                nineGirdWhole = true;
                ArrayList<String> imagePathList = new ArrayList<>();
                if (!TextUtils.isEmpty(nineGirdPickPath)) {
                    imagePathList.add(nineGirdPickPath);
                }
                openImagePicker(1, imagePathList);
                pickMode = 2;
            } else {
                //a single nine grid cell
                for (int i = 0; i < 9; i++) {
                    nineGirdWhole = false;
                    if (v == nineGirdItems[i].imageView) {
                        EventReporter.onEvent(AppContext.getContext(), 33300007, getString(NINE_SMALL_LABELS[i]));

                        editIndex = i;
                        editNineGrid(nineGirdItems[i]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Opens the single-cell editor. Disabled cells ignore taps. For the top image, the cell's own
     * top image comes first, then the last whole-grid pick, then the template's grid image.
     */
    private void editNineGrid(NineGridCell cell) {
        if (!cell.enabled) {
            return;
        }

        pickMode = 2;
        DiyNineGirdActivity.NineGirdInfo nineGirdInfo = new DiyNineGirdActivity.NineGirdInfo();
        if (!TextUtils.isEmpty(cell.topImagePath)) {
            nineGirdInfo.topImagePath = cell.topImagePath;
        } else if (!TextUtils.isEmpty(nineGirdPickPath)) {
            nineGirdInfo.topImagePath = nineGirdPickPath;
        } else {
            nineGirdInfo.topImagePath = template.nineGrid.imagePath;
        }
        nineGirdInfo.topMaskPath = cell.topMaskPath;
        nineGirdInfo.sourcePath = cell.sourcePath;
        nineGirdInfo.mainImagePath = cell.mainImagePath;
        // The crop frame for this cell comes from the template item's maskPath, or null when the
        // template has no item at this index.
        nineGirdInfo.maskImagePath = getNineGridPath(template.nineGrid, editIndex);
        nineGirdInfo.numberIndex = cell.numberIndex;
        nineGirdInfo.mode = cell.mode;
        nineGirdInfo.size = cell.size;
        nineGirdInfo.cropHeight = cell.size;
        nineGirdInfo.ratio = cell.ratio;
        nineGirdInfo.topHidden = cell.displayState == DisplayState.show;
        DiyNineGirdActivity.start(this, nineGirdRequestCode, nineGirdInfo, template.bitmapBackground);
    }

    /**
     * Reads the template and the optional grid paths from the intent and prepares the loading
     * views. A missing template shows a toast and finishes; the caller then returns early.
     */
    private void initData() {
        paint = new Paint();
        paint.setAntiAlias(true);

        tempId = getIntent().getStringExtra("extra_temp_id");
        template = getIntent().getParcelableExtra("template");
        if (template == null) {
            ToastUtil.show(this, R.string.activity_null_intent);
            finish();
        } else {
            fillDefaultNineGrid(template);
            // Recomputes the preview size only when the frame's size changes. Because
            // adjustPreviewSize calls requestLayout, reacting to every layout pass would keep
            // relaying out.
            previewFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (oldRight - oldLeft != right - left || oldBottom - oldTop != bottom - top) {
                        adjustPreviewSize(right - left, bottom - top);
                    }
                }
            });

            progressView.setOnCenterDraw(new CenterTextDraw(-1, 50));
            // The make button stays hidden until refreshViews runs after the first load finishes.
            makeButton.setVisibility(View.INVISIBLE);
            //加载圈
            loadStateView.setBackgroundTransparent();
            loadStateView.setClickable(false);
            loadStateView.setState(0);
            //数据接收
            nineGirdImagePath = getIntent().getStringExtra(PARAM_NINE_GIRD_IMAGE_PATH);
            nineGirdPickPath = getIntent().getStringExtra(PARAM_NINE_GIRD_IMAGE_PICK_PATH);
            if (!TextUtils.isEmpty(nineGirdImagePath)) {
                template.nineGrid.imagePath = nineGirdImagePath;
            }
            // The cover view's aspect ratio is the template cover's width / height, e.g. 1080 /
            // 1080 = 1.
            coverView.setAspectRatio(1f * template.cover.width / template.cover.height);
            coverView.setBitmapBackground(template.bitmapBackground);
            coverView.setOnClickListener(this);
        }
    }

    /**
     * Gives a template without grid data a 1080 x 1080 grid with an empty image path, so later
     * code can read template.nineGrid without null checks. An empty path makes
     * generateNineGridImages fall back to the default cover drawable.
     */
    void fillDefaultNineGrid(TemplateBean template) {
        if (template != null && template.nineGrid == null) {
            template.nineGrid = new CircleBean();
            template.nineGrid.imagePath = "";
            template.nineGrid.type = 2;
            template.nineGrid.width = 1080;
            template.nineGrid.height = 1080;
        }
    }

    /**
     * Results other than RESULT_OK, such as a cancel, change nothing, so the pending paths are
     * never promoted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == cropRequestCode) {
                Parcelable[] cropResults = data.getParcelableArrayExtra(DiyCropActivity.RESULT_ARRAY);
                if (cropResults.length > 0) {
                    CropResult[] resultArray = new CropResult[cropResults.length];
                    for (int i = 0; i < cropResults.length; i++) {
                        resultArray[i] = (CropResult) cropResults[i];
                    }
                    // Only the first crop result is used, since the picker is opened with a
                    // maximum of one image.
                    final String path = resultArray[0].uri.getPath();
                    if (pickMode == 0) {
                        cropResult = resultArray[0];//保存裁剪缩放后的参数
                    }
                    handleCroppedImage(path);
                }
            } else if (requestCode == nineGirdRequestCode) {
                // Copies the editor's result into the cell being edited. An empty top image hides
                // the top band in export; otherwise the band is shown with the returned image. The
                // cell bitmap is rebuilt on a worker.
                Parcelable parcelable = data.getParcelableExtra(DiyNineGirdActivity.PARAM_RESULT);
                if (parcelable != null) {
                    DiyNineGirdActivity.NineGirdInfo nineGirdInfo = (DiyNineGirdActivity.NineGirdInfo) parcelable;
                    final NineGridCell cell = nineGirdItems[editIndex];
                    cell.mainImagePath = nineGirdInfo.mainImagePath;
                    if (TextUtils.isEmpty(nineGirdInfo.topImagePath)) {
                        cell.displayState = DisplayState.hide;
                    } else {
                        cell.displayState = DisplayState.show;
                        cell.topImagePath = nineGirdInfo.topImagePath;
                    }
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            setNineGridImage(cell.mainImagePath, nineGirdInfo.sourcePath);
                        }
                    });
                }
            }
        }
    }

    //处理被裁剪的图片, 应用到界面

    void handleCroppedImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        loadStateView.setVisibility(View.VISIBLE);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (pickMode == 0) {
                    coverImagePath = path;
                    coverPickPath = pendingCoverPath;
                    coverBitmap = loadCoverBitmap(coverPickPath, template.cover);
                    refreshViews(0);
                } else if (pickMode == 1) {
                    iconImagePath = path;
                    iconPickPath = pendingIconPath;
                    Bitmap photo = loadCoverBitmap(iconImagePath, template.header);
                    headerBitmap = TemplateImageMaker.compose(template.header, photo, null, 0);
                    refreshViews(0);
                } else if (pickMode == 2) {
                    if (nineGirdWhole) {
                        nineGirdImagePath = path;
                        nineGirdPickPath = pendingNineGirdPath;
                        applyNineGridImage(path);
                    } else {
                        setNineGridImage(path, pendingNineGirdPath);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the bitmap of the cell at editIndex: it decodes the cropped image and, if the
     * template has a mask for that cell, draws the mask over it at the image's own size. The
     * source bitmaps are recycled once drawn into the new one; without a mask the decoded image is
     * used as is.
     */
    private void setNineGridImage(String nineGridImagePath, String sourcePath) {
        nineGirdItems[editIndex].sourcePath = sourcePath;
        nineGirdItems[editIndex].mainImagePath = nineGridImagePath;
        Bitmap original = BitmapFactory.decodeFile(nineGridImagePath);
        Bitmap mask;
        Bitmap composite;
        if (template.nineGrid.items != null
                && template.nineGrid.items.length > editIndex
                && (mask = BitmapFactory.decodeFile(template.nineGrid.items[editIndex].maskPath)) != null) {
            composite =
                    Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(composite);
            Rect rect = new Rect(0, 0, original.getWidth(), original.getHeight());
            canvas.drawBitmap(original, null, rect, paint);
            canvas.drawBitmap(mask, null, rect, paint);
            mask.recycle();
            original.recycle();
        } else {
            composite = original;
        }
        nineGirdItems[editIndex].bitmap = composite;
        refreshViews(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 加载模板
     */
    private void loadTemplate() {
        // The loading view stays visible until refreshViews hides it at the end of loadImages.
        loadStateView.setVisibility(View.VISIBLE);
        loadStateView.setLoadingHint(getString(R.string.maker_hint));
        Tracer.begin("preview");
        loadImages(template.nineGrid.imagePath);
    }

    //生成九宫格图片
    public void generateNineGridImages(String pickedImagePath, CircleBean data) {

        // If decoding fails, fallbackBitmap retries with the .jpg suffix added or removed.
        Bitmap bitmapOriginal = fallbackBitmap(pickedImagePath, TextUtils.isEmpty(pickedImagePath)
                ? BitmapFactory.decodeResource(getResources(), R.drawable.diy_make_circle_default_cover)
                : BitmapFactory.decodeFile(pickedImagePath));

        Canvas canvas = new Canvas();
        int width = bitmapOriginal.getWidth() / 3;
        int height = bitmapOriginal.getHeight() / 3;
        Rect srcRect = new Rect(0, 0, width, height);
        Rect dstRect = new Rect();
        String dir = DiyPreviewActivityForCircle.this.getTempDir();
        FileUtils.makeDirs(dir);
        updateLoadingHint(0.7f);
        String fileName;
        for (int i = 0; i < 9; i++) {
            int row = i / 3;
            int col = i % 3;
            dstRect.left = col * width;
            dstRect.top = row * height;
            dstRect.right = dstRect.left + width;
            dstRect.bottom = dstRect.top + height;
            Bitmap bitmap = Bitmap.createBitmap(bitmapOriginal.getWidth() / 3, bitmapOriginal.getHeight() / 3, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            // dstRect is the region read from the original and srcRect the whole tile it is drawn
            // into.
            canvas.drawBitmap(bitmapOriginal, dstRect, srcRect, paint);

            fileName = dir + i + ".jpg";
            // The tile is written to disk before any mask is drawn, so only the in-memory bitmap
            // stored on the cell carries the template mask.
            BitmapUtil.saveBitmap(bitmap, fileName, Bitmap.CompressFormat.JPEG);

            if (data.items != null
                    && data.items.length > i) {
                Bitmap tempBitmap = BitmapFactory.decodeFile(data.items[i].maskPath);
                if (tempBitmap != null) {
                    canvas.drawBitmap(tempBitmap, null, srcRect, paint);
                    tempBitmap.recycle();
                }
            }

            //记录
            nineGirdItems[i].bitmap = bitmap;
            nineGirdItems[i].mainImagePath = fileName;
            // The loading hint goes from 60% for tile 0 to about 86% for tile 8, as 0.6 + 8 *
            // 0.0333 is 0.866.
            updateLoadingHint(0.6f + i * 0.033333335f);
        }
    }

    /**
     * Can be called from any thread; the value is posted to the arc progress view as a whole
     * percent, so 0.55 shows 55.
     */
    public void updateProgress(final float progress) {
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
     * Posts a "loading N%" text to the load state view; the float is cut to a whole percent, and
     * setState(1) switches the view out of its initial state.
     */
    public void updateLoadingHint(final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadStateView != null) {
                    String hintPercent = AppContext.getCurrentContext().getResources()
                            .getString(R.string.loading_ing) + (int) (progress * 100) + "%";
                    loadStateView.setLoadingHint(hintPercent);
                    loadStateView.setState(1);
                }
            }
        });
    }


    public void notifySaved(final String path, final String videoPath) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onVideoSaved(path, videoPath);
            }
        });
    }

    /**
     * Safe to call from workers because all view work is posted to the main thread. It hides the
     * loader, shows the make button and pushes the current cover, mask, avatar and cell bitmaps
     * into their views. The status argument is not read.
     */
    public void refreshViews(int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadStateView != null) {
                    loadStateView.setState(0);
                    loadStateView.setVisibility(View.GONE);
                    //make按钮
                    makeButton.setVisibility(View.VISIBLE);

                    if (coverBitmap != null) {
                        // Works on a copy, so the stored cropResult keeps the crop-time numbers.
                        // If the crop was made in a view 1080 wide and coverView is now 540 wide,
                        // wZoom is 0.5 and cropWidth and both offsets are halved.
                        CropResult scaled = cropResult != null ? new CropResult(cropResult) : null;
                        if (scaled != null) {
                            float wZoom = coverView.getWidth() * 1.0f / scaled.viewWidth;
                            scaled.cropWidth *= wZoom;
                            scaled.offsetX *= wZoom;
                            scaled.offsetY *= wZoom;
                        }
                        coverTransform = coverView.setImage(0, coverBitmap, null, scaled);
                    }

                    if (coverMaskBitmap != null) {
                        coverMaskView.setImageBitmap(coverMaskBitmap);
                    }
                    // Without a composed avatar, all three avatar spots fall back to the default
                    // header drawable.
                    if (headerBitmap != null) {
                        iconView.setImageBitmap(headerBitmap);
                        praiseIconView.setImageBitmap(headerBitmap);
                        smallIconView.setImageBitmap(headerBitmap);
                    } else {
                        iconView.setImageResource(R.drawable.diy_make_circle_default_header);
                        praiseIconView.setImageResource(R.drawable.diy_make_circle_default_header);
                        smallIconView.setImageResource(R.drawable.diy_make_circle_default_header);
                    }
                }

                //九宫格
                for (int i = 0; i < 9; i++) {
                    NineGridCell cell = nineGirdItems[i];
                    ImageView imageView = cell.imageView;
                    Bitmap bitmap = cell.bitmap;
                    if (bitmap != null && imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    /**
     * fit the preview container into the given size at a 9:16 ratio
     */
    private void adjustPreviewSize(int width, int height) {
        // The 4 pixels are the 2-pixel border on each side, which applyPreviewSize adds back
        // around the preview background. 0.5625 is 9 / 16. A 1204 x 1924 frame gives 1200 x 1920,
        // ratio 0.625, so it is height-bound: w = 1080 and h = 1920. A 1084 x 2404 frame gives
        // 1080 x 2400, ratio 0.45, so it is width-bound: w = 1080 and h = 1920.
        width -= 4;//minus border size
        height -= 4;
        int w, h;
        float ratio = 1f * width / height;
        if (ratio > 0.5625) {
            //width is too long
            w = (int) (height * 0.5625f);
            h = height;
        } else {
            w = width;
            h = (int) (width / 0.5625f);
        }
        applyPreviewSize(w, h, 2);
        rootView.requestLayout();
    }

    /**
     * Runs on the main thread after export. It records resultPath, the export folder ending in
     * "/", together with the screenshot path, broadcasts event_diy_save, opens the local preview
     * with the folder's cover.jpg and closes this screen.
     */
    public void onVideoSaved(String resultPath, String videoPath) {
        DownloadRecord record = DownloadRecord.create(resultPath, videoPath, "" + template.id);
        RecordManager.getInstance().add(record);

        EventCenter.getInstance().post("event_diy_save", null);

        if (progressBg != null) {
            progressBg.setVisibility(View.GONE);
        }
        Log.e("pdw", "video path:" + videoPath);
        ToastUtil.show(this, R.string.diy_make_success);

        //预览
        String templateIdString = template != null ? "" + template.id : tempId;
        String coverPath = resultPath + FILE_NAME_COVER;
        LocalPicPreviewActivity.start(AppContext.getContext(),
                true, videoPath, true, templateIdString, true, true, coverPath);
        finish();
    }

    //生成输出路径

    private static String makeOutputPath(String fileName) {
        if (fileName == null) {
            fileName = "";
        }
        String path = AppConfig.getBaseDir() + "maker/circle/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        path += fileName + System.currentTimeMillis() + ".zzzz";
        return path;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each export goes into its own timestamped folder under the DIY dir, so exports never
     * overwrite each other; all file work runs on a worker.
     */
    private void startExport() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String dir = AppConfig.getDiyDir() + "circle/" + System.currentTimeMillis() + "/";
                FileUtils.makeDirs(dir);

                exportAll(dir);
            }
        });
    }

    /**
     * Writes the files in a fixed order and reports progress along the way: cover 0.2, avatar 0.3,
     * screenshot 0.5, grid cells 0.55 to 0.95, then 1.0, and finally notifySaved. The avatar file
     * is skipped when no avatar bitmap exists.
     */
    private void exportAll(String dir) {
        exportCover(dir);
        updateProgress(0.2f);
        if (headerBitmap != null) {
            headerPath = dir + headerFileName;
            BitmapUtil.saveBitmap(headerBitmap, headerPath);
            FileUtils.scanFile(new File(headerPath));
        }
        updateProgress(0.3f);
        String screenshotPath = captureScreenshot();

        updateProgress(0.5f);
        exportNineGridImages(dir);

        updateProgress(1f);
        notifySaved(dir, screenshotPath);
    }

    /**
     * Renders the cover bitmap at the template's cover size with the user's pan and zoom from
     * coverTransform, then composes the template overlay on top. Nothing is saved when there is no
     * cover bitmap or the composition returns null.
     */
    private void exportCover(String dir) {
        if (coverBitmap != null) {
            coverPath = dir + FILE_NAME_COVER;
            Bitmap coverToSave = coverView.createTransformedBitmap(coverBitmap, (int) template.cover.width, (int) template.cover.height, coverTransform);
            Bitmap mergedCover = TemplateImageMaker.compose(template.cover, coverToSave, null, 0);
            if (mergedCover != null) {
                BitmapUtil.saveBitmap(mergedCover, coverPath);
                FileUtils.scanFile(new File(coverPath));
            }
        }
    }

    /**
     * Hides the edit badges and masks before the drawing cache is taken, so the exported
     * screenshot shows the finished look. For each cell, child 1 is the grid mask and child 2 the
     * number mark when present.
     */
    private void hideEditMarks() {
        previewContainer.findViewById(R.id.iv_cover_edit_mask).setVisibility(View.INVISIBLE);
        previewContainer.findViewById(R.id.iv_cover_edit).setVisibility(View.INVISIBLE);
        previewContainer.findViewById(R.id.iv_icon_mask).setVisibility(View.INVISIBLE);
        previewContainer.findViewById(R.id.iv_icon_edit).setVisibility(View.INVISIBLE);
        previewContainer.findViewById(R.id.iv_small_icon_mask).setVisibility(View.INVISIBLE);
        previewContainer.findViewById(R.id.iv_small_icon_edit).setVisibility(View.INVISIBLE);

        ViewGroup sudokuLayout = this.sudokuLayout;
        for (int i = 0; i < 3; i++) {
            LinearLayout row = (LinearLayout) sudokuLayout.getChildAt(i);
            for (int j = 0; j < 3; j++) {
                FrameLayout layout = (FrameLayout) row.getChildAt(j);
                View edit = layout.getChildAt(1);
                if (edit != null) {
                    edit.setVisibility(View.INVISIBLE);
                }
                View mask = layout.getChildAt(2);
                if (mask != null) {
                    mask.setVisibility(View.INVISIBLE);
                }
            }
        }

        coverView.hideEditState();
    }

    /**
     * Scales the whole captured preview into a 720 x 1280 bitmap and saves it at a fresh
     * makeOutputPath. The path is returned even when there was no screenshot, in which case no
     * file is written there.
     */
    private String captureScreenshot() {
        int output_width = 720;
        int output_height = 1280;
        String path = makeOutputPath("");
        if (screenshot != null) {
            Bitmap cropped = cropBitmap(screenshot, new Rect(0, 0, output_width, output_height));
            if (cropped != null) {
                BitmapUtil.saveBitmap(cropped, path);
            }
            //回收资源
            screenshot.recycle();
        }
        return path;
    }

    /**
     * Draws the entire source, as the null source rect means, into a new bitmap the size of
     * outRect, with filtering and anti-aliasing for a smooth resize. Only the rect's width and
     * height affect the output size.
     */
    public static Bitmap cropBitmap(Bitmap source, Rect outRect) {
        Bitmap output = Bitmap.createBitmap(outRect.width(), outRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        canvas.setDrawFilter(pfd);
        canvas.drawBitmap(source, null, outRect, paint);
        return output;
    }

    /**
     * Writes NineGrid_1.jpg to NineGrid_9.jpg, going from cell 8 down to cell 0. Cells whose top
     * band is shown get the three-band composite; the others save their tile bitmap as is.
     * Progress moves from 0.55 after the first file to 0.95 after the last.
     */
    private void exportNineGridImages(final String dir) {
        if (!exportNineGrid) {
            return;
        }
        FileUtils.makeDirs(dir);
        for (int i = 8; i >= 0; i--) {
            String path = dir + nineGridPrefix + (i + 1) + ".jpg";
            if (nineGirdItems[i].displayState == DisplayState.show) {
                drawNineGridImage(path, nineGirdItems[i]);
            } else {
                BitmapUtil.saveBitmap(nineGirdItems[i].bitmap, path);
            }
            FileUtils.scanFile(new File(path));
            updateProgress(0.5f + 0.05f * (9 - i));
        }
    }

    /**
     * Builds one tall image from a top band, the cell bitmap and a bottom band. Each band is
     * baseHeight high and the middle is height high.
     */
    private void drawNineGridImage(String path, NineGridCell cell) {

        // A 1080-wide grid gives bands 360 wide. baseHeight is width / ratio, so ratio 0.5 makes
        // each band 720 high.
        int width = (int) template.nineGrid.width / 3;
        int height = (int) template.nineGrid.width / 3;
        if (width <= 0 || height <= 0) {
            width = cell.bitmap.getWidth();
            height = cell.bitmap.getHeight();
        }
        final int baseHeight = (int) (width * 1f / cell.ratio);
        Canvas canvas = new Canvas();
        Bitmap bitmap0 = Bitmap.createBitmap(width, height + baseHeight + baseHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap0);
        Rect rect = new Rect();

        //顶部背景
        canvas.drawColor(0xFF22273C);

        //顶部图片
        Bitmap tempBitmap = null;
        Bitmap tempBitmap1 = null;
        Bitmap tempBitmap2 = null;
        String topImagePath = cell.topImagePath;
        // Same top image order as editNineGrid: the cell's own image, then the last whole-grid
        // pick, then the template grid image.
        if (TextUtils.isEmpty(cell.topImagePath)) {
            if (!TextUtils.isEmpty(nineGirdPickPath)) {
                topImagePath = nineGirdPickPath;
            } else {
                topImagePath = template.nineGrid.imagePath;
            }
        }
        tempBitmap = BitmapFactory.decodeFile(topImagePath);
        if (tempBitmap != null) {
            float ratio2 = tempBitmap.getWidth() * 1f / tempBitmap.getHeight();
            //按比例缩小
            if (ratio2 > cell.ratio) {
                rect.left = 0;
                rect.right = width;
                int h = (int) (width / ratio2);
                rect.top = (baseHeight - h) / 2;
                rect.bottom = rect.top + h;
            } else {
                rect.top = 0;
                rect.bottom = baseHeight;
                int w = (int) (ratio2 * baseHeight);
                rect.left = (width - w) / 2;
                rect.right = rect.left + w;
            }
            canvas.drawBitmap(tempBitmap, null, rect, paint);
        }

        //蒙板模板
        if (!TextUtils.isEmpty(cell.topMaskPath)) {
            tempBitmap1 = BitmapFactory.decodeFile(cell.topMaskPath);
        }
        if (tempBitmap1 != null) {
            float ratio2 = tempBitmap1.getWidth() * 1f / tempBitmap1.getHeight();
            //按比例缩小
            if (ratio2 > cell.ratio) {
                rect.left = 0;
                rect.right = width;
                int h = (int) (width / ratio2);
                rect.top = (baseHeight - h) / 2;
                rect.bottom = rect.top + h;
            } else {
                rect.top = 0;
                rect.bottom = baseHeight;
                int w = (int) (ratio2 * baseHeight);
                rect.left = (width - w) / 2;
                rect.right = rect.left + w;
            }
            canvas.drawBitmap(tempBitmap1, null, rect, paint);
        }

        //底部背景图 随机
        tempBitmap2 = randomBottomImage();

        // The bottom band starts below the top band and the middle cell. Here the test is the
        // other way round: images narrower than the band ratio span the full width and are
        // centered on the band, while wider ones take the band's height and are centered
        // horizontally.
        int top = baseHeight + height;
        if (tempBitmap2 != null) {
            float ratio2 = tempBitmap2.getWidth() * 1f / tempBitmap2.getHeight();
            //按比例缩小
            if (ratio2 < cell.ratio) {
                rect.left = 0;
                rect.right = width;
                int h = (int) (width / ratio2);
                rect.top = top + (baseHeight - h) / 2;
                rect.bottom = rect.top + h;
            } else {
                rect.top = top;
                rect.bottom = top + baseHeight;
                int w = (int) (ratio2 * baseHeight);
                rect.left = (width - w) / 2;
                rect.right = rect.left + w;
            }
            canvas.drawBitmap(tempBitmap2, null, rect, paint);
        }


        // The cell bitmap is drawn last, stretched into the middle band between the two bands.
        rect.left = 0;
        rect.right = width;
        rect.top = baseHeight;
        rect.bottom = height + baseHeight;
        canvas.drawBitmap(cell.bitmap, null, rect, paint);

        BitmapUtil.saveBitmap(bitmap0, path);
    }

    /**
     * Math.random is in [0, 1), so the index is always 0 to 5 and stays inside the six bottom
     * images.
     */
    private Bitmap randomBottomImage() {
        int index = (int) (Math.random() * 6);
        int res = bottomImageRes[index];
        return BitmapFactory.decodeResource(getResources(), res);
    }

    /**
     * First load on a worker. It decodes the cover, falling back to the default drawable, and
     * keeps only the first cover mask. It composes the avatar, using the cover's corner radius
     * when there is a cover. It then slices the grid, saves the merged grid mask picture and posts
     * a refresh. The loading hint steps through 20%, 40% and 60% between these stages.
     */
    private void loadImages(final String pickedImagePath) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<DanmuItem> danmuList = null;
                if (template.getDanmuTexts() != null) {
                    danmuList = buildDanmuList(template, null);
                }
                updateLoadingHint(0.2f);
                //封面
                if (template.cover != null) {
                    Bitmap original = BitmapFactory.decodeFile(template.cover.imagePath);
                    if (original == null) {
                        original = BitmapFactory.decodeResource(getResources(), R.drawable.diy_make_circle_default_cover);
                    }

                    //蒙板
                    if (template.cover.items != null && template.cover.items.length > 0) {
                        //默认只取第一个蒙版
                        coverMaskBitmap = BitmapFactory.decodeFile(template.cover.items[0].maskPath);
                    }
                    coverBitmap = original;
                }
                updateLoadingHint(0.4f);
                //头像
                if (template.header != null) {
                    //头像生成
                    Bitmap original = BitmapFactory.decodeFile(template.header.imagePath);
                    if (original == null) {
                        original = BitmapFactory.decodeResource(getResources(), R.drawable.diy_make_circle_default_header);
                    }

                    int cornerRadius = template.cover != null ? template.cover.cornerRadius : 0;
                    headerBitmap = TemplateImageMaker.compose(template.header, original, danmuList, cornerRadius);
                }

                updateLoadingHint(0.6f);

                //Nine gird
                generateNineGridImages(pickedImagePath, template.nineGrid);

                // The merged grid picture comes from the template alone and is saved as the crop
                // frame used when the whole grid is replaced.
                Bitmap ninePic = TemplateImageMaker.createNineGridBitmap(template.nineGrid);
                saveNinePng(ninePic);
                refreshViews(0);
            }
        });
    }

    /**
     * Always writes the same nine.png under maker/circle/, replacing any earlier one, and records
     * its path only if a bitmap was given.
     */
    public void saveNinePng(Bitmap ninePng) {
        if (ninePng != null) {
            String dir = AppConfig.getBaseDir() + "maker/circle/";
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            BitmapUtil.saveBitmap(ninePng, dir + "nine.png", Bitmap.CompressFormat.PNG);
            ninePngPath = dir + "nine.png";
        }
    }

    //保证图片存在, 如果不存在几个变种再尝试找到它们

    Bitmap fallbackBitmap(String path, Bitmap bitmap) {
        if (bitmap == null && !TextUtils.isEmpty(path)) {
            String newPath = path;
            if (newPath.endsWith(".jpg")) {
                newPath = newPath.substring(0, newPath.length() - 4);
            } else {
                newPath += ".jpg";
            }
            bitmap = BitmapFactory.decodeFile(newPath);
        }
        return bitmap;
    }

    /**
     * With a null info this returns null. Otherwise it makes one entry per template text, in
     * order, preferring the user's text at the same index when it is non-empty, and adding an
     * empty item where no text remains, so positions keep matching the template.
     */
    private ArrayList<DanmuItem> buildDanmuList(TemplateBean template, DiyMakeEditInfo info) {
        ArrayList<DanmuItem> danmuList = null;
        if (info != null) {
            danmuList = new ArrayList<>();
            int count = template.getDanmuTexts().size();
            for (int i = 0; i < count; i++) {
                TemplateBean.DanmuText param = (TemplateBean.DanmuText) template.getDanmuTexts().get(i);
                DanmuItem entity;
                String text = param.text;
                if (i < info.danmuTexts.size() && !TextUtils.isEmpty(info.danmuTexts.get(i))) {
                    text = info.danmuTexts.get(i);
                }
                //无文字时添加空项
                if (TextUtils.isEmpty(text)) {
                    entity = new DanmuItem();
                    entity.text = "";
                    danmuList.add(entity);
                } else {
                    entity = DanmuFactory.create(param);
                    entity.text = text;
                    danmuList.add(entity);
                }
            }
        }

        return danmuList;
    }

    /**
     * Opens the picker for images only, without camera, crop or GIFs, preselecting imageList.
     * Every caller passes a maximum of 1, and a non-empty result goes to handlePickedImages only
     * while a template is loaded.
     */
    private void openImagePicker(int maxSelectCount, ArrayList<String> imageList) {
        ImagePicker.with(new PhotoImageLoader())
                .maxCount(maxSelectCount)
                .spanCount(3)
                .multiMode(true)
                .showCamera(false)
                .crop(false)
                .showVideo(false)
                .showImage(true)
                .maxVideoDuration(120000L)
                .showGif(false)
                .showAlbum(true)
                .singlePreview(true)
                .filterPaths(new ArrayList())
                .selectedPaths(imageList)
                .start(this, new OnImagePickListener() {
                    @Override
                    public void onPicked(ArrayList<ImageItem> result) {
                        if (result != null && result.size() > 0) {
                            if (template != null) {
                                ArrayList<String> imagePaths = new ArrayList<>();
                                for (int i = 0; i < result.size(); i++) {
                                    ImageItem imageItem = result.get(i);
                                    imagePaths.add(imageItem.path);
                                }

                                handlePickedImages(imagePaths);
                            }
                        }
                    }
                });
    }

    //处理选中的图片
    private void handlePickedImages(ArrayList<String> pickedImagePaths) {
        String outputs[] = new String[1];
        if (pickMode == 0) {
            pendingCoverPath = pickedImagePaths.get(0);
            String path = getNineGridPath(template.cover, 0);
            if (path != null) {
                outputs[0] = path;
            }
        } else if (pickMode == 1) {
            pendingIconPath = pickedImagePaths.get(0);
            String path = getNineGridPath(template.header, 0);
            if (path != null) {
                outputs[0] = path;
            }
        } else if (pickMode == 2) {
            pendingNineGirdPath = pickedImagePaths.get(0);
            String path;
            if (nineGirdWhole) {
                //整屏
                path = ninePngPath;
            } else {
                path = getNineGridPath(template.nineGrid, editIndex);
            }
            if (path != null) {
                outputs[0] = path;
            }
        }

        boolean noFrame = false;
        if (pickMode == 2 && nineGirdWhole) {
            noFrame = true;
        }
        DiyCropActivity.start(this, CropResult.Type.PIC, pickedImagePaths, 0, cropRequestCode, template, outputs, 1, noFrame);
    }

    //图片加载, 按模板尺寸解码
    Bitmap loadCoverBitmap(String path, CircleBean data) {
        Bitmap bitmap = null;
        if (data != null) {
            BitmapDecoder.Result bmpGroup = BitmapDecoder.decode(path, (int) data.width, (int) data.height, true, true);
            if (bmpGroup != null) {
                bitmap = bmpGroup.bitmap;
            }
        }
        return bitmap;
    }

    //获取元素路径

    private String getNineGridPath(CircleBean coverOrIcon, int i) {
        String path = null;
        if (coverOrIcon != null
                && coverOrIcon.items != null
                && coverOrIcon.items.length > i) {
            path = coverOrIcon.items[i].maskPath;
        }
        return path;
    }

    /**
     * Runs on the worker: it reslices all nine tiles from the newly cropped grid image and then
     * refreshes.
     */
    private void applyNineGridImage(String path) {
        generateNineGridImages(path, template.nineGrid);
        refreshViews(0);
    }

    /**
     * default_type is the starting value. initNineGridItems always replaces it with show or hide,
     * and only show makes export build the three-band image.
     */
    enum DisplayState {
        default_type,
        show,
        hide;
    }

    /**
     * Toggles child 2 of each cell frame, the number mark, to visible in grid mode 1 or for
     * enabled cells and invisible otherwise. The argument is not read.
     */
    void updateNineGridMarks(boolean nineGirdWhole) {
        //编号
        ViewGroup sudokuLayout = this.sudokuLayout;
        for (int i = 0; i < 3; i++) {
            LinearLayout row = (LinearLayout) sudokuLayout.getChildAt(i);
            for (int j = 0; j < 3; j++) {
                FrameLayout layout = (FrameLayout) row.getChildAt(j);
                View mask = layout.getChildAt(2);
                if (mask != null) {
                    if (template.nineGrid.mode == 1) {
                        mask.setVisibility(View.VISIBLE);
                    } else if (nineGirdItems[i * 3 + j].enabled) {
                        mask.setVisibility(View.VISIBLE);
                    } else {
                        mask.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Both answers start the export; yes also writes the per-cell images, no skips them.
     */
    private void showExportDialog() {
        TipDialog dialog = new TipDialog(this
                , null
                , getString(R.string.diy_make_export_tips)
                , getString(R.string.diy_make_common_no)
                , getString(R.string.diy_make_common_yes));
        dialog.setListener(new TipDialog.Listener() {
            @Override
            public void onPositiveClick(View v) {
                exportNineGrid = true;

                EventReporter.onEvent(AppContext.getContext(), 33300007, R.string.diy_make_circle_export_yes);

                doExport();
            }

            @Override
            public void onNegativeClick(View v) {
                exportNineGrid = false;

                EventReporter.onEvent(AppContext.getContext(), 33300007, R.string.diy_make_circle_export_no);

                doExport();
            }
        });
        dialog.show();
    }

    /**
     * Must run on the main thread: it shows the progress overlay, hides edit marks and takes the
     * drawing cache before handing the rest to a worker, so the screenshot matches what is on
     * screen.
     */
    private void doExport() {
        //view
        progressBg.setVisibility(View.VISIBLE);
        hideEditMarks();

        previewContainer.setDrawingCacheEnabled(true);
        previewContainer.buildDrawingCache();
        screenshot = previewContainer.getDrawingCache();

        startExport();
    }


    /**
     * Shared scratch folder for the grid tiles; it is deleted in onDestroy.
     */
    public static String getTempDir() {
        return AppConfig.getDiyDir() + "circle/" + "temp" + "/";
    }

    private void showTutorial() {
        String title = getString(R.string.diy_make_circle_tutorial_title1);
        String content = getString(R.string.diy_make_circle_tutorial_content1);
        int imgs[] = new int[]{R.drawable.circle_tutorial_1
                , R.drawable.circle_tutorial_2, R.drawable.circle_tutorial_3
        };
        tutorialDialog = new CircleTutorialDialog(this, title, content, imgs);
        tutorialDialog.setOnClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tutorialDialog != null) {
                    tutorialDialog.dismiss();
                }
            }
        });
        tutorialDialog.show();
    }

    CircleTutorialDialog tutorialDialog;
    GuideDialog guideDialog;

    /**
     * Clears the setting before showing the guide, so it appears only while AppSettings still
     * reports it should. It cannot be cancelled by back or an outside tap; only its close or
     * tutorial buttons dismiss it.
     */
    private void showGuideDialog() {
        if (AppSettings.shouldShowCircleGuide()) {
            AppSettings.setShowCircleGuide(false);
            guideDialog = new GuideDialog(this);
            guideDialog.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideDialog.dismiss();
                }
            });
            guideDialog.setOnTutorialClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTutorial();
                    guideDialog.dismiss();
                }
            });
            guideDialog.getWindow().setDimAmount(0.8f);
            guideDialog.setCanceledOnTouchOutside(false);
            guideDialog.setCancelable(false);
            guideDialog.show();
        }
    }
}
