/*
 * Treats a path as a template directory when it contains template.json. It returns null for a null
 * path, a missing file, or unreadable or invalid JSON. The result carries loopInterval from the
 * JSON (-1 when absent) and the directory's image files, sorted by path.
 */
package felinkad.template;

import com.dalneno.corelib.util.StreamUtil;
import com.dalneno.foregroundpaper.mainbundle.model.TemplateInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads a foreground template. */
public class TemplateParser {

    public static TemplateInfo parse(String path) {
        if (path == null) {
            return null;
        }
        File dir = new File(path);
        // A plain file path, such as an image, has no template.json beneath it, so callers fall
        // back to the path itself.
        File json = new File(dir, "template.json");
        if (!json.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(json)) {
            TemplateInfo info = new TemplateInfo();
            info.loopInterval = new JSONObject(StreamUtil.readString(in)).optInt("loopInterval", -1);
            info.frames = frames(dir);
            return info;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static List<String> frames(File dir) {
        List<String> frames = new ArrayList<>();
        File[] files = dir.listFiles();
        // Files sort by path name, so frame order follows file names: 10.png comes before 2.png.
        Arrays.sort(files);
        for (File file : files) {
            // Matches png, jpg, jpeg and webp regardless of case; template.json and other files
            // are skipped.
            if (file.getName().toLowerCase().matches(".*\\.(png|jpe?g|webp)")) {
                frames.add(file.getAbsolutePath());
            }
        }
        return frames;
    }
}
