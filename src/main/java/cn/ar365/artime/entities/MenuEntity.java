package cn.ar365.artime.entities;

/**
 * One row of a menu list: an icon and its title.
 */
public class MenuEntity {
    private int icon;
    private String title;

    public MenuEntity(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
