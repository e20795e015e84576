/*
 * Wraps a focusable bottom PopupWindow that shows picked material thumbnails and editable danmu
 * text fields, forwards its button taps to a DiyMakeView, and keeps the user's choices in an
 * EditData. Crop results set the materials and type, either a static list or a single dynamic one,
 * while typed text reaches EditData only through collectEditData. toEditInfo copies the lists out
 * so the result can be passed on. setCallback must be called before any button is tapped, since
 * the listeners call the callback without a null check.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.CropResult;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeEditInfo;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeView;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The edit panel of the DIY make screen, a popup at the bottom. */
public class DiyMakeEditPanel {

    /**
     * type picks how thumbnails are drawn, path is the first material or null, and texts holds
     * either restored or collected field contents.
     */
    public static class EditData {
        public int type = TemplateBean.TYPE_STATIC;
        public String path;
        public ArrayList<String> materials = new ArrayList<>();
        public List<String> texts = new ArrayList<>();

        public boolean hasMaterial() {
            return !materials.isEmpty();
        }

        /**
         * The lists are copied, so later edits to this EditData do not change the returned info;
         * type and path are not carried over.
         */
        public DiyMakeEditInfo toEditInfo() {
            DiyMakeEditInfo info = new DiyMakeEditInfo();
            info.materials = new ArrayList<>(materials);
            info.danmuTexts = new ArrayList<>(texts);
            return info;
        }
    }

    private final Activity activity;
    private final PopupWindow popup;
    private final TextView addButton;
    private final LinearLayout materialRow;
    private final LinearLayout textGroup;
    private DiyMakeView callback;
    private EditData editData = new EditData();
    /**
     * Kept only from the multi-crop path; the single dynamic crop and reset both clear it.
     */
    private CropResult[] lastCropResults;

    public DiyMakeEditPanel(Activity activity, PopupWindow.OnDismissListener dismissListener) {
        this.activity = activity;
        View content = LayoutInflater.from(activity).inflate(R.layout.diy_make_edit_panel, null);
        // The final true makes the popup focusable, which its EditText fields need to receive
        // keyboard input.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xF0FFFFFF));
        popup.setOnDismissListener(dismissListener);
        addButton = content.findViewById(R.id.tv_edit_add);
        materialRow = content.findViewById(R.id.ll_edit_materials);
        textGroup = content.findViewById(R.id.ll_edit_texts);
        addButton.setOnClickListener(v -> callback.pickMedia());
        content.findViewById(R.id.tv_edit_make).setOnClickListener(v -> callback.onMakeNow(false, false));
        // Closing asks for confirmation only once a material has been picked; otherwise it
        // dismisses at once, which runs the dismiss listener given to the constructor.
        content.findViewById(R.id.iv_edit_close).setOnClickListener(v -> {
            if (editData.hasMaterial()) {
                callback.confirmGiveUp();
            } else {
                dismiss();
            }
        });
    }

    public void setCallback(DiyMakeView callback) {
        this.callback = callback;
    }

    /**
     * Showing a window on an activity that is finishing can fail, so that case is skipped.
     */
    public void show(View anchor, int x, int y) {
        if (!activity.isFinishing()) {
            popup.showAtLocation(anchor, Gravity.BOTTOM, x, y);
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    /**
     * Hides the keyboard using the popup content's window token; passing destroyed as true also
     * drops the callback reference.
     */
    public void handleDismiss(boolean destroyed) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(popup.getContentView().getWindowToken(), 0);
        if (destroyed) {
            callback = null;
        }
    }

    /**
     * Clears the text fields as well; they come back only through setDanmuTexts.
     */
    public void reset() {
        editData = new EditData();
        lastCropResults = null;
        textGroup.removeAllViews();
        showMaterials();
    }

    public void setAddLabel(String label) {
        addButton.setText(label);
    }

    /**
     * Elements must be TemplateBean.DanmuText; the fields are replaced, but EditData.texts is
     * untouched until collectEditData reads them.
     */
    public void setDanmuTexts(List danmuTexts) {
        textGroup.removeAllViews();
        for (Object text : danmuTexts) {
            EditText edit = (EditText) LayoutInflater.from(activity).inflate(R.layout.diy_make_edit_text, textGroup, false);
            edit.setText(((TemplateBean.DanmuText) text).text);
            textGroup.addView(edit);
        }
    }

    public EditData getEditData() {
        return editData;
    }

    /**
     * Replaces texts with the current field contents in on-screen order and returns the same
     * EditData object, not a copy.
     */
    public EditData collectEditData() {
        editData.texts = new ArrayList<>();
        for (int i = 0; i < textGroup.getChildCount(); i++) {
            editData.texts.add(((EditText) textGroup.getChildAt(i)).getText().toString());
        }
        return editData;
    }

    public CropResult[] getLastCropResults() {
        return lastCropResults;
    }

    /**
     * Crops A and B give materials [A, B] and path A; an empty array gives no materials and a null
     * path.
     */
    public void setCropResults(CropResult[] crops, boolean hasMusic) {
        lastCropResults = crops;
        editData.type = TemplateBean.TYPE_STATIC;
        editData.materials = new ArrayList<>();
        for (CropResult crop : crops) {
            editData.materials.add(crop.source);
        }
        editData.path = editData.materials.isEmpty() ? null : editData.materials.get(0);
        showMaterials();
    }

    /**
     * A single dynamic material; the static crop results are dropped, so they cannot be reused
     * afterwards.
     */
    public void setCropResult(CropResult crop, boolean hasMusic) {
        lastCropResults = null;
        editData.type = TemplateBean.TYPE_DYNAMIC;
        editData.materials = new ArrayList<>();
        editData.materials.add(crop.source);
        editData.path = crop.source;
        showMaterials();
    }

    /**
     * type is kept as it was, and the restored texts go into EditData only, not into the on-screen
     * fields.
     */
    public void restoreEditInfo(DiyMakeEditInfo info) {
        if (info == null) {
            return;
        }
        editData.materials = new ArrayList<>(info.materials);
        editData.path = editData.materials.isEmpty() ? null : editData.materials.get(0);
        editData.texts = new ArrayList<>(info.danmuTexts);
        showMaterials();
    }

    /**
     * Static materials show their own picture from the file, dynamic ones a fixed video icon, each
     * 48 dp square with a 6 dp gap.
     */
    private void showMaterials() {
        materialRow.removeAllViews();
        float density = activity.getResources().getDisplayMetrics().density;
        for (String path : editData.materials) {
            ImageView thumb = new ImageView(activity);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density));
            params.rightMargin = (int) (6 * density);
            materialRow.addView(thumb, params);
            if (editData.type == TemplateBean.TYPE_STATIC) {
                ImageLoader.getInstance().displayImage(android.net.Uri.fromFile(new File(path)).toString(), thumb);
            } else {
                thumb.setImageResource(R.drawable.diy_material_video);
            }
        }
    }
}
