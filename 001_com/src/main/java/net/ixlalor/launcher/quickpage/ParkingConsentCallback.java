/*
 * Handles the answers to the parking data consent dialog opened from a QuickPage$4 owner. Either
 * button writes the detecting-area preference, tells the launcher's QuickPage that this setting
 * changed, and marks the parking presetting as set. Only the negative answer also drops the
 * parking entry from the page's shelf presetting runnables. Both answers work through a context
 * held weakly from construction, and they do nothing once that context is gone.
 */
package net.ixlalor.launcher.quickpage;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

import net.ixlalor.launcher.DialogCallback;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;

class ParkingConsentCallback implements DialogCallback {
    /**
     * Held weakly, so this callback does not by itself keep the context from being collected.
     */
    WeakReference<Context> contextReference;
    final QuickPage$4 parent;

    ParkingConsentCallback(QuickPage$4 owner) {
        this.parent = owner;
        this.contextReference = new WeakReference<>(QuickPage.getContext(owner.page));
    }

    @Override // net.ixlalor.launcher.DialogCallback
    public void onPositiveButtonPressed() {
        Context context = this.contextReference.get();
        if (context == null) {
            Log.w(QuickPage.getTag(), "[ParkingConsent] onPositiveButtonPressed context == null");
            return;
        }
        // Consent is stored only on this path; the negative answer leaves the consent value
        // untouched.
        PreferencesHelper.setUserDataConsent(context, "user_data_consent_key_parking", true);
        PreferencesHelper.getDefaultPrefs(context).edit().putBoolean(context.getString(R.string.key_pref_detecting_area), true).apply();
        // This runs after apply(), so the QuickPage is told about the one changed key once its new
        // value is already in the preferences.
        Launcher.getLauncher(context).getQuickPage().onSettingsChanged(new int[]{R.string.key_pref_detecting_area});
        PreferencesHelper.setShelfPresettingBeenSet(context, "user_data_consent_key_parking_been_set", true);
    }

    @Override // net.ixlalor.launcher.DialogCallback
    public void onNegativeButtonPressed() {
        Context context = this.contextReference.get();
        if (context == null) {
            Log.w(QuickPage.getTag(), "[ParkingConsent] onNegativeButtonPressed context == null");
            return;
        }
        PreferencesHelper.getDefaultPrefs(context).edit().putBoolean(context.getString(R.string.key_pref_detecting_area), false).apply();
        Launcher.getLauncher(context).getQuickPage().onSettingsChanged(new int[]{R.string.key_pref_detecting_area});
        PreferencesHelper.setShelfPresettingBeenSet(context, "user_data_consent_key_parking_been_set", true);
        // Only the first runnable of parking type is removed; -1 means none was found, so the list
        // stays as it is, and a null list is skipped.
        int removeIndex = -1;
        if (QuickPage.getShelfPresettingRunnables(this.parent.page) != null) {
            int i = 0;
            while (true) {
                if (i >= QuickPage.getShelfPresettingRunnables(this.parent.page).size()) {
                    break;
                } else if (((ShelfPresettingRunnale) QuickPage.getShelfPresettingRunnables(this.parent.page).get(i)).getType() == ShelfPresettingRunnale.TYPE_SHELF_PRESETTING_PARKING) {
                    removeIndex = i;
                    break;
                } else {
                    i++;
                }
            }
            if (removeIndex != -1) {
                QuickPage.getShelfPresettingRunnables(this.parent.page).remove(removeIndex);
            }
        }
    }

    @Override // net.ixlalor.launcher.DialogCallback
    public void onNeutralButtonPressed() {
    }
}
