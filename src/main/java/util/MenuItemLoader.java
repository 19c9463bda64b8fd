package util;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.view.menu.MenuBuilder;

/** Reads the titles of a menu resource, and puts labels in the one form that lookups compare. */
public class MenuItemLoader {

    public static String[] loadMenuItems(Context context, int menuRes) {
        Menu menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(menuRes, menu);
        String[] items = new String[menu.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = normalize(String.valueOf(menu.getItem(i).getTitle()));
        }
        return items;
    }

    /** The label trimmed, with each run of spaces made one. */
    public static String normalize(String label) {
        return label == null ? null : label.trim().replaceAll("\\s+", " ");
    }
}
