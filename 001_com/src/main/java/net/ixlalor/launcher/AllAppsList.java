package net.ixlalor.launcher;

import java.util.ArrayList;

/**
 * The installed apps the model loaded, as shown in the all-apps panel.
 */
public class AllAppsList {

    public final ArrayList<AppInfo> data = new ArrayList<>();

    public int size() {
        return data.size();
    }
}
