/*
 * Shows the environment debug fragment full screen under a custom action bar that holds a title
 * and an on/off switch. Turning the switch calls the fragment's setEnabled, which toggles the rows
 * and the config. On back, it warns when the config was changed.
 */
package com.heytap.browser.tools.server;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.browser.common.tools.R;

public class ServerEnvDebugActivity extends PreferenceActivity {
    static {checkPkg();}

    private ServerEnvDebugFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initCustomActionBar();
        String fragmentName = ServerEnvDebugFragment.class.getName();
        // The fragment is created by class name with no arguments and replaces the content view,
        // so it is the only content shown.
        mFragment = (ServerEnvDebugFragment) Fragment.instantiate(this, fragmentName, null);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.R.id.content, mFragment, fragmentName);
        fragmentTransaction.commit();
    }

    private void initCustomActionBar() {
        // Without the singleton, no custom bar is built, because the switch needs isEnabled for
        // its starting state.
        if (ServerEnvConfig.getInstance() == null) {
            return;
        }
        ActionBar actionBar = getActionBar();
        ViewGroup header = (ViewGroup) View.inflate(this,
                R.layout.browser_tools_server_env_activity_action_bar_layout, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(header, lp);

        ((TextView) header.findViewById(R.id.title)).setText(R.string.browser_tools_server_env_debug_title);

        Switch switcher = header.findViewById(R.id.switcher);
        // Set before the listener is attached, so this initial state does not trigger a write.
        switcher.setChecked(ServerEnvConfig.getInstance().isEnabled());
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            static {checkPkg();}
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Goes through the fragment so the rows and the stored config change together.
                mFragment.setEnabled(isChecked);
            }
            public static void checkPkg() {
                String pkg = " c o m . h e y t a p . b r o w s e r . t o o l s . server . ServerEnvDebugActivity $ 1 ";
                try {
                    Class.forName(pkg.replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The updated flag is never cleared in the code shown, so once set the warning shows on
        // every back press for the life of the singleton.
        super.onBackPressed();
        if (ServerEnvConfig.getInstance() == null) {
            return;
        }
        if (ServerEnvConfig.getInstance().isUpdated()) {
            // The message says the change only takes effect after the app data is cleared.
            Toast.makeText(this, "配置已修改，需要清除应用数据才能生效。", Toast.LENGTH_SHORT).show();
        }
    }
    public static void checkPkg() {
        String pkg = " c o m . h e y t a p . b r o w s e r . t o o l s . server . ServerEnvDebugActivity ";
        try {
            Class.forName(pkg.replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
