package net.ixlalor.launcher.recommendfolder;

import net.ixlalor.launcher.DialogCallback;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.PreferencesHelper;

class RecommendFolder$2 implements DialogCallback {
    final /* synthetic */ RecommendFolder this$0;

    RecommendFolder$2(RecommendFolder this$0) {
        this.this$0 = this$0;
    }

    /**
     * Accepting turns the feature on and records the dismissal. Preferences are refreshed only
     * when the phone-state permission request returns true.
     */
    public void onPositiveButtonPressed() {
        Launcher.getLauncher(this.this$0.getContext()).getLauncherClings().showFolderTutorial();
        PreferencesHelper.setRecommendFolderGDPRDismissed(RecommendFolder.getAppContext(this.this$0));
        PreferencesHelper.setRecommendFolderEnabled(RecommendFolder.getAppContext(this.this$0), true);
        RecommendManager manager = LauncherAppState.getInstance(RecommendFolder.getAppContext(this.this$0)).getRecommendManager();
        if (manager.requestReadPhoneStatePermission()) {
            manager.onPreferencesChanged();
        }
    }

    public void onNeutralButtonPressed() {
    }

    /**
     * Declining disables the folder. The tutorial is shown only when at least two items remain,
     * since fewer would not make a usable folder.
     */
    public void onNegativeButtonPressed() {
        PreferencesHelper.setRecommendFolderEnabled(RecommendFolder.getAppContext(this.this$0), false);
        if (this.this$0.getItemCount() >= 2) {
            Launcher.getLauncher(this.this$0.getContext()).getLauncherClings().showFolderTutorial();
        }
    }
}
