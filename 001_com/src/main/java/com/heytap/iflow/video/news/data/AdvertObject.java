/*
 * Defines integer codes for advert action kinds, from -1 for none to 3 for an instant app link,
 * and runs a class lookup when first loaded.
 */
package com.heytap.iflow.video.news.data;

public class AdvertObject {
	public static final int TYPE_CODE_NONE = -1;
	public static final int TYPE_CODE_URL = 0;
	public static final int TYPE_CODE_DOWNLOAD = 1;
    static {
        checkPkg();
    }
	public static final int TYPE_CODE_INSTANT_APP_LINK = 3;

    /**
     * Looks up the class named by the string once spaces are stripped, and exits the process with
     * status 0 if that lookup throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . d a t a . A d v e r t O b j e c t ".replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
