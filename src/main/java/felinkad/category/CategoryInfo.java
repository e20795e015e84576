package felinkad.category;

/**
 * A category of a list screen: its id (what the list is loaded by) and its tab name.
 */
public class CategoryInfo {
    public int id;
    public String name;
}
