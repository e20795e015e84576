/*
 * Persists the allowed packages, or scenes, of each effect type as one comma-joined preference
 * string, and answers whether the foreground effect shows for a given package.
 */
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

/** The scenes of each effect type. */
public class ForegroundConfig {
    public static final int SCENE_FOREGROUND = 6;
    private static final String KEY = "ForegroundScenes_";

    public static void setDefaultScenes() {
        // Stores two fixed package names. HashSet order is not kept, so the stored string's order
        // can vary.
        saveScenes(SCENE_FOREGROUND, new HashSet<>(Arrays.asList("com.tencent.mobileqq", "com.tencent.mm")));
    }

    public static void clearScenes() {
        saveScenes(SCENE_FOREGROUND, new HashSet<>());
    }

    public static void saveScenes(int type, Set<String> scenes) {
        // Names must not contain commas, since getScenes splits on them; {a, b} is stored as "a,b"
        // or "b,a".
        PreferenceStore.getInstance().putString(KEY + type, TextUtils.join(",", scenes));
    }

    public static List<String> getScenes(int type) {
        String scenes = PreferenceStore.getInstance().getString(KEY + type, null);
        if (scenes == null) {
            return null;
        }
        // Null means the scenes were never saved, and an empty list means they were saved empty.
        // Both make isShownIn false for any non-null package.
        return scenes.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(scenes.split(",")));
    }

    public static boolean isShownIn(Context context, String packageName) {
        if (packageName == null) {
            // A caller without a package name gets true before preferences are read.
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
            // When the launcher key is listed, a package also matches if it is the current default
            // home app resolved for a HOME intent.
            ResolveInfo home = context.getPackageManager().resolveActivity(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
            return home != null && home.activityInfo != null && packageName.equals(home.activityInfo.packageName);
        }
        return false;
    }
}
