package net.ixlalor.launcher.toolbox;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import java.net.URISyntaxException;
import java.util.ArrayList;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;

/**
 * The apps and shortcuts the toolbox editor suggests, from R.array.toolbox_suggestions: each entry
 * is "item type|intent URI" (0 an app, 6 a deep shortcut with its "shortcut_id" extra, 999 a
 * launcher shortcut).
 */
public class SuggestionShortcutManager {
    private static final String TAG = "SuggestionShortcutManager";

    private final Context mContext;

    public SuggestionShortcutManager(Context context) {
        mContext = context;
    }

    /**
     * The suggestions in their configured order, each marked whether its app is installed and,
     * if it is, with its icon and label loaded.
     */
    public ArrayList<SuggestionWorkspaceItemInfo> getList() {
        ArrayList<SuggestionWorkspaceItemInfo> list = new ArrayList<>();
        for (String entry : mContext.getResources().getStringArray(R.array.toolbox_suggestions)) {
            // Without a '|', separator is -1. The whole entry is then parsed as the URI, and
            // substring(0, -1) throws, so the entry is logged and skipped.
            int separator = entry.indexOf('|');
            try {
                Intent intent = Intent.parseUri(entry.substring(separator + 1), 0);
                SuggestionWorkspaceItemInfo info = new SuggestionWorkspaceItemInfo(intent,
                        Integer.parseInt(entry.substring(0, separator)));
                info.setExistPackage(Utilities.isValidPackage(mContext, info.getPackageName(),
                        Process.myUserHandle()));
                // Icons and labels are loaded only for installed apps, and loading can still clear
                // the flag.
                if (info.isExistPackage()) {
                    info.loadIconAndLabel(mContext);
                }
                list.add(info);
            } catch (URISyntaxException | RuntimeException e) {
                Log.w(TAG, "getList: bad suggestion " + entry, e);
            }
        }
        return list;
    }
}
