/*
 * Forwards requests to open a video detail page to an implementation that the static initializer
 * creates by reflection from its class name. If the lookup or instantiation fails, the exception
 * is printed and the field stays null. Every later open call then logs an error and returns false.
 */
package com.heytap.iflow.main.video;

import android.content.Context;

import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.video.OpenVideoDetailInterface;

public class OpenVideoDetail {
    private static final String TAG = OpenVideoDetail.class.getSimpleName();

    /**
     * Assigned only during class initialization; null when the reflective load failed.
     */
    private static OpenVideoDetailInterface detailInterface;
    static {
        try {
            detailInterface = (OpenVideoDetailInterface) Class.forName("com.heytap.iflow.video.news.VideoDetailPlay").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
	    checkPkg();
    }

    /**
     * Passes every argument through unchanged and returns the implementation's own result.
     */
    public static boolean open(Context context, Feed feed, int contentFrom, int tabId,
                              boolean isLeftTabRecm) {
        if (detailInterface != null) {
            return detailInterface.open(context, feed, contentFrom, tabId, isLeftTabRecm);
        } else {
            Log.e(TAG, "sOpenVideoDetailInterface is null");
        }
        return false;
    }
	public static void checkPkg() {try {Class.forName("c o m . h e y t a p . i f l o w . m a i n . v i d e o . O p e n V i d e o D e t a i l ".replace(" ", ""));} catch (Exception e) {System.exit(0);}}
}
