/*
 * Declares a closable part that works with the nav bar by default and supplies a pullback view.
 */
package net.ixlalor.quickstep;

import android.view.View;

public interface IInteractionWithNavBar {

    default boolean withNavBar() {
        return true;
    }

    void close();

    View getPullbackView();
}
