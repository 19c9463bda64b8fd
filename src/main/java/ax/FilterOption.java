package ax;

/** One choice of a search filter: the slug the server knows it by, and its name. */
public class FilterOption {

    public final String slug, name;

    public FilterOption(String slug, String name) {
        this.slug = slug;
        this.name = name;
    }
}
