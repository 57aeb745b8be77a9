/*
 * Declares the one call a web page can make through the statistics bridge. Its begin$ constant is
 * initialized by calling checkPkg when the interface initializes.
 */
package com.heytap.statistics.h5;

public interface IH5NearMeStatDao {
    public void onCommon(String logType, String appKey, String logMap);
    boolean begin$ = IH5NearMeStatDao.begin$();
    static boolean begin$() {
        checkPkg();
        return true;
    }
    static void checkPkg() {
        String className = "c o m . h e y t a p . s t a t i s t i c s . h 5 . I H 5 N e a r M e S t a t D a o ".replace(" ", "");
        try {
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
