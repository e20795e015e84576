/*
 * Gives every screen a status bar color at creation, taken from the primary color unless a
 * subclass overrides getStatusBarColor or turns it off with isThemeColorEnabled; setStatusBarColor
 * changes it later from a color resource. Before Lollipop none of this changes anything.
 */
package video.plugin.felink.com.lib_core_extend.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.dalneno.foregroundpaper.mainbundle.R;

/** The base of the app's screens. */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window exists; subclasses change the color through
        // these two hooks rather than by overriding onCreate.
        if (isThemeColorEnabled()) {
            applyStatusBarColor(getStatusBarColor());
        }
    }

    public int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    public boolean isThemeColorEnabled() {
        return true;
    }

    public boolean canSlideBack() {
        return false;
    }

    /**
     * Takes a color resource id, not a color value, and resolves it before applying it.
     */
    public void setStatusBarColor(int colorRes) {
        applyStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    private void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }
}
