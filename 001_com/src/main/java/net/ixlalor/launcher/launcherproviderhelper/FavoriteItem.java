/*
 * Mutable holder for one favorites row: its id, item type, intent string and widget provider.
 * Values are filled through setters and read back through getters, and nothing is validated.
 */
package net.ixlalor.launcher.launcherproviderhelper;

public class FavoriteItem {
    private int id;
    private int itemType;
    private String intent;
    private String appWidgetProvider;

    public void setId(int id) {
        this.id = id;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setAppWidgetProvider(String appWidgetProvider) {
        this.appWidgetProvider = appWidgetProvider;
    }

    public int getId() {
        return id;
    }

    public String getIntent() {
        return intent;
    }

    public int getItemType() {
        return itemType;
    }

    public String getAppWidgetProvider() {
        return appWidgetProvider;
    }

    /**
     * The string form leaves out the widget provider.
     */
    @Override
    public String toString() {
        return "FavoriteItem(" +
                "id=" + id +
                " type=" + itemType +
                " intent=" + intent + ")";
    }
}
