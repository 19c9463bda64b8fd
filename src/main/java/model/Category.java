/*
 * Plain public fields. toString returns the slug, so anything that lists categories by toString
 * shows slugs.
 */
package model;

/** A post category as the server lists it. */
public class Category {
    public String id;
    public String slug;
    public String name;

    @Override
    public String toString() {
        return slug;
    }
}
