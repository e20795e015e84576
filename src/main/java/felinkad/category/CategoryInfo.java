package felinkad.category;

/** A category of a list screen. */
public class CategoryInfo {
    public int id;
    public String name;
}
