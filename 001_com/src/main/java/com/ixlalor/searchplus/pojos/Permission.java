package com.ixlalor.searchplus.pojos;

/**
 * A permission the search asks for, as a row of the permissions screen: its name, the manifest
 * permission (and an alternative that also grants it), what it lets search find, its icon and
 * whether the user granted it.
 */
public class Permission {
    private final String name;
    private final String permission;
    private final String info;
    /**
     * A resource id for the row's icon.
     */
    private final int icon;
    /**
     * Optional: stays null unless setAltPermission is called.
     */
    private String altPermission;
    /**
     * Starts false until setAccepted records the user's answer.
     */
    private boolean accepted;

    public Permission(String name, String permission, String info, int icon) {
        this.name = name;
        this.permission = permission;
        this.info = info;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPermission() {
        return permission;
    }

    public String getInfo() {
        return info;
    }

    public int getIcon() {
        return icon;
    }

    public void setAltPermission(String altPermission) {
        this.altPermission = altPermission;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
