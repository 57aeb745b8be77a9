/*
 * Search algorithm that checks the query against each app's pinyin units with
 * T9MatchPinyinUnits.matchPinyinUnits. It works from the pinyin list given at construction, not
 * from the app list passed to the superclass. It returns the matching apps' component keys in that
 * list's order, without duplicates.
 */
package net.ixlalor.launcher.allapps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.inputmethod.T9.PinyinUnit;
import net.ixlalor.launcher.inputmethod.T9.T9MatchPinyinUnits;
import net.ixlalor.launcher.util.ComponentKey;

public class T9AppSearchAlgorithm extends DefaultAppSearchAlgorithm {
    private List<AlphabeticalAppsList.PinyinInfo> pinyinInfos;
    
    T9AppSearchAlgorithm(List<AppInfo> apps, List<AlphabeticalAppsList.PinyinInfo> pinyinInfos) {
        super(apps);
        this.pinyinInfos = pinyinInfos;
    }

    @Override
    protected ArrayList<ComponentKey> getTitleMatchResult(String query) {
        Iterator<AlphabeticalAppsList.PinyinInfo> iterator = pinyinInfos.iterator();
        ArrayList<ComponentKey> result = new ArrayList<>();
        while (iterator.hasNext()) {
            AlphabeticalAppsList.PinyinInfo pinyinInfo = iterator.next();
            AppInfo info = pinyinInfo.appInfo;
            ArrayList<PinyinUnit> units = pinyinInfo.pinyinList;
            // A fresh buffer for each app receives the matcher's output, which is discarded here.
            StringBuffer buffer = new StringBuffer();
            if (T9MatchPinyinUnits.matchPinyinUnits(units, AlphabeticalAppsList.mapComponentToNameForPinyin(info), query, buffer)) {
                ComponentKey key = info.toComponentKey();
                // contains scans the whole list, so several pinyin entries for one app still yield
                // a single key, at linear cost per match.
                if (!result.contains(key)) {
                    result.add(key);
                }
            }
        }
        
        return result;
    }
}
