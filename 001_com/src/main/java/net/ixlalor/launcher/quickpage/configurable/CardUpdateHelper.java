/*
 * Fetches the online configurable card list at most once per clock hour, preloads the banner
 * images of cards the user has not dismissed, and stores the list as JSON in shelf preferences.
 * fetchCardList gates on an hour stamp and network state, then the use-case callback hands results
 * to handleFetchResults on a new thread before asking the quick page to refresh on the shelf task
 * worker. handleFetchResults ends with updateCardsHiddenState, which records whether every fetched
 * card is dismissed. Failure clears the hour stamp so the next call retries.
 */
package net.ixlalor.launcher.quickpage.configurable;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.alitaclient.domain.model.OnlineCardConfig;
import net.ixlalor.launcher.alitaclient.domain.usecase.GetHeadlineUseCase;
import net.ixlalor.launcher.alitaclient.domain.usecase.UseCase;
import net.ixlalor.launcher.quickpage.QuickPage;
import net.ixlalor.launcher.quickpage.QuickPageProxy;
import net.ixlalor.launcher.quickpage.util.ShelfPreferencesHelper;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class CardUpdateHelper {

    private static final String TAG = CardUpdateHelper.class.getSimpleName();
    /**
     * Lazily created in getInstance with no locking.
     */
    private static CardUpdateHelper mInstance;
    public static CardUpdateHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CardUpdateHelper();
        }
        return mInstance;
    }

    /**
     * The stamp is the current time formatted to the hour, for example "2024-05-01 14", so any
     * call until the clock reaches 15:00 matches the stored stamp and returns early.
     */
    public void fetchCardList(final Context context) {

        String strLatestUpdate = ShelfPreferencesHelper.getConfigurableCardLatestUpdate(context);
        Date current = new Date();
        String strCurrent = new SimpleDateFormat("yyyy-MM-dd HH").format(current);
        // Fetch at most once per hour
        if (!TextUtils.isEmpty(strLatestUpdate) && strLatestUpdate.equals(strCurrent)) {
            Log.d(TAG, "nShow, Do NOT update data, latestUpdate=" + strLatestUpdate + ", fCurrent=" + strCurrent);
            return;
        }

        if (!Utilities.isNetworkConnected(context)) {
            return;
        }

        // Stamped before the request starts, so repeat calls in the same hour return early while a
        // fetch is in flight; onFailure clears it again.
        ShelfPreferencesHelper.setConfigurableCardLatestUpdate(context, strCurrent);
        new GetHeadlineUseCase().invoke(context, null, new UseCase.Callback<List<OnlineCardConfig>, String>() {

            @Override
            public void onSuccess(final List<OnlineCardConfig> value) {
                Log.d(TAG, "onSuccess");

                // Leaves the callback's thread because the Picasso get() calls in
                // handleFetchResults block until each image has downloaded.
                new Thread(() -> {
                    handleFetchResults(context, value);
                    // Runs only after results and images are stored, so the refresh reads the new
                    // card configs; if the launcher has no QuickPage yet, no refresh happens.
                    TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                        QuickPageProxy quickPage = Launcher.getLauncher(context).getQuickPage();
                        if (quickPage instanceof QuickPage) {
                            ((QuickPage)quickPage).refreshConfigurableCard();
                        } else {
                            Log.w(TAG, "Quick Page is not yet ready");
                        }
                    });
                }).start();

            }

            @Override
            public void onFailure(String reason) {
                Log.d(TAG, "onFailure:" + reason);
                handleFetchFailed(context);
            }
        });

    }

    /**
     * Images are requested one after another, so the logged load time covers every non-dismissed
     * banner.
     */
    public void handleFetchResults(Context context, List<OnlineCardConfig> value) {

        if (value != null && value.size()>=0) {

            for (OnlineCardConfig ai : value) {
                Log.d(TAG, "handleResults - Card info: " + ai);
            }

            long loadBegin = System.currentTimeMillis();
            final Set<String> hiddenCardList = ShelfPreferencesHelper.getHiddenConfigurableCardList(context);
            for (OnlineCardConfig ai : value) {
                loadImage(context, hiddenCardList, ai);
            }

            long loadEnd = System.currentTimeMillis();
            long loadTime = loadEnd - loadBegin;
            Log.d(TAG, "load all image takes " + loadTime);

            // The whole fetched list, dismissed cards included, is saved as JSON.
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(value);
            ShelfPreferencesHelper.setOnlineCardConfigs(context, json);

            Date current = new Date();
            String strCurrent = new SimpleDateFormat("yyyy-MM-dd HH").format(current);
            // Re-stamped with the hour when processing finished, which may be later than the hour
            // stamped in fetchCardList.
            ShelfPreferencesHelper.setConfigurableCardLatestUpdate(context, strCurrent);

        }
        // Runs even when value is null, which marks all cards hidden.
        updateCardsHiddenState(context, value);
    }

    public void handleFetchFailed(Context context) {
        ShelfPreferencesHelper.setConfigurableCardLatestUpdate(context, "");
    }

    /**
     * Hides all when the list is null or empty, or when every card's id (as a string) is in the
     * dismissed set. Example: cards 1, 2 and 3 with dismissed {"1","3"} leave a count of 1, so
     * cards stay shown; dismissed {"1","2","3"} brings it to 0 and hides all.
     */
    public void updateCardsHiddenState(Context context, List<OnlineCardConfig> value) {
        boolean shouldHideAll = false;
        if (value == null) {
            shouldHideAll = true;
        } else if (value.size() <= 0) {
            shouldHideAll = true;
        } else {
            Set<String> dismissCardSet = ShelfPreferencesHelper.getHiddenConfigurableCardList(context);

            Log.d(TAG, "Get hidden cards: " + dismissCardSet);

            String strDebug = "";
            for (OnlineCardConfig ai : value) {
                strDebug += String.valueOf(ai.getCardId()) + ", ";
            }
            Log.d(TAG, "Get All Cards Id: " + strDebug);

            // A null or empty dismissed set means nothing is dismissed, so a non-empty list stays
            // shown.
            if (dismissCardSet == null) {
                shouldHideAll = false;
            } else if (dismissCardSet.size() <= 0) {
                shouldHideAll = false;
            } else {
                int totalCount = value.size();
                for (OnlineCardConfig ai : value) {
                    if (dismissCardSet.contains(String.valueOf(ai.getCardId()))) {
                        totalCount--;
                    }
                }
                if (totalCount > 0) {
                    shouldHideAll = false;
                } else {
                    shouldHideAll = true;
                }
            }
        }
        ShelfPreferencesHelper.setConfigurableCardShouldHideAll(context, shouldHideAll);
    }

    /**
     * A null set counts as nothing dismissed; card ids are matched by their String.valueOf form,
     * the same way the dismissed set is checked elsewhere.
     */
    private boolean isInHideSet(Set<String> hiddenCardList, OnlineCardConfig ai) {

        if (hiddenCardList == null)
            return false;

        if (hiddenCardList.contains(String.valueOf(ai.getCardId())))
            return true;
        return false;
    }

    /**
     * Fetches the banner synchronously so it is downloaded ahead of display; an IOException is
     * printed and that card is skipped without stopping the loop.
     */
    private void loadImage(Context context, Set<String> hiddenCardList, OnlineCardConfig ai) {
        if (!isInHideSet(hiddenCardList, ai)) {
            Bitmap img = null;
            try {
                img = Picasso.with(context).load(ai.getBannerImageUrl()).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (img == null) {
                Log.d(TAG, "success load image - Card id: " + String.valueOf(ai.getCardId()));
            } else {
                Log.d(TAG, "success load image - Card id: " + String.valueOf(ai.getCardId()));
            }
        } else {
            Log.d(TAG, "card is dismiss, no need to load image - Card id: " + String.valueOf(ai.getCardId()));
        }
    }

}
