/*
 * Shows a title, a message, an optional extra view and two buttons from the dialog_tip layout.
 * Empty text hides its view, so a null negative label removes that button. Each button dismisses
 * the dialog first and then calls the listener, if one is set.
 */
package felinkad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;

/** A question dialog. */
public class TipDialog extends Dialog {

    public interface Listener {
        void onPositiveClick(View view);

        /**
         * The default is empty, so single-answer users implement only the positive click.
         */
        default void onNegativeClick(View view) {
        }
    }

    private Listener listener;

    public TipDialog(Context context, String title, CharSequence message, String negative, CharSequence positive) {
        this(context, title, message, null, negative, positive);
    }

    public TipDialog(Context context, String title, CharSequence message, View content, String negative, CharSequence positive) {
        super(context);
        // Window features must be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        showText(R.id.tv_tip_title, title);
        showText(R.id.tv_tip_message, message);
        if (content != null) {
            ((ViewGroup) findViewById(R.id.fl_tip_content)).addView(content);
        }
        showText(R.id.btn_tip_negative, negative);
        showText(R.id.btn_tip_positive, positive);
        findViewById(R.id.btn_tip_negative).setOnClickListener(v -> {
            dismiss();
            // The listener is read at click time, so calling setListener after construction still
            // takes effect, and a null listener only dismisses.
            if (listener != null) {
                listener.onNegativeClick(v);
            }
        });
        findViewById(R.id.btn_tip_positive).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onPositiveClick(v);
            }
        });
    }

    public TipDialog(Context context, String title, CharSequence link, String negative, CharSequence positive,
                     boolean dismissOnLinkClick, View.OnClickListener linkClick) {
        this(context, title, link, negative, positive);
        // Tapping the message text dismisses the dialog and then runs linkClick, which must not be
        // null; the button listener is not involved.
        findViewById(R.id.tv_tip_message).setOnClickListener(v -> {
            dismiss();
            linkClick.onClick(v);
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void showText(int id, CharSequence text) {
        TextView view = findViewById(id);
        view.setText(text);
        // TextUtils.isEmpty treats null and zero-length text alike, so both hide the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
