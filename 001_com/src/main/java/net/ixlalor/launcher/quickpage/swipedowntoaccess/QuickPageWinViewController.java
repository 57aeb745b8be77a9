/*
 * Callbacks the rounded frame layout uses to learn its drag direction, forward back presses and
 * report scroll progress.
 */
package net.ixlalor.launcher.quickpage.swipedowntoaccess;

public interface QuickPageWinViewController {
    boolean isTopDirection();

    boolean isLeftDirection();

    boolean isRightDirection();

    boolean pullUpToClose();

    boolean onWindowBackPressed();

    void updateScrollProgress(float progress, boolean removing);
}
