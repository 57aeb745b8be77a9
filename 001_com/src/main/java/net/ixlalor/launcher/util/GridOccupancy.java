package net.ixlalor.launcher.util;

import net.ixlalor.launcher.ItemInfo;

import java.util.Arrays;

/**
 * The cells of a grid and what takes each of them, to find room for items when the grid changes.
 * Cells outside the grid are ignored when marked and count as taken when searched.
 */
public class GridOccupancy {

    private final int mCountX;
    private final int mCountY;

    /** cells[x][y]: what takes the cell at column x, row y. */
    public final GridOccupancyType[][] cells;

    public GridOccupancy(int countX, int countY) {
        mCountX = countX;
        mCountY = countY;
        // Column-major: the first index is x, so cells.length is the column count.
        cells = new GridOccupancyType[countX][countY];
        for (GridOccupancyType[] column : cells) {
            Arrays.fill(column, GridOccupancyType.EMPTY);
        }
    }

    /**
     * Finds the first region of spanX x spanY empty cells, row by row from the top; its top-left
     * cell goes into vacantOut. Returns false when there is none.
     */
    public boolean findVacantCell(int[] vacantOut, int spanX, int spanY) {
        // Rows outer, columns inner, so the topmost row wins, then the leftmost cell. A span wider
        // or taller than the grid finds nothing, and vacantOut is left as it was on false.
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (isRegionVacant(x, y, spanX, spanY)) {
                    vacantOut[0] = x;
                    vacantOut[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    public void markCells(int cellX, int cellY, int spanX, int spanY, GridOccupancyType type) {
        // Clipped to the grid: cellX -1 with spanX 3 marks columns 0 and 1 only.
        for (int x = Math.max(cellX, 0); x < cellX + spanX && x < mCountX; x++) {
            for (int y = Math.max(cellY, 0); y < cellY + spanY && y < mCountY; y++) {
                cells[x][y] = type;
            }
        }
    }

    /** Marks the item's cells as taken by it, or as empty. */
    public void markCells(ItemInfo item, boolean value) {
        // Clearing sets the cells empty even where another item also lies on them.
        markCells(item, value ? GridOccupancyType.get(item) : GridOccupancyType.EMPTY);
    }

    public void markCells(ItemInfo item, GridOccupancyType type) {
        markCells(item.cellX, item.cellY, item.spanX, item.spanY, type);
    }

    /** Whether all the cells of the region are inside the grid and empty. */
    public boolean isRegionVacant(int x, int y, int spanX, int spanY) {
        // Example: in a 4x4 grid, x 3 with spanX 2 covers column 4 and is refused.
        if (x < 0 || y < 0 || x + spanX > mCountX || y + spanY > mCountY) {
            return false;
        }
        for (int i = x; i < x + spanX; i++) {
            for (int j = y; j < y + spanY; j++) {
                if (!cells[i][j].isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }
}
