/*
 * Contract through which the assistant-screen bridge asks its host for publisher data and asks it
 * to open a publisher, change follow status or change collect state. AssistantScreenJsObject
 * passes each script call straight to one of these methods.
 */
package com.heytap.iflow.main.detail.web;

import com.heytap.iflow.bean.PublisherInfo;

public interface IDetailInfoProvider {

    boolean PKG_CHECKED = checkPkgOnLoad();

    static boolean checkPkgOnLoad() {
        checkPkg();
        return true;
    }

    // Exits the process if this interface cannot be loaded by its own name.
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . I D e t a i l I n f o P r o v i d e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    void openPublisher();

    void changeFollowStatus(String publisherId, boolean followStatus);

    boolean getCollectState();

    /**
     * The returned boolean goes back to script unchanged through AssistantScreenJsObject.
     */
    boolean changeCollectState();

    PublisherInfo getPublisherInfo();
}
