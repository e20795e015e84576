package felinkad.model;

/**
 * A charging progress-bar style (a rule-based level widget) of the server's catalogue, with its
 * state in the editor's list.
 */
public class ChargingAnimProgressBar {
    public int id;
    public int version;
    public String name;
    public String iconUrl;
    public String downloadUrl;
    public transient boolean selected;
    public transient int downloadState;
}
