/*
 * Holds one filter option, a slug for the server and a name for display; both are fixed once
 * built.
 */
package ax;

/** One choice of a search filter: the slug the server takes and the name shown. */
public class FilterOption {
    public final String slug;
    public final String name;

    public FilterOption(String slug, String name) {
        this.slug = slug;
        this.name = name;
    }
}
