/*
 * Filters apps by matching a T9 digit query against the pinyin of their names, in place of the
 * superclass title match. Each PinYinInfo pairs an app with its pinyin units, and
 * T9MatchPinyinUnits checks the query against those units and the name from T9Util. The app list
 * itself goes to DefaultAppSearchAlgorithm.
 */
package net.ixlalor.launcher.allapps.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.inputmethod.T9.PinYinInfo;
import net.ixlalor.launcher.inputmethod.T9.PinYinUnit;
import net.ixlalor.launcher.inputmethod.T9.T9MatchPinyinUnits;
import net.ixlalor.launcher.inputmethod.T9.T9Util;
import net.ixlalor.launcher.util.ComponentKey;

public class T9AppSearchAlgorithm extends DefaultAppSearchAlgorithm {
    /**
     * One entry per app name to test, each holding the app and its pinyin units.
     */
    private Collection<PinYinInfo> mPinYinApps;

    /**
     * Initialize the search results.
     *
     * @param apps list of all apps available
     * @param pinYinApps pinyin information for the app names
     */
    T9AppSearchAlgorithm(
            List<AppInfo> apps, Collection<PinYinInfo> pinYinApps) {
        super(apps);
        mPinYinApps = pinYinApps;
    }

    @Override
    protected ArrayList<ComponentKey> getTitleMatchResult(String query) {
        // Every entry is tested in iteration order, and an empty collection yields an empty
        // result.
        Iterator<PinYinInfo> iterator = mPinYinApps.iterator();
        PinYinInfo tmpPinYinInfo;
        ArrayList<PinYinUnit> pinyinUnitList;
        AppInfo appInfo;
        ArrayList<ComponentKey> resultApps = new ArrayList<ComponentKey>();
        ComponentKey componentKey;
        while (iterator.hasNext()) {
            tmpPinYinInfo = iterator.next();
            appInfo = tmpPinYinInfo.appInfo;
            pinyinUnitList = tmpPinYinInfo.pinyinList;

            StringBuffer matchedString = new StringBuffer();
            boolean matched = T9MatchPinyinUnits.matchPinyinUnits(pinyinUnitList,
                    T9Util.mapComponentToNameForPinyin(appInfo), query, matchedString);
            if (matched) {
                componentKey = appInfo.toComponentKey();
                // Each component key is kept once, in the order of its first match.
                if (!resultApps.contains(componentKey)) {
                    resultApps.add(componentKey);
                }
            }
        }
        return resultApps;
    }
}
