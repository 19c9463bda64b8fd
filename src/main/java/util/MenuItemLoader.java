package util;

/** menu.MenuItemLoader under the name that some screens import. */
public class MenuItemLoader extends menu.MenuItemLoader {
}
