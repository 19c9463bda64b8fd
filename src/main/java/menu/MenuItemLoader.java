package menu;

/** util.MenuItemLoader under the name that some screens import. */
public class MenuItemLoader extends util.MenuItemLoader {
}
