/*
 * Declares a callback that receives a feed event as an id, a type and string data, and returns an
 * int. Loading the interface runs checkPkg, which ends the process if its class name cannot be
 * resolved.
 */
package com.heytap.iflow.main.iflow.adapter;

public interface FeedsEventListener {
    static final boolean begin$ = com.heytap.iflow.main.iflow.adapter.FeedsEventListener.begin$();

    /**
     * 监听Feeds事件
     * @param eventId 事件ID
     * @param eventType 事件类型
     * @param data 事件数据
     */
    int onFeedsEvent(int eventId, int eventType, java.lang.String data);

    static boolean begin$() {
        com.heytap.iflow.main.iflow.adapter.FeedsEventListener.checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . a d a p t e r . F e e d s E v e n t L i s t e n e r ".replace(" ", ""));
        } catch (Exception e) {
            // Any failure of the name lookup exits the process at once, so loading this interface
            // fails hard rather than quietly.
            java.lang.System.exit(0);
        }
    }
}
