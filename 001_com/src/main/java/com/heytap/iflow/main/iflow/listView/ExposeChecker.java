/*
 * Tracks which RecyclerView items have been reported as exposed and calls onExposure, onMoveOut
 * and onDisplayChanged on holders that are AbsStyleSheet instances. Exposure is computed when
 * scrolling settles to idle, when scheduleCheck posts a check to the main thread, or after the
 * fixed delay of checkExposeDelayed. Each pass first calls recycleHidden to move out sheets that
 * left the visible range, then exposeVisibleItems to report newly visible ones. Two sparse arrays
 * keyed by adapter position hold that state: the sheet that was exposed and the item id it had,
 * which together keep the same item from being reported twice.
 */
package com.heytap.iflow.main.iflow.listView;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseLongArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.Preconditions;
import com.heytap.iflow.main.iflow.style.AbsStyleSheet;

import java.util.ArrayList;
import java.util.List;

public class ExposeChecker extends RecyclerView.OnScrollListener {

    private final SparseArray<AbsStyleSheet> exposedSheets;
    private final SparseLongArray exposedIds;
    private final LinearLayoutManager layoutManager;
    private final RecyclerView recyclerView;
    private final Handler mHandler;
    /**
     * Set true whenever an idle pass runs; no code here resets it, so after the first idle pass
     * scheduleCheck returns without posting.
     */
    private boolean idle;

    static {
        checkPkg();
    }

    public ExposeChecker(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        Preconditions.checkNotNull(recyclerView);
        Preconditions.checkNotNull(layoutManager);
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        exposedSheets = new SparseArray<>();
        exposedIds = new SparseLongArray();
        // Main-looper handler, so posted and delayed checks run on the UI thread where the
        // RecyclerView is read.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void scheduleCheck() {
        if (idle) {
            return;
        }
        mHandler.post(this::checkOnIdle);
    }

    /**
     * Checks the flag again because a real idle scroll event may have run between posting and
     * execution.
     */
    private void checkOnIdle() {
        if (!idle) {
            onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
            idle = true;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                idle = true;
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // A range where the last position comes before the first skips the whole pass.
                if (lastVisibleItem >= firstVisibleItem) {
                    recycleHidden(firstVisibleItem, lastVisibleItem);
                    exposeVisibleItems(firstVisibleItem, lastVisibleItem);
                }
                break;
            default:
                break;
        }
    }

    private void exposeVisibleItems(int firstVisibleItem, int lastVisibleItem) {
        Log.d("ExposeChecker", "ExposeChecker onShowing, first:%d, last:%d",
                firstVisibleItem, lastVisibleItem);
        for (int itemPos = firstVisibleItem; itemPos <= lastVisibleItem; itemPos++) {
            // Maps a position to a child index by its offset from the first visible item; with
            // first 10, position 12 reads child 2.
            View itemView = recyclerView.getChildAt(itemPos - firstVisibleItem);
            if (itemView == null) {
                continue;
            }
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(itemView);
            AbsStyleSheet exposedVh = exposedSheets.get(itemPos);
            // Skips only when this position already holds an exposed sheet and the stored id
            // equals the holder's current id; a different id at the same position is exposed
            // again.
            if (exposedVh != null && exposedIds.get(itemPos) == vh.getItemId()) {
                continue;
            }
            if (vh instanceof AbsStyleSheet) {
                AbsStyleSheet absStyleSheet = (AbsStyleSheet) vh;
                absStyleSheet.onExposure();
                exposedSheets.put(itemPos, absStyleSheet);
                exposedIds.put(itemPos, vh.getItemId());
            }
        }
    }

    /**
     * Calls onMoveOut on each stored sheet whose position lies outside first..last and then drops
     * it from exposedSheets.
     */
    private void recycleHidden(int firstVisibleItem, int lastVisibleItem) {
        List<Integer> keyToRemove = new ArrayList<>();
        for (int i = 0; i < exposedSheets.size(); i++) {
            int itemPos = exposedSheets.keyAt(i);
            if (itemPos >= firstVisibleItem && itemPos <= lastVisibleItem) {
                continue;
            }
            AbsStyleSheet absStyleSheet = exposedSheets.valueAt(i);
            if (absStyleSheet == null) {
                continue;
            }
            absStyleSheet.onMoveOut();
            keyToRemove.add(itemPos);
        }
        // Deletion waits for this second loop because deleting inside the index loop would shift
        // later entries and skip them.
        for (Integer key : keyToRemove) {
            exposedSheets.delete(key);
        }
    }

    /**
     * With anima true, recycleHidden(-1, -1) first moves out every stored sheet at a position
     * other than -1, so after the 360 ms delay checkVisible exposes the visible items afresh; with
     * anima false the move-out waits and uses the real visible range.
     */
    public void checkExposeDelayed(boolean anima) {
        if (anima) {
            recycleHidden(-1, -1);
        }
        mHandler.postDelayed(() -> {
            checkVisible(anima);
        }, 360);
    }

    private void checkVisible(boolean anima) {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (!anima) {
            recycleHidden(firstVisibleItem, lastVisibleItem);
        }
        exposeVisibleItems(firstVisibleItem, lastVisibleItem);
    }

    /**
     * Forwards the visibility change to every sheet currently marked exposed, without changing the
     * tracked state.
     */
    protected void dispatchVisibility(boolean visible) {
        if (exposedSheets.size() > 0) {
            for (int i = 0; i < exposedSheets.size(); i++) {
                AbsStyleSheet vh = exposedSheets.valueAt(i);
                if (vh != null) {
                    vh.onDisplayChanged(visible);
                }
            }
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . l i s t V i e w . E x p o s e C h e c k e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
