/*
 * Shows a small white-on-accent text bubble below a view's end edge; tapping the bubble or
 * touching outside it dismisses it.
 */
package felinkad.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;

/** Small popups. */
public class PopupHelper {

    public static PopupWindow showTip(Context context, View anchor, int text, View.OnClickListener onClick) {
        // An anchor not yet attached to a window has no token, and showing against it would fail,
        // so null is returned instead.
        if (anchor.getWindowToken() == null) {
            return null;
        }
        TextView content = new TextView(context);
        content.setText(R.string.video_detail_give_tip);
        content.setTextColor(Color.WHITE);
        content.setBackgroundResource(R.drawable.bg_detail_button_accent);
        // 8 dp in pixels: at density 3 this is 24 px, giving 48 px left and right and 24 px top
        // and bottom.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding * 2, padding, padding * 2, padding);
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        content.setOnClickListener(v -> popup.dismiss());
        popup.showAsDropDown(anchor, 0, 0, Gravity.END);
        return popup;
    }
}
