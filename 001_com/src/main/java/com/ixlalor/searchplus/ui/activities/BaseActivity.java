/*
 * Fixes the creation order for every screen that extends it. Theme overlays come first, then
 * preOnCreate, then the framework's onCreate, then layout, view lookup, listeners and data setup.
 * An exception from any of the last four steps is printed and swallowed, so the screen keeps
 * whatever was set up before the throw. The home/up item finishes the activity.
 */
package com.ixlalor.searchplus.ui.activities;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlalor.common.OPThemeOverlay;
import com.ixlalor.searchplus.R;

public abstract class BaseActivity extends AppCompatActivity {
    protected abstract void preOnCreate();

    protected abstract void setLayout();

    protected abstract void initViews();

    protected abstract void registerListeners();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        OPThemeOverlay.getInstance().applyThemeOverlays(this);
        // Unlike the other hooks, preOnCreate runs before super.onCreate.
        preOnCreate();
        super.onCreate(savedInstanceState);
        // Order matters: initViews needs the layout from setLayout, and registerListeners and init
        // use the views it found.
        try {
            setLayout();
            initViews();
            registerListeners();
            init(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    protected void setUpActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeActionContentDescription(R.string.back_button_label);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home/up closes this screen rather than navigating to a parent; every other item goes to
        // the framework.
        if (item.getItemId()==android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
