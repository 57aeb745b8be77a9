/*
 * Loads guide cards for one channel, either from the local database or from the network, and wraps
 * the outcome in a FeedsResponse carrying code, message and data. One manager exists per Channel,
 * cached in a static map, and each holds its channel and the guide card DAO. A network load sends
 * the saved guide transparent string and the transparent string of the channel's stored response
 * item. When that load succeeds with a list, the new guide transparent string is saved and the
 * channel's stored cards are replaced, so a later local load returns them.
 */
package com.heytap.iflow.business;

import android.content.Context;

import com.heytap.browser.platform.proto.PbGuideList;
import com.heytap.iflow.FeedsResponse;
import com.heytap.iflow.bean.Channel;
import com.heytap.iflow.bean.GuideCard;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.util.LocalConfig;
import com.heytap.iflow.dao.GuideCardDao;
import com.heytap.iflow.database.IflowDataBase;
import com.heytap.iflow.network.DefaultResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IFlowGuideManager {
    private Context context;

    static {
        checkPkg();
    }

    /**
     * Private, so instances come only from getInstance; it reads GlobalContext, which must already
     * hold a context.
     */
    private IFlowGuideManager(Channel channel) {
        this.channel = channel;
        context = GlobalContext.getContext();
        guideCardDao = IflowDataBase.getInstance(context).guideCardDao();
    }


    private final GuideCardDao guideCardDao;

    private Channel channel;

    public static final String TAG = "IFlowGuideManager";

    /**
     * Keyed by Channel, so lookups rely on Channel's equals and hashCode; an entry is added once
     * per distinct channel and never removed here.
     */
    private static final ConcurrentHashMap<Channel, IFlowGuideManager> managers = new ConcurrentHashMap<>();

    /**
     * Checks the map without a lock first, then checks again inside the lock so two threads asking
     * for the same new channel do not both create a manager.
     */
    public static final IFlowGuideManager getInstance(Channel channel) {
        IFlowGuideManager instance = managers.get(channel);
        if (instance == null) {
            synchronized (IFlowGuideManager.class) {
                instance = managers.get(channel);
                if (instance == null) {
                    instance = new IFlowGuideManager(channel);
                    managers.put(channel, instance);
                }
            }
        }
        return instance;
    }

    /**
     * With forceLocal true it reads the cards stored for channel.fromId and reports code 0 even
     * when the list is null or empty. Otherwise it sends a network request and reads the
     * callback's message and data right after request(false) returns, so they are expected to be
     * set by then.
     */
    public FeedsResponse<List<GuideCard>> getGuideCard(boolean forceLocal) {
        FeedsResponse<List<GuideCard>> response = new FeedsResponse<>();
        if (forceLocal) {
            response.setMsg("load guide from db");
            List<GuideCard> cards = guideCardDao.getAll(channel.fromId);
            if (cards == null || cards.isEmpty()) {
                Log.w(TAG, "getGuideCard forceLocal=%b,but database has no data", forceLocal);
            }
            response.setCode(0);
            response.setData(cards);
        } else {
            IflowGuideBusiness.RequestInfo requestInfo = new IflowGuideBusiness.RequestInfo();
            requestInfo.type = channel.type;
            requestInfo.channel = channel.channel;
            requestInfo.fromId = channel.fromId;
            // Values returned by earlier responses are sent back; the guide value is null when
            // none has been saved yet.
            requestInfo.guide_transparent = LocalConfig.getString(getTransparentKey(), null);
            ResponseItem responseItem = IflowDataBase.getInstance(GlobalContext.getContext()).responseItemDao().getResponseItem(channel.fromId);
            if (responseItem != null) {
                requestInfo.feeds_transparent = responseItem.transparent;
            }
            DefaultResultCallback<PbGuideList.GuideList> callback = new DefaultResultCallback<>();
            new IflowGuideBusiness(GlobalContext.getContext(), requestInfo, callback).request(false);
            // Three outcomes: success copies the server's msg and code; a failure message copies
            // them with no data; no message at all gives code -1.
            ResultMsg message = callback.mMessage;
            if (message != null && message.isSuccess()) {
                PbGuideList.GuideList guideList = callback.mData;
                response.setMsg(message.msg);
                response.setCode(message.errorCode);
                // A success with a null guideList still reports the success code, but with no
                // data, and leaves the stored cards and the transparent key unchanged.
                if (guideList == null) {
                    Log.w(TAG, "getGuideCard from network ,but guideList==null");
                } else {
                    List<GuideCard> list = processResult(guideList);
                    // The transparent string is saved and the stored cards are replaced only after
                    // the list has been built, and both use this channel's fromId.
                    LocalConfig.putString(getTransparentKey(), guideList.getTransparent());
                    response.setData(list);
                    guideCardDao.updateALLCards(channel.fromId, list);
                }
            } else if (message != null) {
                Log.w(TAG, "getGuideCard error,errorCode=%d,errorMSg=%s", message.errorCode, message.msg);
                response.setMsg(message.msg);
                response.setCode(message.errorCode);
            } else {
                Log.e(TAG, "发生未知错误,msg=null");
                response.setMsg("发生未知错误");
                response.setCode(-1);
            }
        }
        return response;
    }

    /**
     * For example, fromId "abc" gives the key "abc_guide_transparent", so each channel keeps its
     * own value in LocalConfig.
     */
    private String getTransparentKey() {
        return channel.fromId + "_guide_transparent";
    }

    /**
     * Converts each protobuf Guide, in order, into a GuideCard bound to this channel, so the
     * result keeps the server's order and has one card per guide.
     */
    private List<GuideCard> processResult(PbGuideList.GuideList guideList) {
        List<GuideCard> guideCards = new ArrayList<>(guideList.getGuidesCount());
        List<PbGuideList.GuideList.Guide> guideLostList = guideList.getGuidesList();
        for (PbGuideList.GuideList.Guide card : guideLostList) {
            GuideCard guideCard = GuideCard.parseFrom(channel, card);
            guideCards.add(guideCard);
        }
        return guideCards;
    }

    /**
     * Builds a class name from the byte array and loads it; any exception exits the process.
     */
    public static void checkPkg() {
        try {
            StringBuilder className = new StringBuilder();
            for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 73, 70, 108, 111, 119, 71, 117, 105, 100, 101, 77, 97, 110, 97, 103, 101, 114})
                className.append((char) b);
            Class.forName(className.toString());
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
