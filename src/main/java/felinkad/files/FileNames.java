package felinkad.files;

/**
 * Names that tell downloads apart.
 */
public class FileNames {

    /** The identification of a wallpaper's download in download-state events. */
    public static String buildIdentification(String title, long id, String format) {
        return id + "_" + title + "." + format;
    }
}
