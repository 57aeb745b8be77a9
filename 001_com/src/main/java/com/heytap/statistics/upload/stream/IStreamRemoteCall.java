/*
 * Caller-side contract for asking the upload process to run a task. StreamRemoteManager implements
 * notifyTask by binding and forwarding the type and map through IStreamRemoteAidl. begin$ runs
 * checkPkg when the interface is initialised.
 */
package com.heytap.statistics.upload.stream;

import java.util.Map;

public interface IStreamRemoteCall {

    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . s t r e a m . I S t r e a m R e m o t e C a l l "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * 远程执行任务
     *
     * @param taskType 任务类型
     * @param arg      参数
     */
    void notifyTask(int taskType, Map arg);
}
