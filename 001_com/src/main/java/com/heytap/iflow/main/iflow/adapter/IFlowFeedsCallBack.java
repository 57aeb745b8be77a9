/*
 * Receives the outcome of a feed load. onFeedsSuccess carries the load state and the loaded feeds,
 * and onFeedsFinish carries the load state and an error code. Loading the interface runs the same
 * class-name check as the other types here.
 */
package com.heytap.iflow.main.iflow.adapter;

import com.heytap.iflow.bean.Feed;

import java.util.List;

public interface IFlowFeedsCallBack {
    static final boolean begin$ = com.heytap.iflow.main.iflow.adapter.IFlowFeedsCallBack.begin$();

    void onFeedsSuccess(int loadState, List<Feed> feeds);

    void onFeedsFinish(int loadState, int error);

    static boolean begin$() {
        com.heytap.iflow.main.iflow.adapter.IFlowFeedsCallBack.checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . a d a p t e r . I F l o w F e e d s C a l l B a c k ".replace(" ", ""));
        } catch (Exception e) {
            java.lang.System.exit(0);
        }
    }
}
