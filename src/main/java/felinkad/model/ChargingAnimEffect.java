package felinkad.model;

/**
 * A charging effect (an SVGA animation) of the server's catalogue, with its state in the editor's
 * list. Id 0 is the bundled default, -1 "no effect".
 */
public class ChargingAnimEffect {
    public int id;
    /** Names the download task with the id ("id_key"). */
    public String key;
    public String name;
    public String iconUrl;
    /** The zip of its folder (a rule file and the .svga). */
    public String downloadUrl;
    public transient boolean selected;
    /** 1 downloading, 2 downloaded and ready; 0 otherwise. */
    public transient int downloadState;
}
