package net.ixlalor.launcher.recommendfolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import net.ixlalor.launcher.WorkspaceItemInfo;

/**
 * Chains the next recommendation animation for the captured item and rank once this one stops.
 */
class RecommendFolder$6 extends AnimatorListenerAdapter {
    final /* synthetic */ WorkspaceItemInfo val$item;
    final /* synthetic */ int val$rank;
    final /* synthetic */ RecommendFolder this$0;

    RecommendFolder$6(RecommendFolder this$0, WorkspaceItemInfo item, int rank) {
        this.this$0 = this$0;
        this.val$item = item;
        this.val$rank = rank;
    }

    /**
     * Cancel also continues the chain, so an interrupted animation still adds the item.
     */
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        this.this$0.addRecommendAnimation(this.val$item, this.val$rank);
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.this$0.addRecommendAnimation(this.val$item, this.val$rank);
    }
}
