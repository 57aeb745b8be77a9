/*
 * Exposes the launcher's overview actions to accessibility services as custom actions.
 * onInitializeAccessibilityNodeInfo advertises each action, using one string resource id both as
 * the action id and as its label. performAccessibilityAction matches that same id to call the
 * corresponding Launcher method, so the two methods must list the same ids.
 */
package net.ixlalor.launcher.accessibility;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;

public class OverviewAccessibilityDelegate extends View.AccessibilityDelegate {
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);

        final Context context = host.getContext();
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                R.string.action_edit_mode, context.getText(R.string.action_edit_mode)));
        // The wallpaper action is offered only when wallpaper changes are allowed, so the node
        // never advertises it when they are not.
        if (Utilities.isWallpaperAllowed(context)) {
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                    R.string.accessibility_action_label_wallpaper,
                    context.getText(R.string.accessibility_action_label_wallpaper)));
        }
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                R.string.accessibility_action_label_add_to_workspace,
                context.getText(R.string.accessibility_action_label_add_to_workspace)));
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                R.string.settings_button_text, context.getText(R.string.settings_button_text)));
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The Launcher is looked up from the host's context on every call, so the host must live
        // inside the launcher's own context.
        Launcher launcher = Launcher.getLauncher(host.getContext());
        if (action == R.string.action_edit_mode) {
            launcher.showOverviewMode(true);
            return true;
        } else if (action == R.string.accessibility_action_label_wallpaper) {
            launcher.onClickWallpaperPicker(host);
            return true;
        } else if (action == R.string.accessibility_action_label_add_to_workspace) {
            launcher.onClickAddWidgetButton(host);
            return true;
        } else if (action == R.string.settings_button_text) {
            launcher.onClickSettingsButton(host);
            return true;
        }
        // Any id not handled above falls through to the framework's default handling, and its
        // result is returned unchanged.
        return super.performAccessibilityAction(host, action, args);
    }
}
