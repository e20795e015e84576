package felinkad.util;

/**
 * File names and download task ids of wallpapers. A task id is "id_type_free" (free "1" or "0").
 */
public class ShareCodec {

    /** The local file name of a wallpaper's download, e.g. "20001.mp4". */
    public static String buildFileName(String id, String format) {
        return id + "." + format;
    }

    /** The task id of a wallpaper's download. */
    public static String buildTaskId(String id, int type, boolean free) {
        return id + "_" + type + "_" + (free ? "1" : "0");
    }

    /** {id, type, free} of a task id, or null when it has another shape. */
    public static String[] parseTaskId(String taskId) {
        if (taskId == null) {
            return null;
        }
        String[] parts = taskId.split("_");
        return parts.length == 3 ? parts : null;
    }
}
