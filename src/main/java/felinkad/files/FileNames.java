/*
 * Builds names as id_title.format; for 7, Sea and mp4 it gives 7_Sea.mp4.
 */
package felinkad.files;

/** Names that tell downloads apart. */
public class FileNames {

    public static String buildIdentification(String title, long id, String format) {
        return id + "_" + title + "." + format;
    }
}
