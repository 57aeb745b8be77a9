/*
 * Singleton entry point for publisher requests: a publisher's profile, its content list, the
 * user's followed list, and following or unfollowing a publisher. Each request has a blocking form
 * and a callback form. The blocking form runs the business object with request(false) into a
 * DefaultResultCallback, then wraps the stored message and data through changeResponse. The
 * callback form runs request(true) with the caller's callback. Both follow paths notify the
 * listeners in mListeners, shared by every call on the single INSTANCE, and only when the returned
 * data is Boolean true.
 */
package com.heytap.iflow.business;

import com.heytap.iflow.FeedsResponse;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.util.SafeWeakObserverList;
import com.heytap.iflow.network.DefaultResultCallback;

import java.util.List;

public enum  PublisherManager {
    INSTANCE;

    /**
     * Observers notified by callFollowStatusChanged; addFollowStatusListener drops null, while
     * removeFollowStatusListener passes its argument straight to delObserver.
     */
    private final SafeWeakObserverList<IFollowStatusChangeListener> mListeners =
            new SafeWeakObserverList<>();

    /**
     * 同步获取发布者信息
     *
     * @param of 发布者ID
     * @return 数据
     */
    public FeedsResponse<PublisherInfo> reqPublisherInfo(String of) {
        // mMessage and mData are read right after request(false) returns, so this form depends on
        // the non-async request having filled the callback by then.
        DefaultResultCallback<PublisherInfo> resultCallback = new DefaultResultCallback<>();
        new PublisherInfoBusiness(GlobalContext.getContext(), of, resultCallback).request(false);
        return changeResponse(resultCallback.mMessage, resultCallback.mData);
    }

    /**
     * 异步获取发布者信息
     *
     * @param of       发布者ID
     * @param callback 回调
     */
    public void reqPublisherInfo(String of, IResultCallback<PublisherInfo> callback) {
        new PublisherInfoBusiness(GlobalContext.getContext(), of, callback).request(true);
    }

    /**
     * 同步获取发布者的内容列表
     *
     * @param of     发布者ID
     * @param offset 偏移
     * @param count  数量
     * @return 内容列表
     */
    public FeedsResponse<List<Feed>> reqPublisherList(String of, int offset, int count) {
        DefaultResultCallback<List<Feed>> resultCallback = new DefaultResultCallback<>();
        // The empty string and the fixed "news" value are passed identically in the callback
        // overload, so both forms build the same request.
        new PublisherListBusiness(GlobalContext.getContext(), "", of, offset, count,
                "news", resultCallback).request(false);
        return changeResponse(resultCallback.mMessage, resultCallback.mData);
    }

    /**
     * 异步获取发布者的内容列表
     *
     * @param of       发布者ID
     * @param offset   偏移
     * @param count    数量
     * @param callback 回调
     */
    public void reqPublisherList(
            String of,
            int offset,
            int count,
            IResultCallback<List<Feed>> callback) {
        new PublisherListBusiness(GlobalContext.getContext(), "", of, offset, count,
                "news", callback).request(true);
    }

    /**
     * 同步关注或取消关注发布者
     *
     * @param follow 关注或取消关注
     * @param of     发布者ID
     */
    public FeedsResponse<Boolean> reqFollowPublisher(boolean follow, String of) {
        DefaultResultCallback<Boolean> resultCallback = new DefaultResultCallback<>();
        new PublisherFollowBusiness(GlobalContext.getContext(), follow, of,
                resultCallback).request(false);
        ResultMsg msg = resultCallback.mMessage;
        // Listeners fire only for a true result; null or false data leaves them silent.
        if (null != resultCallback.mData && true == resultCallback.mData) {
            callFollowStatusChanged(of, follow);
        }
        // A null result is turned into false, so the blocking follow call never returns null data.
        return changeResponse(msg,
                resultCallback.mData != null ? resultCallback.mData : false);
    }

    /**
     * 异步关注或取消关注发布者
     *
     * @param follow   关注或取消关注
     * @param of       发布者ID
     * @param callback 回调
     */
    public void reqFollowPublisher(boolean follow,
                                   String of,
                                   IResultCallback<Boolean> callback) {
        // Wraps the caller's callback so the caller runs first and the listeners after it; a null
        // caller callback is allowed, and then only the listener step runs.
        IResultCallback<Boolean> cb = new IResultCallback<Boolean>() {
            static {
                checkPkg();
            }

            @Override
            public void onResult(boolean success, ResultMsg errorInfo, Boolean data) {
                if (null != callback) {
                    callback.onResult(success, errorInfo, data);
                }
                if (null != data && true == data) {
                    callFollowStatusChanged(of, follow);
                }
            }

            public static void checkPkg() {
                try {
                    Class.forName((new String("c o m . h e y t a p . i f l o w . b u s i n e s s . P u b l i s h e r M a n a g e r $ 1 "
                            .replace(" ", ""))));
                } catch (Exception ignored) {
                    System.exit(0);
                }
            }
        };
        new PublisherFollowBusiness(GlobalContext.getContext(), follow, of, cb).request(true);
    }

    /**
     * 通知监听者关注状态已改变
     *
     * @param of     发布者ID
     * @param follow 关注或取消关注
     */
    private void callFollowStatusChanged(String of, boolean follow) {
        // Listeners are called on whichever thread reaches this method, which for the callback
        // form is the thread that delivers onResult.
        for (IFollowStatusChangeListener listener : mListeners) {
            listener.onFollowStatusChange(of, follow);
        }
    }

    /**
     * 添加关注状态监听
     *
     * @param listener 监听者
     */
    public void addFollowStatusListener(IFollowStatusChangeListener listener) {
        if (listener != null) {
            mListeners.addObserver(listener);
        }
    }

    public void removeFollowStatusListener(IFollowStatusChangeListener listener) {
        mListeners.delObserver(listener);
    }

    /**
     * 同步获取我的关注列表
     *
     * @return 数据
     */
    public FeedsResponse<List<PublisherInfo>> reqMyFollowList() {
        DefaultResultCallback<List<PublisherInfo>> resultCallback = new DefaultResultCallback<>();
        new PublisherMyFollowList(GlobalContext.getContext(), resultCallback).request(false);
        return changeResponse(resultCallback.mMessage, resultCallback.mData);
    }

    /**
     * 异步获取我的关注列表
     *
     * @param callback 回调
     */
    public void reqMyFollowList(IResultCallback<List<PublisherInfo>> callback) {
        new PublisherMyFollowList(GlobalContext.getContext(), callback)
                .request(true);
    }

    /**
     * 将请求结果转换为响应
     *
     * @param message 结果信息
     * @param data    数据
     * @param <T>     T类型
     * @return 响应
     */
    private <T> FeedsResponse<T> changeResponse(ResultMsg message, T data) {
        FeedsResponse<T> response = new FeedsResponse<>();
        // Both the success and failure branches copy data, errorCode and msg from the message when
        // one exists. Only a null message differs: it gives code -1 with a fixed error text. For
        // example, a null message with data false yields code -1, that text and data false.
        if (null == message || !message.isSuccess()) {
            if (null != message) {
                response.setData(data);
                response.setCode(message.errorCode);
                response.setMsg(message.msg);
            } else {
                response.setData(data);
                response.setCode(-1);
                response.setMsg("\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        } else {
            response.setMsg(message.msg);
            response.setCode(message.errorCode);
            response.setData(data);
        }
        return response;
    }

    /**
     * 关注状态变化监听
     */
    public interface IFollowStatusChangeListener {
        /**
         * Initialising this constant runs begin$, so checkPkg runs when the interface is
         * initialised.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName((new String("c o m . h e y t a p . i f l o w . b u s i n e s s . P u b l i s h e r M a n a g e r $ I F o l l o w S t a t u s C h a n g e L i s t e n e r "
                        .replace(" ", ""))));
            } catch (Exception ignored) {
                System.exit(0);
            }
        }

        /**
         * 关注状态已改变
         *
         * @param of     发布者ID
         * @param follow 关注或取消关注
         */
        void onFollowStatusChange(String of, boolean follow);
    }

    static {
        checkPkg();
    }

    /**
     * Run from the static block when the enum class is initialised. It looks up this class by its
     * name with the spaces removed and calls System.exit(0) if Class.forName throws.
     */
    public static void checkPkg() {
        try {
            Class.forName((new String("c o m . h e y t a p . i f l o w . b u s i n e s s . P u b l i s h e r M a n a g e r "
                    .replace(" ", ""))));
        }catch (Exception ignored) {
            System.exit(0);
        }
    }
}
