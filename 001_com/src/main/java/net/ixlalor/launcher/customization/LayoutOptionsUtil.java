package net.ixlalor.launcher.customization;

/**
 * The grids of the home-screen layout page as single ints: the columns in the tens and the rows
 * in the units (a grid of 4 columns and 6 rows is 46).
 */
final class LayoutOptionsUtil {

    private LayoutOptionsUtil() {
    }

    static int getGridFromColumnAndRow(int column, int row) {
        // Both values must be 0 to 9; a row of 10 or more would carry into the column digit.
        return column * 10 + row;
    }

    static int getColumnFromGrid(int grid) {
        return grid / 10;
    }

    static int getRowFromGrid(int grid) {
        return grid % 10;
    }
}
