package net.ixlalor.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The grid of the home screen, the same in every orientation: rows, columns, hotseat cells, the
 * icon size and the default layout.
 */
public class InvariantDeviceProfile {

    public int numRows;
    public int numColumns;
    public int numAllAppsColumns;
    public int numFolderRows;
    public int numFolderColumns;
    public int numHotseatIcons;
    public float iconSize;
    public int iconBitmapSize;
    public int defaultLayoutId;

    private DeviceProfile mDeviceProfile;
    /** The sizes in portrait, the orientation the home screen is laid out in. */
    public DeviceProfile portraitProfile;

    public InvariantDeviceProfile(Context context) {
        Resources res = context.getResources();
        // The grid chosen on the launcher settings' layout page, else the resources' one.
        numRows = PreferencesHelper.getPrefs(context).getInt(PreferencesHelper.KEY_WORKSPACE_ROWS,
                res.getInteger(R.integer.config_workspace_rows));
        numColumns = PreferencesHelper.getPrefs(context).getInt(PreferencesHelper.KEY_WORKSPACE_COLUMNS,
                res.getInteger(R.integer.config_workspace_columns));
        // The hotseat, the drawer and the folders follow the grid as it is at creation.
        numHotseatIcons = numColumns;
        numAllAppsColumns = numColumns;
        numFolderRows = numRows;
        numFolderColumns = numColumns;
        DisplayMetrics dm = Utilities.getDisplayMetrics(context);
        // The size in dp: a 144 px dimension at density 3 gives 48 dp, and iconBitmapSize turns it
        // back into 144 px.
        iconSize = res.getDimension(R.dimen.launcher_icon_size) / dm.density;
        iconBitmapSize = Utilities.pxFromDp(iconSize, dm);
        defaultLayoutId = DefaultLayoutHelper.getDefaultLayoutId();
        // The profile is built now so that portraitProfile is set once the constructor returns.
        getDeviceProfile(context);
    }

    /** Changes the grid; the hotseat has as many cells as a row. */
    public void setGrid(int columns, int rows) {
        numColumns = columns;
        numRows = rows;
        numHotseatIcons = columns;
        // The next getDeviceProfile builds a profile on the new grid. numAllAppsColumns and the
        // folder sizes keep their values.
        mDeviceProfile = null;
    }

    public DeviceProfile getDeviceProfile(Context context) {
        if (mDeviceProfile == null) {
            mDeviceProfile = new DeviceProfile(context, this);
            // portraitProfile is the same object; after setGrid it keeps the old profile until
            // getDeviceProfile runs again.
            portraitProfile = mDeviceProfile;
        }
        return mDeviceProfile;
    }
}
