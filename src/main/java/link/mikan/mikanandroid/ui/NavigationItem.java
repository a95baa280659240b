package link.mikan.mikanandroid.ui;

import android.graphics.drawable.Drawable;

/** An entry of the drawer's menu, written from its list adapter and its users: its id (R.id.nav_...), icon and title. */
public class NavigationItem {
    private final int id;
    private final Drawable icon;
    private final String title;

    public NavigationItem(int id, Drawable icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() { return id; }
    /** The legacy word list's name for the id. */
    public int getItemId() { return id; }
    public Drawable getIcon() { return icon; }
    public String getTitle() { return title; }
}
