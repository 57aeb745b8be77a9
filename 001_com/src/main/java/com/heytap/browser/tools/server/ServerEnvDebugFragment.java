/*
 * Builds a preference screen from the registered url keys: a disabled header row for each group,
 * followed by a list row for each key. Each list row offers the supported environments, and
 * picking one updates the row summary and saves the choice through ServerEnvConfig. setEnabled
 * enables or disables every row except the headers and passes the same state on to the config.
 */
package com.heytap.browser.tools.server;

import android.app.Activity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Pair;

import com.heytap.browser.common.tools.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerEnvDebugFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    static {checkPkg();}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.browser_tools_server_env_prefrence);
        initPreferences(getPreferenceScreen());        
    }

    private void initPreferences(PreferenceScreen screen) {
        Activity activity = getActivity();
        // Group name to (url key to display name).
        Map<String, Map<String, String>> groups = new HashMap<>();

        ServerEnvConfig serverEnvConfig = ServerEnvConfig.getInstance();
        // Without the singleton, the screen keeps only what the XML resource defines.
        if (serverEnvConfig == null) {
            return;
        }
        List<Pair<String, String>> envList= ServerEnvConfig.getSupportEnvList();
        int envCount = envList.size();
        // Parallel arrays: labels shown to the user, and environment numbers as text that become
        // the stored values.
        String[] entries = new String[envCount];
        String[] entryValues = new String[envCount];

        for (int i = 0; i < envCount; i++){
            Pair<String, String> env = envList.get(i);        	
            entries[i] = env.first;
            entryValues[i] = env.second;
        }

        // Sorts each registered key into its group's bucket; entries with a null Config are
        // skipped.
        Map<String, ServerEnvConfig.Config> urlMap = serverEnvConfig.getUrlMap();
        for (String urlKey : urlMap.keySet()) {
            ServerEnvConfig.Config config = urlMap.get(urlKey);
            if (config != null) {
                Map<String, String> group = groups.get(config.mGroup);
                if (group == null) {
                    group = new HashMap<>();
                    groups.put(config.mGroup, group);
                }
                group.put(urlKey, config.mName);
            }
        }

        // HashMap iteration, so the order of groups and rows is not stable between runs.
        for (String groupName : groups.keySet()) {
            Map<String, String> group = groups.get(groupName);
            if (group == null || group.isEmpty()) {
                continue;
            }
            ListPreference preference = new ListPreference(activity);
            // The "group-" prefix is what setEnabled uses to leave header rows alone.
            preference.setKey("group-" + groupName);
            preference.setTitle(groupName);
            preference.setLayoutResource(R.layout.browser_tools_pref_category_divide_30dp);
            screen.addPreference(preference);
            // Headers stay disabled and act only as section titles.
            preference.setEnabled(false);

            for (String urlKey : group.keySet()) {
                ListPreference urlPreference = new ListPreference(activity);
                urlPreference.setKey(urlKey);
                urlPreference.setEntries(entries);
                urlPreference.setEntryValues(entryValues);
                // Starting value and summary come from the saved choice; the title reads e.g.
                // "Name  (key)".
                int env = serverEnvConfig.getConfigEnv(urlKey);
                urlPreference.setDefaultValue(String.valueOf(env));
                urlPreference.setTitle(String.format("%s  (%s)", group.get(urlKey), urlKey));
                urlPreference.setSummary(ServerEnvConfig.getTextForEnv(env));
                urlPreference.setLayoutResource(R.layout.browser_tools_pref_list_item_no_arrow);
                urlPreference.setOnPreferenceChangeListener(this);
                screen.addPreference(urlPreference);
            }
        }
        // Also calls ServerEnvConfig.setEnabled, which sets the updated flag either way in debug
        // builds, and rewrites the file when enabled, so just opening the screen counts as a
        // change.
        setEnabled(serverEnvConfig.isEnabled());
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            int env = Integer.valueOf((String) newValue);
            listPreference.setSummary(ServerEnvConfig.getTextForEnv(env));
            ServerEnvConfig serverEnvConfig = ServerEnvConfig.getInstance();
            if (serverEnvConfig == null) {
                return false;
            }
            serverEnvConfig.writeConfig(listPreference.getKey(), env);
            return true;
        }
        return false;
    }

    void setEnabled(boolean enable) {
        PreferenceScreen screen = getPreferenceScreen();
        int count = screen.getPreferenceCount();
        for (int i =0; i < count; i++) {
            Preference preference = screen.getPreference(i);
            String key = preference.getKey();
            // Rows with a null key are toggled too; only keys with the group prefix are skipped.
            if (key == null || !key.startsWith("group-")) {
                preference.setEnabled(enable);
            }
        }
        ServerEnvConfig serverEnvConfig = ServerEnvConfig.getInstance();
        if (serverEnvConfig != null) {
            serverEnvConfig.setEnabled(enable);
        }
    }

    /**
     * The same class-loading check, run from this class's static initializer.
     */
    public static void checkPkg() {   
        String pkg = " c o m . h e y t a p . b r o w s e r . t o o l s . server . ServerEnvDebugFragment ";
        try {
            Class.forName(pkg.replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
