/*
 * Holds one set of launcher style switches, grid size, option-card type and options-page scale,
 * filled field by field through setters and read back through matching getters. Nothing is checked
 * when a value is stored, so whatever a caller passes is what later reads return. The card type is
 * kept as raw text and turned into an OptionCards constant on every read. Fields the constructor
 * does not assign keep Java defaults until a setter runs.
 */
package net.ixlalor.launcher.style;

public class StyleConfigurationInfo {

    /**
     * Each constant carries the exact text that getCardType compares the stored string against;
     * UNDEFINED is the result for any text that matches neither of the other two.
     */
    public enum OptionCards {
        SIMPLIFIED("Simplified"),
        STANDARD("Standard"),
        UNDEFINED("Undefined");

        private String mCardType;

        OptionCards(String cardType) {
            mCardType = cardType;
        }

        public String getType() {
            return mCardType;
        }
    }

    /**
     * Fields left out of the constructor start at Java defaults: false for mScrollableWallpaper,
     * mShowSearchBarInOptions and mWorkspaceAllowReorderingHomeScreen, 0 for the row and column
     * counts, 0.0f for the options scale and null for mCardType.
     */
    private boolean mShowSearchBar;
    private boolean mShowInternalClock;
    private boolean mShowAllApps;
    private boolean mShowHotSeat;
    private boolean mShowWidgetsButton;
    private boolean mAddExtraWorkspaceItems;
    private boolean mShowWidgetsConfigurable;
    private boolean mShowClearButton;
    private int mWorkspaceRows;
    private int mWorkspaceColumns;
    /**
     * Stores the text given to setCardType, not an enum, so an unknown value is kept as is and
     * only becomes visible later as UNDEFINED.
     */
    private String mCardType;
    private boolean mShowSearchBarInOptions;
    private float mWorkspaceScreenScaleInOptions;
    private boolean mCaptureEntireScreen;
    private boolean mDrawWallpaperColorMask;
    private boolean mScrollableWallpaper;
    private boolean mShowDynamicIcon;
    private boolean mShowIconRearrangement;
    private boolean mShowStandardFolderIconShape;
    private boolean mWorkspaceAllowReorderingHomeScreen;
    private boolean mDisallowSameIconOnDesktop;

    /**
     * Most flags start false, but dynamic icon, icon rearrangement and standard folder shape start
     * true, so a configuration that never mentions them leaves those three on.
     */
    public StyleConfigurationInfo() {
        mShowSearchBar = false;
        mShowInternalClock = false;
        mShowAllApps = false;
        mShowHotSeat = false;
        mShowWidgetsButton = false;
        mShowWidgetsConfigurable = false;
        mShowClearButton = false;

        mCaptureEntireScreen = false;
        mDrawWallpaperColorMask = false;

        mAddExtraWorkspaceItems = false;

        mShowDynamicIcon = true;
        mShowIconRearrangement = true;
        mShowStandardFolderIconShape = true;
        mDisallowSameIconOnDesktop = false;
    }

    public boolean getShowSearchBar() {
        return mShowSearchBar;
    }

    public boolean getShowInternalClock() {
        return mShowInternalClock;
    }

    public boolean getShowAllApps() {
        return mShowAllApps;
    }

    public boolean getShowHotSeat() {
        return mShowHotSeat;
    }

    public boolean getShowWidgetsButton() {
        return mShowWidgetsButton;
    }

    public boolean getShowWidgetsConfigurable() {
        return mShowWidgetsConfigurable;
    }

    public boolean getShowClearButton() {
        return mShowClearButton;
    }

    public int getWorkspaceRows() {
        return mWorkspaceRows;
    }

    public int getWorkspaceColumns() {
        return mWorkspaceColumns;
    }

    public boolean getWorkspaceAllowReorderingHomeScreen() {
        return mWorkspaceAllowReorderingHomeScreen;
    }

    public boolean captureEntireScreen() {
        return mCaptureEntireScreen;
    }

    public boolean getDrawWallpaperColorMask() {
        return mDrawWallpaperColorMask;
    }

    public boolean getScrollableWallpaper() {
        return mScrollableWallpaper;
    }

    public boolean getAddExtraWorkspaceItems() {
        return mAddExtraWorkspaceItems;
    }

    /**
     * Matching is exact and case-sensitive, with the constant's text as the receiver of equals, so
     * a null mCardType does not throw. Example: "Standard" gives STANDARD, while "standard" or
     * null gives UNDEFINED.
     */
    public OptionCards getCardType() {
        if (OptionCards.SIMPLIFIED.getType().equals(mCardType)) {
            return OptionCards.SIMPLIFIED;
        } else if (OptionCards.STANDARD.getType().equals(mCardType)) {
            return OptionCards.STANDARD;
        }
        return OptionCards.UNDEFINED;
    }

    public boolean getShowSearchBarInOptions() {
        return mShowSearchBarInOptions;
    }

    public float getWorkspaceScreenScaleInOptions() {
        return mWorkspaceScreenScaleInOptions;
    }

    public boolean getShowDynamicIcon() {
        return mShowDynamicIcon;
    }

    public boolean getShowIconRearrangement() {
        return mShowIconRearrangement;
    }

    public boolean getShowStandardFolderIconShape() {
        return mShowStandardFolderIconShape;
    }

    public boolean getDisallowSameIconOnDesktop() {return mDisallowSameIconOnDesktop;}

    public void setShowSearchBar(boolean showSearchBar) {
        this.mShowSearchBar = showSearchBar;
    }

    public void setShowInternalClock(boolean internalClock) {
        this.mShowInternalClock = internalClock;
    }

    public void setShowAllApps(boolean showAllApps) {
        this.mShowAllApps = showAllApps;
    }

    public void setShowHotSeat(boolean showHotSeat) {
        this.mShowHotSeat = showHotSeat;
    }

    public void setShowWidgetsButton(boolean showWidgetsButton) {
        this.mShowWidgetsButton = showWidgetsButton;
    }

    public void setShowWidgetsConfigurable(boolean showWidgetsConfigurable) {
        this.mShowWidgetsConfigurable = showWidgetsConfigurable;
    }

    public void setShowClearButton(boolean showClearButton) {
        this.mShowClearButton = showClearButton;
    }

    /**
     * No range check: 0 or a negative count is stored exactly as given, and the same holds for
     * setWorkspaceColumns.
     */
    public void setWorkspaceRows(int workspaceRows) {
        this.mWorkspaceRows = workspaceRows;
    }

    public void setWorkspaceColumns(int workspaceColumns) {
        this.mWorkspaceColumns = workspaceColumns;
    }

    public void setWorkspaceAllowReorderingHomeScreen(boolean workspaceAllowReorderingHomeScreen) {
        this.mWorkspaceAllowReorderingHomeScreen = workspaceAllowReorderingHomeScreen;
    }

    /**
     * Accepts any string, including null; it is only interpreted when getCardType runs.
     */
    public void setCardType(String cardType) {
        this.mCardType = cardType;
    }

    public void setShowSearchBarInOptions(boolean showSearchBarInOptions) {
        this.mShowSearchBarInOptions = showSearchBarInOptions;
    }

    /**
     * Stored without bounds, so 0, negative or very large scales pass through unchanged.
     */
    public void setWorkspaceScreenScaleInOptions(float workspaceScreenScaleInOptions) {
        this.mWorkspaceScreenScaleInOptions = workspaceScreenScaleInOptions;
    }

    public void setCaptureEntireScreen(boolean captureEntireScreen) {
        this.mCaptureEntireScreen = captureEntireScreen;
    }

    public void setDrawWallpaperColorMask(boolean drawWallpaperColorMask) {
        this.mDrawWallpaperColorMask = drawWallpaperColorMask;
    }

    public void setScrollableWallpaper(boolean scrollableWallpaper) {
        this.mScrollableWallpaper = scrollableWallpaper;
    }

    public void setShowDynamicIcon(boolean showDynamicIcon) {
        this.mShowDynamicIcon = showDynamicIcon;
    }

    public void setShowStandardFolderIconShape(boolean showStandardFolderIconShape) {
        this.mShowStandardFolderIconShape = showStandardFolderIconShape;
    }

    public void setAddExtraWorkspaceItems(boolean addExtraWorkspaceItems) {
        this.mAddExtraWorkspaceItems = addExtraWorkspaceItems;
    }

    public void setShowIconRearrangement(boolean showIconRearrangement) {
        this.mShowIconRearrangement = showIconRearrangement;
    }

    public void setDisallowSameIconOnDesktop(boolean disallow) {
        this.mDisallowSameIconOnDesktop = disallow;
    }
}
