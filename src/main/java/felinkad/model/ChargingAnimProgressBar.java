package felinkad.model;

/**
 * A charging progress-bar style (a rule-based level widget) of the server's catalogue, with its
 * state in the editor's list. Id 0 is the bundled default.
 */
public class ChargingAnimProgressBar {
    public int id;
    /** Names the download task with the id ("id_version"). */
    public int version;
    public String name;
    public String iconUrl;
    /** The zip of its folder (a rule file and its images). */
    public String downloadUrl;
    public transient boolean selected;
    /** 1 downloading, 2 downloaded and ready; 0 otherwise. */
    public transient int downloadState;
}
