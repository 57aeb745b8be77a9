/*
 * Describes one package for one user as a TableRecord for local_packages. fillContentValues writes
 * the raw names, two SearchTextNormalizer forms of each name, and the install state and history.
 * equals compares only packageName and userId, so records that differ in names or dates still
 * compare equal.
 */
package io.branch.search;

import android.content.ContentValues;

// Information about an app package of a user: its names, install state and install history.
public class LocalPackage implements TableRecord {
    public final String packageName;
    public final Long userId;
    public final String originalName;

    /**
     * Filled from the constructor parameter indexedName.
     */
    public final String relabeledName;

    public final boolean installed;
    public final long firstInstalledDate;
    public final long installedDate;
    public final long uninstalledDate;
    public final long uninstallCount;

    public LocalPackage(
            String packageName,
            Long userId,
            String originalName,
            String indexedName,
            boolean installed,
            long firstInstalledDate,
            long installedDate,
            long uninstalledDate,
            long uninstallCount) {
        this.packageName = packageName;
        this.userId = userId;
        this.originalName = originalName;
        this.relabeledName = indexedName;
        this.installed = installed;
        this.firstInstalledDate = firstInstalledDate;
        this.installedDate = installedDate;
        this.uninstalledDate = uninstalledDate;
        this.uninstallCount = uninstallCount;
    }

    @Override
    public DatabaseTable getTableType() {
        return DatabaseTable.local_packages;
    }

    @Override
    public void fillContentValues(ContentValues contentValues) {
        contentValues.put("package_name", packageName);
        contentValues.put("user_id", userId);
        contentValues.put("original_name", originalName);
        // Each name is stored three ways: raw, as normalize(name, true) in the normalized column,
        // and as normalize(name, false) in the case_sensitive column. Every write therefore
        // refreshes the derived columns together with the raw name.
        contentValues.put("normalized_name", SearchTextNormalizer.normalize(originalName, true));
        contentValues.put("case_sensitive_normalized_name", SearchTextNormalizer.normalize(originalName, false));
        contentValues.put("relabeled_name", relabeledName);
        contentValues.put("normalized_relabeled_name", SearchTextNormalizer.normalize(relabeledName, true));
        contentValues.put("case_sensitive_normalized_relabeled_name", SearchTextNormalizer.normalize(relabeledName, false));
        // The boolean is put through ContentValues and stored by SQLite as 1 or 0.
        contentValues.put("is_installed", installed);
        contentValues.put("first_installed_date", firstInstalledDate);
        contentValues.put("installed_date", installedDate);
        contentValues.put("uninstalled_date", uninstalledDate);
        contentValues.put("uninstall_count", uninstallCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LocalPackage) {
            LocalPackage other = (LocalPackage) obj;
            // userId is a boxed Long, so equals compares values; == would compare references and
            // could fail for equal ids. The fields of both objects are dereferenced, so
            // packageName and userId must be non-null on both sides.
            return other.packageName.equals(packageName) && other.userId.equals(userId);
        }
        return false;
    }

    @Override
    public String toString() {
        return "LocalPackage{" +
                "name='" + packageName + '\'' +
                ", userId=" + userId +
                ", label='" + originalName + '\'' +
                ", relabeledName='" + relabeledName + '\'' +
                ", isInstalled=" + installed +
                ", firstInstalledDateSeconds=" + firstInstalledDate +
                ", latestInstalledDateSeconds=" + installedDate +
                ", latestUninstalledDateSeconds=" + uninstalledDate +
                ", uninstallCount=" + uninstallCount +
                '}';
    }
}
