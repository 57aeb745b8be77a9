/*
 * Holds one fixed set of workspace, hotseat, page indicator, scrim and state arguments, and passes
 * them unchanged to the animation's applySwipeUpWorkspaceProperty each time run is called. This
 * lets that call be handed to anything that accepts a Runnable and made later. Every field is
 * public and final and is set once in the constructor, so each run uses the values captured at
 * construction.
 */
package net.ixlalor.launcher;

import android.view.View;

import net.ixlalor.launcher.graphics.WorkspaceAndHotseatScrim;
import net.ixlalor.launcher.pageindicators.OnePlusWorkspacePageIndicator;

public final class SwipeUpWorkspacePropertyRunnable implements Runnable {
    public final WorkspaceStateTransitionAnimation animation;
    public final LauncherState launcherState;
    public final int index;
    public final Workspace workspace;
    public final LauncherState.PageAlphaProvider pageAlphaProvider;
    public final LauncherState.ScaleAndTranslation scaleAndTranslation;
    public final Hotseat hotseat;
    public final OnePlusWorkspacePageIndicator pageIndicator;
    public final View view;
    public final WorkspaceAndHotseatScrim scrim;

    /**
     * Only stores its arguments; none is checked or read until run, so any null surfaces inside
     * applySwipeUpWorkspaceProperty.
     */
    public SwipeUpWorkspacePropertyRunnable(WorkspaceStateTransitionAnimation workspaceStateTransitionAnimation, LauncherState launcherState, int i, Workspace workspace, LauncherState.PageAlphaProvider pageAlphaProvider, LauncherState.ScaleAndTranslation scaleAndTranslation, Hotseat hotseat, OnePlusWorkspacePageIndicator onePlusWorkspacePageIndicator, View view, WorkspaceAndHotseatScrim workspaceAndHotseatScrim) {
        this.animation = workspaceStateTransitionAnimation;
        this.launcherState = launcherState;
        this.index = i;
        this.workspace = workspace;
        this.pageAlphaProvider = pageAlphaProvider;
        this.scaleAndTranslation = scaleAndTranslation;
        this.hotseat = hotseat;
        this.pageIndicator = onePlusWorkspacePageIndicator;
        this.view = view;
        this.scrim = workspaceAndHotseatScrim;
    }

    @Override
    public final void run() {
        this.animation.applySwipeUpWorkspaceProperty(this.launcherState, this.index, this.workspace, this.pageAlphaProvider, this.scaleAndTranslation, this.hotseat, this.pageIndicator, this.view, this.scrim);
    }
}
