/*
 * Plain data for one catalogue effect; the transient selected and downloadState fields are left
 * out of serialized form.
 */
package felinkad.model;

/** A charging effect (an SVGA animation) of the server's catalogue. */
public class ChargingAnimEffect {
    public int id;
    public String key;
    public String name;
    public String iconUrl;
    public String downloadUrl;
    public transient boolean selected;
    public transient int downloadState;
}
