/*
 * Collects launcher option and layout values into a map of strings keyed by AnalyticHelper.Label
 * names. Each builder wraps one AnalyticTask created in its constructor, and every setter writes
 * one entry and returns the builder for chaining. build hands out that same task, and
 * AnalyticHelper.sendData sends its map when it is not empty.
 */
package net.ixlalor.launcher.datacollection;

import java.util.HashMap;
import java.util.Map;

public class AnalyticTaskBuilder {

    /**
     * build returns this instance rather than a copy, so setters called after build change the
     * task already handed out.
     */
    private AnalyticTask task;

    public AnalyticTaskBuilder() {
        task = new AnalyticTask();
    }

    public AnalyticTaskBuilder setMinusOneScreen(String minusOneScreen) {
        task.setMinusOneScreen(minusOneScreen);
        return this;
    }

    public AnalyticTaskBuilder setSwipeDownEnabled(boolean enabled) {
        task.setSwipeDownEnabled(enabled);
        return this;
    }

    public AnalyticTaskBuilder setAssetPackName(String assetPackName) {
        task.setAssetPackName(assetPackName);
        return this;
    }

    public AnalyticTaskBuilder setIconSize(String iconSize) {
        task.setIconSize(iconSize);
        return this;
    }

    public AnalyticTaskBuilder setGrid(int cellCountX, int cellCountY) {
        task.setGrid(cellCountX, cellCountY);
        return this;
    }

    public AnalyticTaskBuilder setAppsCount(int appsCount) {
        task.setAppsCount(appsCount);
        return this;
    }

    public AnalyticTaskBuilder setScreenCount(int screeCount) {
        task.setScreenCount(screeCount);
        return this;
    }

    public AnalyticTaskBuilder setWorkspaceItemCount(int itemCount) {
        task.setWorkspaceItemCount(itemCount);
        return this;
    }

    public AnalyticTaskBuilder setWidgetCount(int widgetCount) {
        task.setWidgetCount(widgetCount);
        return this;
    }

    public AnalyticTaskBuilder setWorkspaceFolderCount(int folderCount) {
        task.setWorkspaceFolderCount(folderCount);
        return this;
    }

    public AnalyticTaskBuilder setHotseatFolderCount(int folderCount) {
        task.setHotseatFolderCount(folderCount);
        return this;
    }

    public AnalyticTaskBuilder setNotificationDot(boolean enable) {
        task.setNotificationDot(enable);
        return this;
    }

    public AnalyticTaskBuilder setNewAppOnWorkspace(boolean enable) {
        task.setNewAppOnWorkspace(enable);
        return this;
    }

    public AnalyticTaskBuilder setQuickSearch(boolean enable) {
        task.setQuickSearch(enable);
        return this;
    }

    public AnalyticTaskBuilder setDoubleTapToLock(boolean enable) {
        task.setDoubleTapToLock(enable);
        return this;
    }

    public AnalyticTaskBuilder setPreferredLauncher(String packageUid) {
        task.setPreferredLauncher(packageUid);
        return this;
    }

    public AnalyticTask build() {
        return task;
    }

    /**
     * mdmData is package-private so that AnalyticHelper.sendData can read it directly. A task with
     * no setters called stays empty and is skipped there. Each setter writes under a fixed label,
     * so a repeated call keeps the last value, and a null string is stored as null.
     */
    public static class AnalyticTask{
        Map<String, String> mdmData;

        public AnalyticTask(){
            mdmData = new HashMap<>();
        }

        void setMinusOneScreen(String screen){
            mdmData.put(AnalyticHelper.Label.MDM_OPTIONS_GESTURE_LEFT_SCREEN, screen);
        }

        /**
         * Booleans are stored as the text ON or OFF, the same way the other flag setters below
         * store them.
         */
        void setSwipeDownEnabled(boolean enable){
            mdmData.put(AnalyticHelper.Label.MDM_OPTIONS_GESTURE_QUICK_NOTIFY, enable?"ON":"OFF");
        }

        void setAssetPackName(String assetPackName){
            mdmData.put(AnalyticHelper.Label.MDM_OPTIONS_ICON_PACK, assetPackName);
        }

        void setIconSize(String iconSize){
            mdmData.put(AnalyticHelper.Label.MDM_OPTIONS_ICON_SIZE, iconSize);
        }
        /**
         * Stored as x_y, so a grid 4 wide and 5 high gives 4_5.
         */
        void setGrid(int x,int y){
            mdmData.put(AnalyticHelper.Label.MDM_OPTIONS_GRID, x+"_"+y);
        }

        /**
         * Counts are stored as decimal strings. The apps count goes under the apps-install label,
         * while setWorkspaceItemCount uses the apps-workspace label.
         */
        void setAppsCount(int count){
            mdmData.put(AnalyticHelper.Label.MDM_LAYOUT_COUNT_APPS_INSTALL, String.valueOf(count));
        }
        void setScreenCount(int count){
            mdmData.put(AnalyticHelper.Label.MDM_LAYOUT_COUNT_SCREEN_COUNT, String.valueOf(count));
        }
        void setWorkspaceItemCount(int count){
            mdmData.put(AnalyticHelper.Label.MDM_LAYOUT_COUNT_APPS_WORKSPACE, String.valueOf(count));
        }

        void setWidgetCount(int count){
            mdmData.put(AnalyticHelper.Label.MDM_LAYOUT_COUNT_WIDGETS_WORKSPACE, String.valueOf(count));
        }

        void setWorkspaceFolderCount(int count){
            mdmData.put(AnalyticHelper.Label.MDM_LAYOUT_COUNT_FOLDER_COUNT, String.valueOf(count));
        }

        void setHotseatFolderCount(int count){
            mdmData.put(AnalyticHelper.Label.MDM_LAYOUT_COUNT_FOLDER_COUNT_DOCK, String.valueOf(count));
        }

        void setNotificationDot(boolean enable){
            mdmData.put(AnalyticHelper.Label.MDM_OPTIONS_NOTIFICATION_DOT, enable?"ON":"OFF");
        }

        void setNewAppOnWorkspace(boolean enable){
            mdmData.put(AnalyticHelper.Label.MDM_OPTIONS_SEND_TO_HOME_SCREEN, enable?"ON":"OFF");
        }

        void setQuickSearch(boolean enable){
            mdmData.put(AnalyticHelper.Label.MDM_OPTIONS_QUICK_SEARCH, enable?"ON":"OFF");
        }

        void setDoubleTapToLock(boolean enable){
            mdmData.put(AnalyticHelper.Label.MDM_OPTIONS_DOUBLE_TAP_TO_LOCK, enable?"ON":"OFF");
        }
        void setPreferredLauncher(String packageUid){
            mdmData.put(AnalyticHelper.Label.MDM_OPTIONS_PREFERRED_LAUNCHER, packageUid);
        }

        /**
         * Each entry becomes key=value followed by a space, in HashMap iteration order, which is
         * unspecified; sendData prints this in its log line.
         */
        @Override
        public String toString(){
            StringBuilder sb = new StringBuilder();
            for(String key: mdmData.keySet()){
                sb.append(key);
                sb.append("=");
                sb.append(mdmData.get(key));
                sb.append(" ");
            }
            return sb.toString();
        }

    }

}
