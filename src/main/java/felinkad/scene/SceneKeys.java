/*
 * Holds one key, for the launcher scene, used alongside package-name keys.
 */
package felinkad.scene;

/** Scene keys that are not package names. */
public class SceneKeys {
    public static final String Launcher = "scene_launcher";
}
