package net.ixlalor.launcher.recommendfolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RecommendFolder$5 extends AnimatorListenerAdapter {
    final /* synthetic */ RecommendFolder this$0;

    RecommendFolder$5(RecommendFolder this$0) {
        this.this$0 = this$0;
    }

    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // A single animation finishing, whether ended or cancelled, completes the whole sequence.
        RecommendFolder.onAllAnimationsFinished(this.this$0);
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        RecommendFolder.onAllAnimationsFinished(this.this$0);
    }
}
