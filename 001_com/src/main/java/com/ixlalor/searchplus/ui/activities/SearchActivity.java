/*
 * Search screen that sends the text field's contents to SearchPlusView and routes the view's
 * callbacks back to the field and the background. Each text change runs a query with false as the
 * second argument, while a voice result runs one with true. The trailing icon starts voice input
 * when the field is empty and clears the field otherwise. init registers an AppRepo and a
 * RecentAppRepo with RepoFactory and then turns on search mode, and onDestroy unregisters the view
 * callbacks.
 */
package com.ixlalor.searchplus.ui.activities;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.Constants;
import com.ixlalor.searchplus.repository.AppRepo;
import com.ixlalor.searchplus.repository.RecentAppRepo;
import com.ixlalor.searchplus.search.RepoFactory;
import com.ixlalor.searchplus.ui.widget.SearchBar;
import com.ixlalor.searchplus.ui.widget.SearchPlusView;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchPlusView.ISearchPlusCallbacks {
    private static final String LOG_TAG = "OPUniS_" + SearchActivity.class.getSimpleName();
    private SearchBar llSearchBar;
    private SearchPlusView mSearchPlusView;
    private EditText etSearchResults;
    private ImageView ivOptions;
    /**
     * Kept as a field because onBranchAppResults forwards results to it. It is created in init, so
     * it stays null if init never runs.
     */
    private AppRepo mAppRepo;

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes resume on to SearchPlusView, which initViews must already have found.
        mSearchPlusView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initViews() {
        mSearchPlusView = (SearchPlusView)findViewById(R.id.searchView);
        llSearchBar = (SearchBar)findViewById(R.id.llSearchBar);
        ivOptions = (ImageView)findViewById(R.id.ivOptions);
        etSearchResults = (EditText)findViewById(R.id.etSearchResults);
    }

    @Override
    protected void registerListeners() {
        ((EditText) findViewById(R.id.etSearchResults)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Queries on every change, including when the text becomes empty, so the view also
                // receives the empty query.
                mSearchPlusView.searchQuery(s.toString(),false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged sees the final text, so the icon tracks the field: an empty
                // field shows the voice icon, anything else the clear icon.
                if (TextUtils.isEmpty(s)) {
                    ivOptions.setImageResource(R.drawable.ic_voice);
                } else {
                    ivOptions.setImageResource(R.drawable.ic_clear);
                }
            }
        });
        findViewById(R.id.ivSearchGuide).setOnClickListener(this);
        findViewById(R.id.ivSettings).setOnClickListener(this);
        ivOptions.setOnClickListener(this);
    }

    private void decorateContentView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mSearchPlusView.registerSearchPlusCallbacks(this);
        llSearchBar.setSearchView(mSearchPlusView);
        mAppRepo = new AppRepo(this);
        RecentAppRepo recentAppRepo = new RecentAppRepo(this);
        // Both repositories are added in one call, after the view has its callbacks and search bar
        // link.
        RepoFactory.get().addRepo(mAppRepo,recentAppRepo);
        // Search mode is switched on last, once callbacks and repositories are in place.
        mSearchPlusView.setSearchMode(true);
    }

    @Override
    protected void onDestroy() {
        mSearchPlusView.unRegisterSearchPlusCallbacks();
        super.onDestroy();
    }

    @Override
    public void onHistoryChange(boolean hasHistory, CharSequence searchHint) {

    }

    @Override
    public void onClearHistory() {

    }

    @Override
    public void onBranchAppResults(List<String> history, String query) {
        // the app repo searches once the Branch local search has answered, as in the drawer
        mAppRepo.onBranchSearchResult(history, query);
    }

    @Override
    public void setToolbarBackground(Drawable drawable) {
        findViewById(R.id.searchBg).setBackground(drawable);
    }

    @Override
    public void setSearchHint(String searchHint) {
        etSearchResults.setHint(searchHint);
    }

    @Override
    public void setSearchText(String query) {
        etSearchResults.setText(query);
        // Moves the cursor to the end of the new text; for example, "wifi" puts the selection at
        // 4. query must not be null.
        etSearchResults.setSelection(query.length());
    }

    @Override
    public void onStartShortcut(ShortcutInfo item) {
        LogUtil.d("testing","Shortcut opened");
    }

    @Override
    public void onClick(View v) {
        // The settings icon opens the options popup, the guide icon closes the screen, and the
        // options icon either clears the field or starts voice input.
        int id = v.getId();
        if (id == R.id.ivSettings) {
            openMenu();
        } else if (id == R.id.ivSearchGuide) {
            finish();
        } else if (id == R.id.ivOptions) {
            if (!TextUtils.isEmpty(etSearchResults.getText())) {
                etSearchResults.setText("");
                // Clearing also fires the TextWatcher, which sends an empty query. The keyboard is
                // then reopened on the field.
                OPSystemUtil.Keyboard.showSoftKeyboard(this, etSearchResults);
            } else {
                startSpeechRecognizer();
            }
        }
    }

    private void startSpeechRecognizer() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks the recognizer for up to 50 candidates, of which onActivityResult uses only the
        // first.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 50);
        this.startActivityForResult(intent, Constants.RequestCode.LAUNCH_VOICE);
    }

    private void openMenu() {
        // The popup is anchored to the search bar and aligned to its end edge; SearchPlusView
        // fills it and shows it.
        PopupMenu popupMenu = new PopupMenu(this,llSearchBar, Gravity.END);
        mSearchPlusView.showSearchOptions(popupMenu, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.RequestCode.LAUNCH_VOICE) {
            if (resultCode == RESULT_OK) {
                // Only RESULT_OK with a non-empty list is used; a cancelled or empty result leaves
                // the field unchanged.
                ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (text != null && !text.isEmpty()) {
                    String result = text.get(0);
                    // setSearchText already triggers the TextWatcher query with false, and the
                    // explicit call below then runs the same text with true.
                    setSearchText(result);
                    mSearchPlusView.searchQuery(result, true);
                }
            }

        }
    }
}
