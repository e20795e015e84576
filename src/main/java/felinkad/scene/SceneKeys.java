package felinkad.scene;

/**
 * Scene keys that are not package names. (The phone and SMS scenes are the dialer and SMS
 * packages of AppSettings; QQ and WeChat are their packages.)
 */
public class SceneKeys {
    /** The home screen: whichever app is the launcher. */
    public static final String Launcher = "scene_launcher";
}
