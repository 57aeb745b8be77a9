package net.ixlalor.launcher.allapps;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.animation.Interpolator;

import net.ixlalor.launcher.allapps.search.SystemKeyboard;
import net.ixlalor.launcher.anim.PropertySetter;

/**
 * The search UI of the all-apps panel.
 */
public interface SearchUiManager {

    /**
     * Binds the search UI to the panel whose list it filters.
     */
    void initialize(AllAppsContainerView containerView);

    /** The keyboard the search field types with. */
    SystemKeyboard getKeyboard();

    /** Changes between the system keyboard and the T9 panel. */
    void switchKeyboard();

    /** Empties the search and shows all apps again. */
    void resetSearch();

    /** Lets the search field take a key typed while it has no focus. */
    void preDispatchKeyEvent(KeyEvent event);

    /** How far the panel moves beyond the screen height when it is opened by a swipe. */
    float getScrollRangeDelta(Rect insets);

    /** Shows or fades out the search UI for the content visibility flags of a launcher state. */
    void setContentVisibility(int contentVisibility, PropertySetter setter, Interpolator fadeInterpolator);
}
