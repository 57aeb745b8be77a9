package net.ixlalor.launcher.recommendfolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

import net.ixlalor.launcher.LauncherState;

class RecommendFolder$1 extends AnimatorListenerAdapter {
    final /* synthetic */ RecommendFolder this$0;

    RecommendFolder$1(RecommendFolder this$0) {
        this.this$0 = this$0;
    }

    public void onAnimationStart(Animator animation) {
        RecommendFolder.getFolderIcon(this.this$0).notifyFolderOpen();
    }

    /**
     * Runs when the open animation completes. The state is marked opened before the callbacks, and
     * the listener is removed so a reused animator does not fire it again.
     */
    public void onAnimationEnd(Animator animation) {
        RecommendFolder.setOpenState(this.this$0, 2);
        RecommendFolder.onFolderOpened(this.this$0);
        RecommendFolder.getLauncher(this.this$0).getUserEventDispatcher().resetElapsedContainerMillis("folder opened");
        RecommendFolder.getContent(this.this$0).setFocusOnFirstChild();
        RecommendFolder.getOpenAnimator(this.this$0).removeListener(this);
        LauncherState currentState = RecommendFolder.getLauncher(this.this$0).getStateManager().getState();
        // If the launcher left NORMAL or SPRING_LOADED while the folder animated open, the folder
        // is closed right after opening.
        if (!(currentState == LauncherState.NORMAL || currentState == LauncherState.SPRING_LOADED)) {
            this.this$0.close(true);
            Log.d("Launcher.RecommendFolder", "onFolderOpenAnimationEnd, launcher state change, close folder, state = " + currentState);
        }
        RecommendFolder.onOpenAnimationFinished(this.this$0);
    }
}
