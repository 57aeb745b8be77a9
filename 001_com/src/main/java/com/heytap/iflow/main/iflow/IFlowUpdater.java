/*
 * Fetches one page of the feeds list away from the main thread and delivers the response code and
 * list to a callback on the UI thread. When called on the main thread, execute hands the same
 * object to a worker thread. On the worker it calls IFlowFacade synchronously, stores the result
 * in fields, and then posts notifyResult, which reads those fields.
 */
package com.heytap.iflow.main.iflow;

import com.heytap.iflow.FeedsList;
import com.heytap.iflow.FeedsResponse;
import com.heytap.iflow.User;
import com.heytap.iflow.bean.FeedsListRequest;
import com.heytap.iflow.common.NamedRunnable;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.main.api.IFlowFacade;

public class IFlowUpdater extends NamedRunnable {
    public interface IFlowRequestCallBack {
        /**
         * Initializing the interface evaluates this field, so checkPkg runs first.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        // Exits the process if this type cannot be found under its expected name
        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . I F l o w U p d a t e r $ I F l o w R e q u e s t C a l l B a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Called on the UI thread with the values taken straight from the response; nothing is
         * checked here.
         */
        void onFlowResult(int responseCode, FeedsList feedsList);
    }

    /**
     * Written on the worker thread before the UI post and read in notifyResult.
     */
    private int mResponseCode;
    private FeedsList feedsList;
    private FeedsListRequest mRequest;
    private IFlowRequestCallBack callBack;

    static {
        checkPkg();
    }

    public IFlowUpdater(FeedsListRequest request, IFlowRequestCallBack callBack) {
        super("IFlowUpdater");
        this.mRequest = request;
        this.callBack = callBack;
    }

    @Override
    protected void execute() {
        // Re-submits this object and returns, so the fetch below never runs on the main thread
        // through this path.
        if (ThreadPool.isMainThread()) {
            ThreadPool.runOnWorkThread(this);
            return;
        }
        Log.w("IFlowUpdater", "find more, mLastId:" + mRequest.lastDocId);

        // Blocks this worker until the facade returns, with a new User for each request.
        FeedsResponse<FeedsList> response =
                IFlowFacade.getInstance().getFeedsList(new User(), mRequest);

        handleResponse(response);
    }

    private void handleResponse(FeedsResponse<FeedsList> response) {
        mResponseCode = response.getCode();
        feedsList = response.getData();
        Log.d("IFlowUpdater", "onResult, mResponseCode:" + mResponseCode);
        // With no callback, the result stays in the fields and nothing is posted.
        if (callBack != null) {
            postCallback();
        }
    }

    private void postCallback() {
        ThreadPool.runOnUiThread(this::notifyResult);
    }

    private void notifyResult() {
        callBack.onFlowResult(mResponseCode, feedsList);
    }

    // Exits the process if this class cannot be found under its expected name
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . I F l o w U p d a t e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
