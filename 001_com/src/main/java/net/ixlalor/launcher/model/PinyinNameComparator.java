/*
 * Builds comparators that sort apps by title. Titles starting with a letter or digit come before
 * all others, and titles in the same group are ordered by a default-locale Collator. For equal
 * titles the order falls back to component name and then to user. Both comparators delegate to
 * compareStrings, and the Collator, user handle and user manager are captured once at
 * construction.
 */
package net.ixlalor.launcher.model;

import android.content.Context;
import android.os.UserHandle;

import java.text.Collator;
import java.util.Comparator;

import net.ixlalor.launcher.allapps.AlphabeticalAppsList;
import net.ixlalor.launcher.compat.UserManagerCompat;

public class PinyinNameComparator {
    private final Comparator<String> stringComparator;
    private final Comparator<AlphabeticalAppsList.PinyinInfo> appInfoComparator;
    private final UserHandle myUserHandle;
    private final UserManagerCompat userManager;
    /**
     * The Collator is created for the default locale at construction, so a later locale change
     * does not affect this instance.
     */
    private final Collator collator;

    public PinyinNameComparator(final Context context) {
        this.userManager = UserManagerCompat.getInstance(context);
        this.myUserHandle = android.os.Process.myUserHandle();
        this.collator = Collator.getInstance();
        this.appInfoComparator = new Comparator<AlphabeticalAppsList.PinyinInfo>() {
            public int compare(AlphabeticalAppsList.PinyinInfo a, AlphabeticalAppsList.PinyinInfo b) {
                return this.comparePinyinInfos(a, b);
            }

            public final int comparePinyinInfos(AlphabeticalAppsList.PinyinInfo a, AlphabeticalAppsList.PinyinInfo b) {
                int result = PinyinNameComparator.this.compareStrings(a.appInfo.title.toString(),
                                                                      b.appInfo.title.toString());
                if (result == 0) {
                    result = a.appInfo.componentName.compareTo(b.appInfo.componentName);
                    if (result == 0) {
                        // When title and component are equal, an app belonging to the current user
                        // sorts first. For example, an app in both the personal and work profiles
                        // lists the personal copy first. Otherwise the order follows the user
                        // serial numbers.
                        return PinyinNameComparator.this.myUserHandle.equals(a.appInfo.user) ? -1
                                       : Long.valueOf(
                                               PinyinNameComparator.this.userManager.getSerialNumberForUser(a.appInfo.user))
                                                 .compareTo(Long.valueOf(
                                                         PinyinNameComparator.this.userManager.getSerialNumberForUser(
                                                                 b.appInfo.user)));
                    }
                }

                return result;
            }
        };
        // Applies the same ordering rule to plain strings.
        this.stringComparator = new Comparator<String>() {
            public int compare(String a, String b) {
                return this.compareStringKeys(a, b);
            }

            public int compareStringKeys(String a, String b) {
                return PinyinNameComparator.this.compareStrings(a, b);
            }
        };
    }

    public Comparator<AlphabeticalAppsList.PinyinInfo> getAppInfoComparator() {
        return this.appInfoComparator;
    }

    /**
     * Splits strings into two groups by whether the first code point is a letter or digit.
     * Examples: "5G" against "#tag" gives -1. "" against "x" gives 1, because an empty string
     * counts as not starting with a letter. "#a" against "#b" falls through to the Collator.
     */
    int compareStrings(String a, String b) {
        int i;
        boolean aStartsWithLetterOrDigit =
                a.length() > 0 && Character.isLetterOrDigit(a.codePointAt(0));
        boolean bStartsWithLetterOrDigit =
                b.length() > 0 && Character.isLetterOrDigit(b.codePointAt(0));
        if (aStartsWithLetterOrDigit && !bStartsWithLetterOrDigit) {
            i = -1;
        } else if (aStartsWithLetterOrDigit || !bStartsWithLetterOrDigit) {
            i = this.collator.compare(a, b);
        } else {
            i = 1;
        }
        return i;
    }
}
