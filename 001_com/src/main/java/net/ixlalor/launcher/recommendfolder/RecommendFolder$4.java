package net.ixlalor.launcher.recommendfolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RecommendFolder$4 extends AnimatorListenerAdapter {
    final /* synthetic */ RecommendFolder this$0;

    RecommendFolder$4(RecommendFolder this$0) {
        this.this$0 = this$0;
    }

    /**
     * The animation that brings the pending count to zero triggers onAllAnimationsFinished.
     * Handling cancel too keeps an interrupted animation from leaving it waiting.
     */
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        RecommendFolder.decrementPendingAnimationCount(this.this$0);
        if (RecommendFolder.getPendingAnimationCount(this.this$0) == 0) {
            RecommendFolder.onAllAnimationsFinished(this.this$0);
        }
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        RecommendFolder.decrementPendingAnimationCount(this.this$0);
        if (RecommendFolder.getPendingAnimationCount(this.this$0) == 0) {
            RecommendFolder.onAllAnimationsFinished(this.this$0);
        }
    }
}
