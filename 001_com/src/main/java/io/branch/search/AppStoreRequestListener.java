package io.branch.search;

import androidx.annotation.NonNull;

import io.branch.search.ui.KBranchSearchEvents;

/**
 * Receives app store requests together with the listener for the resulting search events.
 */
public interface AppStoreRequestListener {

    /**
     * Both arguments are non-null; the event listener receives the search events that result from
     * this request.
     */
    void onAppStoreRequest(
            @NonNull BranchAppStoreRequest appStoreRequest,
            @NonNull KBranchSearchEvents eventListener
    );
}
