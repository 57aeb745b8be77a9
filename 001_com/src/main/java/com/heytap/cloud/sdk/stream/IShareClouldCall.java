/*
 * Callback for handing shared files to an implementer, which returns a list of
 * StreamSyncFileParams. The begin$ field initializer runs checkPkg when the interface is
 * initialized.
 */
package com.heytap.cloud.sdk.stream;

import java.util.ArrayList;

public interface IShareClouldCall {
    public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . I S h a r e C l o u l d C a l l "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }
    public ArrayList<StreamSyncFileParams> notifyShareFiles(ArrayList<StreamSyncFileParams> params);
}
