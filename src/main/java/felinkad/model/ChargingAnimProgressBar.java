/*
 * Plain data for one progress-bar style; the transient selected and downloadState fields are left
 * out of serialized form.
 */
package felinkad.model;

/** A charging progress-bar style of the server's catalogue. */
public class ChargingAnimProgressBar {
    public int id;
    public int version;
    public String name;
    public String iconUrl;
    public String downloadUrl;
    public transient boolean selected;
    public transient int downloadState;
}
