package com.ixlalor.searchplus.pojos;

/**
 * A static permission description row: icon, title and description resources.
 */
public class PermissionInfoPojo {
    /**
     * All three are resource ids, resolved by the screen that shows the row.
     */
    private final int icon;
    private final int title;
    private final int description;

    public PermissionInfoPojo(int icon, int title, int description) {
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public int getDescription() {
        return description;
    }
}
