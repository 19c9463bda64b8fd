/*
 * Both helpers are static and keep no state.
 */
package menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.view.menu.MenuBuilder;

/** Reads a menu resource's item titles for a list dialog, and normalizes labels for lookups. */
public class MenuItemLoader {

    @SuppressLint("RestrictedApi")
    public static String[] loadMenuItems(Context context, int menuRes) {
        // MenuBuilder is a restricted AppCompat class, hence the lint suppression; it lets the
        // resource be inflated without an activity's menu.
        Menu menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(menuRes, menu);
        String[] titles = new String[menu.size()];
        for (int i = 0; i < titles.length; i++) {
            // A missing title becomes "null" through String.valueOf.
            titles[i] = String.valueOf(menu.getItem(i).getTitle());
        }
        return titles;
    }

    /** A label with its outer spaces trimmed and each run of inner spaces made one space. */
    public static String normalize(String label) {
        // \s also matches tabs and newlines, so "  Live \t News " gives "Live News".
        return label.trim().replaceAll("\\s+", " ");
    }
}
