/*
 * The overlay counts as on exactly when PaperSession returns a stored current config.
 */
package felinkad.paper;

/** Whether the foreground overlay is on (its master switch). */
public class PaperHelper {

    public static boolean isEnabled() {
        return PaperSession.getInstance().getCurrentTemplate() != null;
    }
}
