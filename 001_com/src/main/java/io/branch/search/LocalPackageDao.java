/*
 * Base class for the local_packages data access object. Queries are left abstract, and the
 * installed and uninstalled bookkeeping is built on top of them. syncPackages reconciles stored
 * rows against a freshly scanned list. Installed rows that are missing from the scan are written
 * as uninstalled at once. Unchanged entries are removed from the caller's list, and changed or
 * reinstalled entries are rewritten so they keep their stored history. Whatever is left goes to
 * replacePackages. markUninstalled and clearStalePackages handle single-package and per-user
 * removal through the same abstract methods.
 */
package io.branch.search;

import android.util.Log;

import androidx.lifecycle.LiveData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;

/**
 * Subclasses supply the queries; the concrete methods here depend only on those abstract members.
 */
public abstract class LocalPackageDao {

    public abstract void insertPackage(LocalPackage localPackage);

    public abstract void deletePackage(long userId);

    public abstract LocalPackage getPackage(String packageName, long userId);

    public abstract List<LocalPackage> getAllPackages();

    public abstract List<LocalPackage> getInstalledPackagesByName();

    /**
     * Writes a copy with installed false, the given timestamp and uninstallCount plus one; for
     * example, a count of 2 becomes 3. Names and install dates are kept.
     */
    public void markUninstalled(String packageName, long userId, long uninstalledTs) {
        LocalPackage localPackage = getPackage(packageName, userId);

        String message;

        if (localPackage != null) {
            if (localPackage.installed) {
                insertPackage(
                    new LocalPackage(
                        localPackage.packageName,
                        localPackage.userId,
                        localPackage.originalName,
                        localPackage.relabeledName,
                        false,
                        localPackage.firstInstalledDate,
                        localPackage.installedDate,
                        uninstalledTs,
                        localPackage.uninstallCount + 1
                    )
                );
            } else {
                // A package that is already uninstalled is left untouched, so repeated calls do
                // not raise the count again.
                message = "invoked markUninstalled(...) but the package is already marked as uninstalled";
                BranchLogger.log("LocalPackageDAO", message);
            }
        } else {
            message = "invoked markUninstalled(...) but the package does not exist";
            BranchLogger.log("LocalPackageDAO", message);
        }
    }

    public abstract List<LocalPackage> loadPackages();

    public abstract void replacePackages(List<LocalPackage> packages);

    /**
     * Deletes every package row whose user id is not in validUserIds. The set deduplicates ids:
     * rows for users 0, 10 and 10 with valid list [0] cause one deletePackage(10) call.
     */
    public void clearStalePackages(List<Long> validUserIds) {
        Set<Long> invalidUserIds = new HashSet<>();
        for (LocalPackage localPackage : getAllPackages()) {
            long userID = localPackage.userId;
            if (!validUserIds.contains(userID)) {
                invalidUserIds.add(userID);
            }
        }

        for (long userId : invalidUserIds) {
            String message = "clearPackagesForStaleUser " + "Id: " + userId;
            deletePackage(userId);
        }
    }

    public void syncPackages(List<LocalPackage> packages, long uninstalledTs) {
        for (LocalPackage currentlyInserted: loadPackages()) {
            // Matching uses indexOf, so it follows LocalPackage.equals. The index is recomputed on
            // each pass because earlier removals shift positions.
            int index = packages.indexOf(currentlyInserted);

            if (index == -1) {
                if (!currentlyInserted.installed) {
                    // Absent from the scan and already uninstalled: nothing changes.
                    continue;
                }
                // Installed but absent from the scan: the uninstalled copy is written right away,
                // not through replacePackages, and uninstallCount goes up by one.
                LocalPackage uninstalledPackage = new LocalPackage(
                    currentlyInserted.packageName,
                    currentlyInserted.userId,
                    currentlyInserted.originalName,
                    currentlyInserted.relabeledName,
                    false,
                    currentlyInserted.firstInstalledDate,
                    currentlyInserted.installedDate,
                    uninstalledTs,
                    currentlyInserted.uninstallCount + 1
                );

                Log.e("DANA", "Uninstalling (inserting) into local_packages: " + uninstalledPackage);
                insertPackage(uninstalledPackage);
                continue;
            }

            if (currentlyInserted.installed) {
                LocalPackage freshPackage = packages.get(index);

                boolean shouldReplace;

                // if we now have a relabeled name but previously had none
                if (freshPackage.relabeledName != null && currentlyInserted.relabeledName == null) {
                    shouldReplace = true;
                // if we previously had a relabeled name, but now we don't
                } else if (currentlyInserted.relabeledName != null && freshPackage.relabeledName == null) {
                    shouldReplace = true;
                // the relabeled names are different
                } else if (currentlyInserted.relabeledName != null && !currentlyInserted.relabeledName.equals(freshPackage.relabeledName)) {
                    shouldReplace = true;
                } else {
                    // Reached when both relabeled names are null or equal, so only a change in the
                    // original name forces a rewrite.
                    shouldReplace = !currentlyInserted.originalName.equals(freshPackage.originalName);
                }

                if (!shouldReplace) {
                    // Unchanged entries leave the caller's list, so replacePackages does not
                    // rewrite them.
                    packages.remove(index);
                } else {
                    // Takes the fresh names but keeps the stored install dates, uninstall date and
                    // count.
                    packages.set(index, new LocalPackage(
                        currentlyInserted.packageName,
                        currentlyInserted.userId,
                        freshPackage.originalName,
                        freshPackage.relabeledName,
                        true,
                        currentlyInserted.firstInstalledDate,
                        currentlyInserted.installedDate,
                        currentlyInserted.uninstalledDate,
                        currentlyInserted.uninstallCount
                    ));
                }
            } else {
                // Reinstall case: the stored row was uninstalled and the package is back. Fresh
                // names and installedDate are used, while firstInstalledDate, the last uninstall
                // date and the count are kept.
                LocalPackage freshPackage = packages.get(index);
                packages.set(index, new LocalPackage(
                    freshPackage.packageName,
                    freshPackage.userId,
                    freshPackage.originalName,
                    freshPackage.relabeledName,
                    true,
                    currentlyInserted.firstInstalledDate,
                    freshPackage.installedDate,
                    currentlyInserted.uninstalledDate,
                    currentlyInserted.uninstallCount
                ));
            }
        }
        // Receives the mutated input list: changed, reinstalled and never-stored packages remain,
        // and unchanged ones are gone. For example, a scan of [A unchanged, B renamed, C new]
        // reaches here as [B, C].
        replacePackages(packages);
    }

    public LiveData<List<LocalPackage>> observeLocalPackages(SafeRoomObservableProvider safeProvider) {
        // Passes getAllPackages as the query and tags it with the local_packages table name for
        // the observer.
        Function0<List<LocalPackage>> callable = this::getAllPackages;
        return safeProvider.observe("local_packages", callable);
    }
}
