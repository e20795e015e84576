package felinkad.foreground;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.dalneno.corelib.common.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import felinkad.scene.SceneKeys;

/**
 * The scenes of each effect type: the apps (package names, or SceneKeys) in which it shows.
 * Type 6 is the foreground overlay; the app picker's background and WeChat-theme types use 1 and 2.
 */
public class ForegroundConfig {
    public static final int SCENE_FOREGROUND = 6;
    private static final String KEY = "ForegroundScenes_";

    /** The overlay's first scenes: QQ and WeChat. */
    public static void setDefaultScenes() {
        saveScenes(SCENE_FOREGROUND, new HashSet<>(Arrays.asList("com.tencent.mobileqq", "com.tencent.mm")));
    }

    /** The overlay shows nowhere. */
    public static void clearScenes() {
        saveScenes(SCENE_FOREGROUND, new HashSet<String>());
    }

    public static void saveScenes(int type, Set<String> scenes) {
        PreferenceStore.getInstance().putString(KEY + type, TextUtils.join(",", scenes));
    }

    /** Null until the type's scenes were first saved. */
    public static List<String> getScenes(int type) {
        String scenes = PreferenceStore.getInstance().getString(KEY + type, null);
        if (scenes == null) {
            return null;
        }
        return scenes.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(scenes.split(",")));
    }

    /**
     * Whether the overlay shows while the app of that package is in front: when it is one of the
     * overlay's scenes, or the launcher with the home-screen scene chosen. A null package (which
     * app is in front is unknown: no usage access) shows it.
     */
    public static boolean isShownIn(Context context, String packageName) {
        if (packageName == null) {
            return true;
        }
        List<String> scenes = getScenes(SCENE_FOREGROUND);
        if (scenes == null) {
            return false;
        }
        if (scenes.contains(packageName)) {
            return true;
        }
        if (scenes.contains(SceneKeys.Launcher)) {
            ResolveInfo home = context.getPackageManager().resolveActivity(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
            return home != null && home.activityInfo != null && packageName.equals(home.activityInfo.packageName);
        }
        return false;
    }
}
