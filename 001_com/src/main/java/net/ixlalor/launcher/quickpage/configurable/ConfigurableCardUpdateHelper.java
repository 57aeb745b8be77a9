/*
 * Fetches the online list of configurable cards and keeps three things in shared preferences: the
 * list as JSON, the time of the last fetch, and whether every card should be hidden. fetchCardList
 * decides from the stored time, the stored language and the network state whether to fetch.
 * loadData runs the request; on success a new thread handles the results and then asks the quick
 * page, on the shelf task worker, to refresh the card. The hidden state depends on the set of card
 * ids the user hid, which both image loading and updateCardsHiddenState read. Stored quick page
 * rows of type 11 can also be removed.
 */
package net.ixlalor.launcher.quickpage.configurable;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.alitaclient.domain.model.OnlineCardConfig;
import net.ixlalor.launcher.alitaclient.domain.usecase.GetHeadlineUseCase;
import net.ixlalor.launcher.alitaclient.domain.usecase.UseCase;
import net.ixlalor.launcher.quickpage.QuickPage;
import net.ixlalor.launcher.quickpage.QuickPageProxy;
import net.ixlalor.launcher.quickpage.util.ShelfPreferencesHelper;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class ConfigurableCardUpdateHelper {

    private final static String TAG = ConfigurableCardUpdateHelper.class.getSimpleName();

    private static ConfigurableCardUpdateHelper mInstance;

    /**
     * Creates the instance on first use; the helper has no instance fields, so all callers share
     * one object with nothing of its own to keep.
     */
    public static ConfigurableCardUpdateHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigurableCardUpdateHelper();
        }
        return mInstance;
    }

    public void fetchCardList(Context context) {
        long latestUpdate = ShelfPreferencesHelper.getConfigurableCardLatestUpdate(context);
        long fCurrent = System.currentTimeMillis();
        String latestUpdateLanguage = ShelfPreferencesHelper.getConfigurableUpdateLanguage(context);
        Configuration configuration = context.getResources().getConfiguration();
        String currentLanguage = configuration.getLocales().get(0).toString();

        // A stored time still ahead of now holds the fetch back, unless the first locale differs
        // from the one stored at the last fetch; for example, stored "en_US" against current
        // "de_DE" fetches at once. A failed fetch stores 0, which is never ahead of now, so the
        // next call fetches.
        if (fCurrent < latestUpdate && latestUpdateLanguage.equals(currentLanguage)) {
            SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
            Date nDate = new Date(latestUpdate);
            Date fDate = new Date(fCurrent);
            Log.d(TAG, "nShow, Do NOT update data, latestUpdate random date =" +
                    format.format(nDate) + ", fCurrent=" + format.format(fDate));
            return;
        }

        // Without a network nothing is written, so neither the time nor the language changes and
        // the next call tries again.
        if (!Utilities.isNetworkConnected(context)) {
            return;
        }

        // The time is written before the request starts; a success writes it again after the
        // results are stored, and a failure resets it to 0.
        ShelfPreferencesHelper.setConfigurableCardLatestUpdateRandom(context, fCurrent);
        loadData(context);

        // The language is saved once the request has started, so the locale test above compares
        // against the locale of the last fetch attempt.
        if (!latestUpdateLanguage.equals(currentLanguage)) {
            ShelfPreferencesHelper.setConfigurableUpdateLanguage(context, currentLanguage);
        }
    }

    private void loadData(Context context) {
        GetHeadlineUseCase getHeadline = new GetHeadlineUseCase();
        getHeadline.invoke(context, null, new UseCase.Callback<List<OnlineCardConfig>, String>() {
            @Override
            public void onSuccess(List<OnlineCardConfig> output) {
                Log.d(TAG, "onSuccess");
                // Handle result
                new Thread(() -> {
                    handleFetchResults(context, output);

                    // The refresh is posted only after the preferences are written, so the quick
                    // page reads the new list; when the launcher's quick page is not a QuickPage,
                    // the refresh is skipped and only logged.
                    TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                        QuickPageProxy quickPage = Launcher.getLauncher(context).getQuickPage();
                        if (quickPage instanceof QuickPage) {
                            ((QuickPage) quickPage).refreshConfigurableCard();
                        } else {
                            Log.w(TAG, "Quick Page is not yet ready");
                        }
                    });

                }).start();
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.d(TAG, "onFailure:" + errorMessage);
                // A failure resets the stored time to 0 and leaves the stored card list and the
                // hidden state as they were.
                handleFetchFailed(context);
            }
        });
    }

    public void handleFetchResults(Context context, List<OnlineCardConfig> onlineCardConfigList) {
        // Any non-null list, even an empty one, passes this test and is stored with a new time; a
        // null list skips storage but still reaches updateCardsHiddenState below.
        if (onlineCardConfigList != null && onlineCardConfigList.size() >= 0) {
            for (OnlineCardConfig config : onlineCardConfigList) {
                Log.d(TAG, "handleResults - Card info: " + config);
            }
            long loadImageStartTime = System.currentTimeMillis();
            Set<String> hiddenCardSet = ShelfPreferencesHelper
                    .getHiddenConfigurableCardList(context);
            // Banners load one after another, skipping cards in the hidden set; the log line gives
            // the total time taken.
            for (OnlineCardConfig config : onlineCardConfigList) {
                loadImage(context, hiddenCardSet, config);
            }
            Log.d(TAG, "load all image takes " + (System.currentTimeMillis() - loadImageStartTime));

            // Gson writes the whole list, hidden cards included, as one JSON string kept in
            // preferences.
            String onlineData = new GsonBuilder().create().toJson(onlineCardConfigList);
            ShelfPreferencesHelper.setOnlineCardConfigs(context, onlineData);
            ShelfPreferencesHelper
                    .setConfigurableCardLatestUpdateRandom(context, System.currentTimeMillis());
        }
        updateCardsHiddenState(context, onlineCardConfigList);
    }

    public void handleFetchFailed(Context context) {
        ShelfPreferencesHelper.setConfigurableCardLatestUpdateRandom(context, 0);
    }

    public void updateCardsHiddenState(Context context, List<OnlineCardConfig> onlineCardConfigList) {
        // No cards at all, null or empty, sets hide-all.
        if (onlineCardConfigList == null) {
            ShelfPreferencesHelper.setConfigurableCardShouldHideAll(context, true);
            return;
        }

        if (onlineCardConfigList.size() <= 0) {
            ShelfPreferencesHelper.setConfigurableCardShouldHideAll(context, true);
            return;
        }

        Set<String> hiddenCardSet = ShelfPreferencesHelper.getHiddenConfigurableCardList(context);
        Log.d(TAG, "Get hidden cards: " + hiddenCardSet);
        String cardsString = "";
        for (OnlineCardConfig config : onlineCardConfigList) {
            String id = String.valueOf(config.getCardId());
            cardsString += id + ", ";
        }
        Log.d(TAG, "Get All Cards Id: " + cardsString);

        // With no hidden set, or an empty one, every card is visible, so hide-all is cleared.
        if (hiddenCardSet == null) {
            ShelfPreferencesHelper.setConfigurableCardShouldHideAll(context, false);
            return;
        }

        if (hiddenCardSet.size() <= 0) {
            ShelfPreferencesHelper.setConfigurableCardShouldHideAll(context, false);
            return;
        }

        // Counts the cards still visible, comparing ids as strings. For example, cards 1, 2, 3
        // with hidden {"1", "3"} leave 1, so hide-all is false; hidden {"1", "2", "3"} leaves 0
        // and sets hide-all. Hidden ids that are not in the list change nothing.
        int size = onlineCardConfigList.size();
        for (OnlineCardConfig config : onlineCardConfigList) {
            boolean isInList = hiddenCardSet.contains(String.valueOf(config.getCardId()));
            if (isInList) {
                size--;
            }
        }

        ShelfPreferencesHelper.setConfigurableCardShouldHideAll(context, size > 0 ? false : true);
    }

    /**
     * A null set counts as nothing hidden.
     */
    private boolean isInHideSet(Set<String> hiddenCardSet, OnlineCardConfig card) {
        return hiddenCardSet != null
                && hiddenCardSet.contains(String.valueOf(card.getCardId()));
    }

    private void loadImage(Context context,
                           Set<String> hiddenCardSet,
                           OnlineCardConfig config) {
        if (isInHideSet(hiddenCardSet, config)) {
            Log.d(TAG, "card is dismiss, no need to load image - Card id: "
                    + String.valueOf(config.getCardId()));
            return;
        }

        // A failed download is only printed and the bitmap stays null; either way the outcome is
        // only logged and the bitmap is not kept after this method.
        Bitmap bitmap = null;
        try {
            bitmap = Picasso.get().load(config.getBannerImageUrl()).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            Log.d(TAG,
                    "success load image - Card id: " + String.valueOf(config.getCardId()));
        } else {
            Log.d(TAG, "success load image - Card id: "
                    + String.valueOf(config.getCardId()));
        }
    }

    /**
     * Deletes a stored quick page row of type 11; each call removes only the first matching row,
     * while the log reports how many were found. Any exception is logged, and the cursor is closed
     * in finally.
     */
    public void removeItemFromDbIfNeeded(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(LauncherSettings.QuickPage.CONTENT_URI, new String[]{"_id"},
                    "type = ?",
                    new String[]{
                            "11"
                    }, null);
            if (c != null && c.getCount() > 0) {
                Log.d(TAG, c.getCount() + " legacy items found.");
                if (c.moveToNext()) {
                    removeItemFromDb(context, c.getInt(0));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to remove item:" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Deletes the row through its own URI first, then calls the provider method
     * "update_quickpage_item_id_for_remove" with the removed id under "item_id".
     */
    private void removeItemFromDb(Context context, int id) {
        ContentResolver cr = context.getContentResolver();
        Log.d(TAG, "removeQuickPageItem#" + id);
        cr.delete(LauncherSettings.QuickPage.getContentUri(id), null, null);

        Bundle bundle = new Bundle();
        bundle.putInt("item_id", id);
        cr.call(LauncherSettings.QuickPage.CONTENT_URI, "update_quickpage_item_id_for_remove",
                null, bundle);
    }

}
