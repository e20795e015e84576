/*
 * Builds wallpaper file names and download task ids from their parts, and splits a task id back
 * into its parts.
 */
package felinkad.util;

/** File names and download task ids of wallpapers. */
public class ShareCodec {

    public static String buildFileName(String id, String format) {
        return id + "." + format;
    }

    public static String buildTaskId(String id, int type, boolean free) {
        // Example: id "42", type 3 and free true give "42_3_1", which parseTaskId turns back into
        // ["42", "3", "1"]; an id holding underscores of its own splits into more parts.
        return id + "_" + type + "_" + (free ? "1" : "0");
    }

    public static String[] parseTaskId(String taskId) {
        return taskId.split("_");
    }
}
