package net.ixlalor.launcher.recommendfolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RecommendFolder$3 extends AnimatorListenerAdapter {
    final /* synthetic */ RecommendFolder this$0;

    RecommendFolder$3(RecommendFolder this$0) {
        this.this$0 = this$0;
    }

    /**
     * Cancel and end both decrement, so the pending count drops exactly once per animation either
     * way.
     */
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        RecommendFolder.decrementPendingAnimationCount(this.this$0);
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        RecommendFolder.decrementPendingAnimationCount(this.this$0);
    }
}
