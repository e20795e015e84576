/*
 * Plain holder of one public text field, with no behavior.
 */
package felinkad.danmu;

/** A text drawn on a made picture. */
public class DanmuItem {
    public String text;
}
