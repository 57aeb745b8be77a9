/*
 * A DefaultItemAnimator that uses the platform's medium animation time for add animations and
 * keeps the RecyclerView it was built for.
 */
package net.ixlalor.launcher.quickpage;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class SpringItemAnimator extends DefaultItemAnimator  {
    private RecyclerView mRecyclerView;

    public SpringItemAnimator(Context context, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        setAddDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    public RecyclerView getRecyclerView(){
        return mRecyclerView;
    }

    /**
     * Moves the item view vertically by valueTo pixels from its laid-out position in a single
     * step.
     */
    public void animateSpringMove(RecyclerView.ViewHolder holder, int valueTo) {
        holder.itemView.setTranslationY(valueTo);
    }
}
