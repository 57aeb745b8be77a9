package net.ixlalor.launcher.model;

import java.util.Comparator;

import net.ixlalor.launcher.PredictedAppInfo;

/**
 * Comparator to sort the PredictedApp Infos.
 * It will first sort in descending order by the count and then modifyTime.
 * i.e., the order will be,
 * app1, count: 4, modifyTime: 4
 * app2, count: 4, modifyTime: 0
 * app3, count: 2, modifyTime: 4
 * app4, count: 2, modifyTime: 0
 *
 */
public class PredictedAppComparator {
    /**
     * One shared instance; it holds no state, so reuse across sorts is fine and callers can pass
     * it straight to a sort.
     */
    private final Comparator<PredictedAppInfo> comparator = new Comparator<PredictedAppInfo>() {
        @Override
        public int compare(final PredictedAppInfo o1, final PredictedAppInfo o2) {
            int result = -1;
            // Count decides first; modified time only breaks ties, and equal count and time give 0
            // so a stable sort keeps input order.
            if (o1.count != o2.count) {
                result = (o1.count > o2.count) ? -1 : 1;
            } else if (o1.modified != o2.modified) {
                // more recent goes first
                result = (o1.modified > o2.modified) ? -1 : 1;
            } else {
                result = 0;
            }
            return result;
        }
    };

    public Comparator<PredictedAppInfo> getComparator() {
        return comparator;
    }
}
