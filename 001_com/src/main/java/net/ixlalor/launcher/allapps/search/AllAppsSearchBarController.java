package net.ixlalor.launcher.allapps.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.ArrayList;

import net.ixlalor.launcher.ExtendedEditText;
import net.ixlalor.launcher.util.ComponentKey;

/**
 * Runs the search algorithm on the text typed in the search field and hands the results to the
 * callbacks; an emptied field clears the results, the back key on an empty field leaves search.
 */
public class AllAppsSearchBarController implements TextWatcher, ExtendedEditText.OnBackKeyListener {

    /** Receives the search results. */
    public interface Callbacks {
        /** The keys of the apps found for the query, in the order they are to be shown. */
        void onSearchResult(String query, ArrayList<ComponentKey> apps);

        void clearSearchResult();

        void exitSearchMode();
    }

    protected Callbacks mCb;
    protected ExtendedEditText mInput;
    protected String mQuery;
    protected DefaultAppSearchAlgorithm mSearchAlgorithm;

    public void initialize(DefaultAppSearchAlgorithm searchAlgorithm, ExtendedEditText input,
            Callbacks cb) {
        mCb = cb;
        mInput = input;
        mSearchAlgorithm = searchAlgorithm;
        mInput.addTextChangedListener(this);
        mInput.setOnBackKeyListener(this);
    }

    /** Searches with another algorithm from now on, the current query again. */
    public void setSearchAlgorithm(DefaultAppSearchAlgorithm searchAlgorithm) {
        // Drops the old algorithm's pending results so they cannot arrive after the switch; an
        // empty query is not searched again.
        mSearchAlgorithm.cancel(true);
        mSearchAlgorithm = searchAlgorithm;
        refreshSearchResult();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mQuery = s.toString();
        if (mQuery.isEmpty()) {
            // Pending results are dropped so a late one cannot fill the list again after it was
            // cleared.
            mSearchAlgorithm.cancel(true);
            mCb.clearSearchResult();
        } else {
            // Keeps results already posted; they arrive in order, the latest query's last.
            mSearchAlgorithm.cancel(false);
            mSearchAlgorithm.doSearch(mQuery, mCb);
        }
    }

    /** Searches the current query again, as after the apps changed. */
    public void refreshSearchResult() {
        if (TextUtils.isEmpty(mQuery)) {
            return;
        }
        mSearchAlgorithm.cancel(true);
        mSearchAlgorithm.doSearch(mQuery, mCb);
    }

    @Override
    public boolean onBackKey() {
        // Consumes back only on an empty field; otherwise the field handles it.
        if (TextUtils.isEmpty(mInput.getText())) {
            mCb.exitSearchMode();
            return true;
        }
        return false;
    }

    /** Empties the field and drops the results not delivered yet. */
    public void reset() {
        // Cancels first: setText("") runs afterTextChanged, which clears the results. mQuery null
        // makes refreshSearchResult do nothing afterwards.
        mSearchAlgorithm.cancel(true);
        mInput.setText("");
        mQuery = null;
    }
}
