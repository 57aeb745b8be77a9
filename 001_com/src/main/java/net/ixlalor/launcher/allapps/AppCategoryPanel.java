/*
 * Board of paged category columns that the user reorders by dragging tags. After a drop,
 * checkOverflowRows moves rows that don't fit the panel height into the next column. It then
 * waits, through a hierarchy listener, for the moved views to be added, and repeats on that column
 * until nothing overflows. finishRearrange then removes empty columns, renumbers page and rank for
 * every entity, and saves the order. While a drag and its rearranging are in progress,
 * deferIfDragging queues actions, which run when the chain ends.
 */
package net.ixlalor.launcher.allapps;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.category.dragpagedview.BoardView;
import net.ixlalor.launcher.category.room.local.CategoryEntity;
import net.ixlalor.launcher.util.Logger;

public class AppCategoryPanel extends BoardView {

    private static final String TAG = AppCategoryPanel.class.getSimpleName();

    private AppCategoryAdapter.AppCategoryCallback categoryCallback;
    private Launcher launcher;

    private final int columnWidth;
    /**
     * -999 marks no selection, and the adapter compares each item's id against this value.
     */
    private int selectedCategoryId = -999;
    /**
     * Ids of entities moved to another column that have not yet appeared there as views. The
     * hierarchy listener removes each id as its view is added.
     */
    private List<Integer> overflowIds = new ArrayList<>();
    /**
     * Actions deferred during a drag. They run in insertion order when rearranging ends.
     */
    private List<Runnable> pendingActions = new ArrayList<>();
    /**
     * Set when a drag starts, and cleared only by the rearrange completion runnable, not at the
     * moment of the drop.
     */
    private boolean dragInProgress = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Show three rows in recyclerview.
        getLayoutParams().height = getDesiredTagHeight() * 3;
    }

    public AppCategoryPanel(Context context) {
        this(context, null);
    }

    public AppCategoryPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppCategoryPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        launcher = Launcher.getLauncher(context);
        columnWidth = getResources().getDimensionPixelSize(R.dimen.app_category_col_width);
        setBoardListener(new DragListener());
    }

    public void setOnCategorySelectedListener(AppCategoryAdapter.AppCategoryCallback callback) {
        this.categoryCallback = callback;
    }

    /**
     * Rebuilds the board from scratch, with one column per map entry, in the map's key iteration
     * order.
     */
    public void refreshCategories(Map<Integer, List<CategoryEntity>> map) {
        clearBoard();
        for (Integer page : map.keySet()) {
            List<CategoryEntity> list = map.get(page);
            AppCategoryAdapter adapter = new AppCategoryAdapter(
                    list, R.layout.all_apps_tag_item, 2131886363, true, this,
                    categoryCallback);
            addColumnList(adapter, columnWidth);
        }
    }

    public void updateCategorySelection(CategoryEntity oldEntity, CategoryEntity entity) {
        // Only the rows holding the old and new entities are re-bound, in whichever columns
        // contain them. indexOf relies on CategoryEntity equality, and an entity found in no
        // column gives -1 and is skipped.
        selectedCategoryId = (entity != null ? entity.category_id : -999);
        final int N = getColumnCount();
        for (int i = 0; i < N; i++) {
            AppCategoryAdapter adapter = (AppCategoryAdapter) getAdapter(i);
            List<CategoryEntity> list = adapter.getItemList();
            int oldPos = list.indexOf(oldEntity);
            if (oldPos >= 0) {
                adapter.notifyItemChanged(oldPos);
            }

            int newPos = list.indexOf(entity);
            if (newPos >= 0) {
                adapter.notifyItemChanged(newPos);
            }
        }
    }

    int getSelectedCategoryId() {
        return selectedCategoryId;
    }

    /**
     * One pass of the overflow rearrangement for a single column. onDone is carried along until a
     * pass finds nothing left to move.
     */
    void checkOverflowRows(final int column, Runnable onDone) {
        Logger.d(TAG, "checkOverflowRowsForColumn# column=" + column);

        RecyclerView recView = getRecyclerView(column);
        if (recView == null) {
            Logger.e(TAG, "checkOverflowRowsForColumn# invalid recycler view at col: " + column);
            return;
        }
        AppCategoryAdapter adapter = (AppCategoryAdapter) recView.getAdapter();

        List<CategoryEntity> overflow = new ArrayList<>();
        for (int row = 0; row < adapter.getItemCount(); row++) {
            View item = recView.getLayoutManager().findViewByPosition(row);
            // Rows without a laid out view are treated as overflowing too.
            if (item == null || item.getBottom() > getHeight()) {
                CategoryEntity entity = adapter.getItemList().get(row);
                overflow.add(entity);
                overflowIds.add(entity.category_id);
            }
        }

        if (overflowIds.isEmpty()) {
            Logger.d(TAG, "checkOverflowRowsForColumn# done: column=" + column);
            finishRearrange(onDone);
            return;
        }

        // Removes as many items from the end of the column as were found overflowing.
        for (int i = 0; i < overflow.size(); i++) {
            CategoryEntity entity = adapter.removeItem(adapter.getItemCount() - 1);
            Logger.d(TAG, "checkOverflowRowsForColumn# remove item: " + entity.category_name);
        }

        int toColumn = nextColumn(column);
        final RecyclerView recViewNext = getRecyclerView(toColumn);
        // The listener is set before the items are added, so adding them to the next column
        // triggers the next pass on that column.
        recViewNext.setOnHierarchyChangeListener(new ChildChangeListener(toColumn, onDone));
        // Overflowing items go to the top of the next column and push its rows down, which can
        // make that column overflow in turn.
        addItems(toColumn, 0, new ArrayList<>(overflow), false);

        StringBuilder logSb = new StringBuilder("[\n\t");
        for (CategoryEntity e : overflow) {
            boolean last = e == overflow.get(overflow.size() - 1);
            logSb.append(e.category_name).append(last ? "\n]" : ", ");
        }
        Logger.d(TAG, "checkOverflowRowsForColumn# add items: toColumn=" + toColumn +
                ", items=" + logSb);
    }

    /**
     * Returns total available screen width for the category ui.
     */
    int getAvailableWidth() {
        // Screen width minus two column widths. For example, a 1080 px screen with 100 px columns
        // leaves 880 px.
        Point point = Utilities.getScreenDimensions(getContext(), true);
        return point.x - 2 * columnWidth;
    }

    int measureTagWidth(String text) {
        Point point = measureTag(text);
        return point.x;
    }

    /**
     * Height of an empty tag. onAttachedToWindow multiplies it by three to size the panel.
     */
    int getDesiredTagHeight() {
        Point point = measureTag("");
        return point.y;
    }

    private Point measureTag(String text) {
        View tagItem = View.inflate(getContext(), R.layout.all_apps_tag_item, null);
        TextView label = (TextView) tagItem.findViewById(android.support.v4.R.id.text);
        label.setText(text);
        // Measures with unspecified specs (0, 0), so the freshly inflated, unattached tag reports
        // its natural size for the given text.
        tagItem.measure(0, 0);
        return new Point(tagItem.getMeasuredWidth(), tagItem.getMeasuredHeight());
    }

    /**
     * Returns current + 1, first appending an empty column when current is the last one.
     */
    private int nextColumn(int current) {
        int nextCol = current + 1;
        if (nextCol >= getColumnCount()) {
            // Add a new column if necessary.
            ArrayList<CategoryEntity> list = new ArrayList<>();
            AppCategoryAdapter newAdapter = new AppCategoryAdapter(
                    list, R.layout.all_apps_tag_item, 2131886363, true, this,
                    categoryCallback);
            addColumnList(newAdapter, columnWidth);
            nextCol = getColumnCount() - 1;
        }
        return nextCol;
    }

    private void finishRearrange(Runnable onDone) {
        // Empty columns are removed before ranks are computed, so page numbers refer only to the
        // remaining columns.
        removeEmptyColumns();
        updateRanks();
        if (onDone != null) {
            onDone.run();
        }
    }

    private void removeEmptyColumns() {
        int columnCount = getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            RecyclerView view = getRecyclerView(i);
            if (view != null) {
                // Clears the hierarchy listeners set during rearrangement, so later child changes
                // no longer trigger overflow checks.
                view.setOnHierarchyChangeListener(null);
            }
            AppCategoryAdapter adapter = (AppCategoryAdapter) getAdapter(i);
            if (adapter != null && adapter.getItemCount() == 0) {
                removeColumn(i);
            }
        }
    }

    private void updateRanks() {
        int total = getColumnCount();
        ArrayList<CategoryEntity> entityList = new ArrayList<>();
        // Ranks run on across columns instead of restarting in each one. With columns of 3 and 2
        // items, ranks are 0 to 4 and pages are 0, 0, 0, 1, 1.
        int rank = 0;
        for (int i = 0; i < total; i++) {
            AppCategoryAdapter adapter = (AppCategoryAdapter) getAdapter(i);
            if (adapter == null) {
                continue;
            }
            for (CategoryEntity entity : adapter.getItemList()) {
                entity.page = i;
                entity.rank = rank++;
                entityList.add(entity);

                // The category manager is told when the item with id 10000 leaves rank 0, or when
                // the item with id 9999 moves beyond rank 1.
                if (entity.category_id == 10000
                        && entity.rank > 0) {
                    launcher.getModel().getAppCategoryManager().markRecommendTagChangePosition();
                }
                if (entity.category_id == 9999
                        && entity.rank > 1) {
                    launcher.getModel().getAppCategoryManager().markNewInstallTagChangePosition();
                }
            }
        }
        // The whole ordered list is handed to the category manager after every rearrangement.
        launcher.getModel().getAppCategoryManager().changeCategoryOrder(entityList);
    }

    /**
     * Returns true and queues the runnable while a drag is in progress, optionally cancelling the
     * drag. Returns false when the caller may run the action itself.
     */
    boolean deferIfDragging(Runnable runnable, boolean cancelDrag) {
        if (dragInProgress) {
            pendingActions.add(runnable);
            if (cancelDrag) {
                cancelDrag();
            }
            return true;
        }
        return false;
    }

    private void runPendingActions() {
        // Copies and clears the queue first, so actions that queue new work while running don't
        // change the list being iterated.
        List<Runnable> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).run();
        }
    }

    private class DragListener implements BoardListener {
        @Override
        public void onItemDragStarted(int column, int row) {
            dragInProgress = true;
        }

        @Override
        public void onItemChangedPosition(int oldColumn, int oldRow, int newColumn, int newRow) {
        }

        @Override
        public void onItemChangedColumn(int oldColumn, int newColumn) {
        }

        @Override
        public void onItemDragEnded(int oldColumn, int oldRow, final int newColumn, int newRow) {
            // The list of moved ids starts empty for each drop. The completion runnable clears the
            // drag flag and runs the deferred actions.
            overflowIds.clear();
            checkOverflowRows(newColumn, new Runnable() {
                @Override
                public void run() {
                    dragInProgress = false;
                    runPendingActions();
                }
            });
        }
    }

    private class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {
        private final int column;
        private final Runnable onDone;

        private ChildChangeListener(int targetColumn, Runnable onDone) {
            this.column = targetColumn;
            this.onDone = onDone;
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child.getTag() instanceof CategoryEntity) {
                CategoryEntity entity = (CategoryEntity) child.getTag();
                Logger.d(TAG, "onChildViewAdded# item: " + entity.category_name);
                overflowIds.remove(Integer.valueOf(entity.category_id));
            }

            // The next check is posted to run later on the view's thread rather than inside the
            // hierarchy callback itself.
            Runnable nextCheck = new Runnable() {
                @Override
                public void run() {
                    checkOverflowRows(column, onDone);
                }
            };
            post(nextCheck);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }
}
