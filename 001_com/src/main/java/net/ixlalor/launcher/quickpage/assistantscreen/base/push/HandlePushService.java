/*
 * Handles push data messages from the SDK callback. The message content is parsed as JSON into a
 * PushContent. When its type is the logistics-changed code, the bound subscription for its unique
 * id is looked up and queued into the need-update-soon list so it is refreshed early. Other types
 * only get logged.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.push;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Utils;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfo;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfoUtils;

/**
 * The SDK callback method is implemented in this class to handle
 * received push messages
 */
public class HandlePushService extends PushService {

    private static final  String TAG = "HandlePushService";


    @Override
    public void processMessage(Context context, SptDataMessage message) {
        // The base class handles the message first, before the null checks, so its processing runs
        // even when context or message is null.
        super.processMessage(context, message);
        if(context == null || message == null) {
            DebugLog.w(TAG, "processMessage, context or message is null ");
        } else {
            String content = message.getContent();
            if(TextUtils.isEmpty(content)) {
                DebugLog.w(TAG, "processMessage, message.getContent is null");
                return;
            }
            PushContent pushContent = null;
            // Any Throwable is caught, so malformed JSON leaves pushContent null and hits the
            // parse-failed return below instead of crashing the service.
            try {
                pushContent = new Gson().fromJson(content, PushContent.class);
            }catch (Throwable e) {
                e.printStackTrace();
            }
            if(pushContent == null || pushContent.getType() == null) {
                DebugLog.w(TAG, "processMessage, pushContent parse failed");
                return;
            }
            DebugLog.d(TAG, "processMessage, pushContent.getType() =" + pushContent.getType());
            // Only the logistics-changed type leads to further work; any other type code ends here
            // after being logged.
            if(Utils.checkIntegerNull(pushContent.getType()) == PushType.LOGISTICS_CHANGED.getCode()) {
                ArrayList<SubInfo> needUpdateSoonList =SubInfoUtils.getNeedUpdateSoonSubInfo(context);
                SubInfo subInfo = SubInfoUtils.getBoundSubInfo(context, null, pushContent.getUniqueId());
                if(subInfo != null) {
                    // SubInfo is added only when the list lacks an equal entry, so repeated pushes
                    // for one subscription do not queue duplicates.
                    if(needUpdateSoonList == null || needUpdateSoonList.isEmpty() || !needUpdateSoonList.contains(subInfo)) {
                        SubInfoUtils.addNeedUpdateSoonSubInfo(context, subInfo);
                    }
                }
            }
        }
    }
    /**
     * check local class exists if not exists will be exit
     */
    public static void checkPkg() {
        try {
            Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.push.HandlePushService".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
    static {
        // Runs checkPkg once, when the class is initialized.
        HandlePushService.checkPkg();
    }
}
