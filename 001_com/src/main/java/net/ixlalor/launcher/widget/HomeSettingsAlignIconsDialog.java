package net.ixlalor.launcher.widget;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Comparator;

import net.ixlalor.launcher.CellLayout;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherModel;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.ShortcutAndWidgetContainer;
import net.ixlalor.launcher.Workspace;

/**
 * Asks to align the icons of the home screen page shown: they move up to the first free cells, in
 * reading order; larger items keep their cells.
 */
public class HomeSettingsAlignIconsDialog extends AlertDialog {
    private final Context mContext;

    public HomeSettingsAlignIconsDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void initDialog() {
        setTitle(R.string.home_settings_align_icons);
        setMessage(getContext().getString(R.string.home_settings_align_icons_description));
        setButton(DialogInterface.BUTTON_POSITIVE,
                getContext().getString(R.string.home_settings_align_icons_action),
                (dialog, which) -> alignIcons(Launcher.getLauncher(mContext).getWorkspace()));
        setButton(DialogInterface.BUTTON_NEGATIVE,
                getContext().getString(android.R.string.cancel), (dialog, which) -> dismiss());
    }

    private static void alignIcons(Workspace workspace) {
        View page = workspace.getPageAt(workspace.getCurrentPage());
        // Only a cell grid page can be aligned; any other page is left as it is.
        if (!(page instanceof CellLayout)) {
            return;
        }
        CellLayout layout = (CellLayout) page;
        ShortcutAndWidgetContainer container = layout.getShortcutsAndWidgets();
        // Indexed [x][y]. It marks only the cells of multi-cell items, which keep their places.
        boolean[][] occupied = new boolean[layout.getCountX()][layout.getCountY()];
        ArrayList<View> icons = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // Only 1x1 items move. Their current cells stay unmarked because the move frees them
            // anyway.
            if (lp.cellHSpan == 1 && lp.cellVSpan == 1) {
                icons.add(child);
                continue;
            }
            for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan; x++) {
                for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan; y++) {
                    occupied[x][y] = true;
                }
            }
        }
        // Reading order, row first and then column, so the icons keep their order relative to each
        // other.
        icons.sort(Comparator.comparingInt((View v) -> ((CellLayout.LayoutParams) v.getLayoutParams()).cellY)
                .thenComparingInt(v -> ((CellLayout.LayoutParams) v.getLayoutParams()).cellX));
        int cell = 0;
        for (View icon : icons) {
            // cell is a row-major index: with 4 columns, cell 6 is x 2, y 1. Cells held by larger
            // items are skipped.
            while (occupied[cell % layout.getCountX()][cell / layout.getCountX()]) {
                cell++;
            }
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) icon.getLayoutParams();
            lp.cellX = cell % layout.getCountX();
            lp.cellY = cell / layout.getCountX();
            // Steps past the cell just taken, so the next icon gets a later one.
            cell++;
            if (icon.getTag() instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) icon.getTag();
                // The item info changes in memory as well as in the database, so the two agree.
                info.cellX = lp.cellX;
                info.cellY = lp.cellY;
                ContentValues values = new ContentValues();
                values.put(Favorites.CELLX, info.cellX);
                values.put(Favorites.CELLY, info.cellY);
                // Context, id and values are captured before the lambda. The write runs later on
                // the worker thread, one update per item by its id.
                Context context = workspace.getContext().getApplicationContext();
                int id = info.id;
                LauncherModel.runOnWorkerThread(() -> context.getContentResolver()
                        .update(Favorites.getContentUri(id), values, null, null));
            }
        }
        // One layout pass after all moves puts the icons at their new cells.
        container.requestLayout();
    }
}
