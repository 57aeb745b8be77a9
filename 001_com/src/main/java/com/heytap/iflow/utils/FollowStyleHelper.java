/*
 * Static helpers for the follow button and its messages. updateFollowBtnUi sets a TextView's text,
 * colour and background from the follow state. showUnfollowDialog asks for confirmation before
 * running an unfollow action. The two check methods show a toast and return false when following
 * is closed. showFollowFailToast picks the failure toast from a server result. Every method needs
 * a Context for resources or toasts.
 */
package com.heytap.iflow.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.heytap.iflow.business.IFlowLoadErrorType;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.dialog.DialogHelper;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.ui.ToastEx;
import com.heytap.iflow.lib.R;

public class FollowStyleHelper {
    static {checkPkg();}



    /**
     * Uses the non-white background variant.
     */
    public static void updateFollowBtnUi(TextView v, boolean isFollowed, boolean isUnfollowType) {
        updateFollowBtnUi(v, isFollowed, isUnfollowType, false);
    }

    public static void updateFollowBtnUi(TextView v, boolean isFollowed, boolean isUnfollowType,
        boolean isWhiteBg) {
        Context c = v.getContext();
        // The closed-follow state takes priority over isFollowed; both use the followed colour and
        // background and differ only in text.
        if (isUnfollowType) {
            v.setText(R.string.iflow_follow_off);
            v.setTextColor(ThemeResourcesHelper.getColor(c, R.color.iflow_detail_followed_text_color));
            v.setBackground(ThemeResourcesHelper.getDrawable(c, isWhiteBg ? R.drawable.iflow_detail_followed_bg_white : R.drawable.iflow_detail_followed_bg));
        } else if (isFollowed) {
            v.setText(R.string.iflow_followed);
            v.setTextColor(ThemeResourcesHelper.getColor(c, R.color.iflow_detail_followed_text_color));
            v.setBackground(ThemeResourcesHelper.getDrawable(c, isWhiteBg ? R.drawable.iflow_detail_followed_bg_white : R.drawable.iflow_detail_followed_bg));
        } else {
            v.setText(R.string.iflow_follow);
            v.setTextColor(ThemeResourcesHelper.getColor(c, R.color.iflow_detail_follow_text_color));
            // isWhiteBg has no effect in this branch, because the not-followed background has only
            // one variant.
            v.setBackground(ThemeResourcesHelper.getDrawable(c, R.drawable.iflow_detail_follow_bg));
        }
    }

    public static void showUnfollowDialog(Context context, Runnable posAction) {
        Resources res = context.getResources();
        String title = res.getString(R.string.iflow_unfollow_tips);
        String negButton = res.getString(R.string.iflow_unfollow_tips_cancel);
        String posButton = res.getString(R.string.iflow_unfollow_tips_ok);
        // A FragmentActivity goes through DialogHelper.show and any other Context through
        // showDefault; posAction is passed for the positive button and null for the negative one.
        if (context instanceof FragmentActivity) {
            DialogHelper.show((FragmentActivity) context, title, null, posButton, negButton, posAction, null);
        } else {
            DialogHelper.showDefault(context, title, null, posButton, negButton, posAction, null);
        }
    }

    /**
     * 校验取消关注订阅号有效性
     *
     * @param context      Context
     * @param isFollow     是否已关注
     * @param unFollowType 关注是否已关闭
     * @return 有效性
     */
    public static boolean checkFollowVaild(Context context, boolean isFollow, boolean unFollowType) {
        // 已关注 & 已经关闭
        if (isFollow && unFollowType) {
            // Only the followed-and-closed combination is blocked; for example, isFollow=true with
            // unFollowType=false returns true and shows no toast.
            ToastEx.makeText(context, R.string.iflow_follow_off_tip).show();
            return false;
        }

        return true;
    }

    /**
     * 关注已关闭时 Tip 提示
     *
     * @param context  Context
     * @param autoHide 隐藏开关是否打开
     * @return TRUE or false
     */
    public static boolean checkViewPublisherVaild(Context context, boolean autoHide) {
        // Shows the same toast as checkFollowVaild, but is driven by the autoHide flag alone.
        if (autoHide) {
            ToastEx.makeText(context, R.string.iflow_follow_off_tip).show();
            return false;
        }
        return true;
    }

    public static void showFollowFailToast(Context context, ResultMsg resultMsg) {
        // A null resultMsg, or any error code not classified as a server error, gets the
        // network-error toast.
        if (resultMsg != null && IFlowLoadErrorType.classify(resultMsg.errorCode) == IFlowLoadErrorType.ERROR_TYPE_SERVERS_WRONG) {
            // A server message containing the Chinese phrase for "limit exceeded" maps to the
            // maximum-follow-count toast; any other server error gets the generic failure toast.
            if (!TextUtils.isEmpty(resultMsg.msg) && resultMsg.msg.contains("超出限制")) {
                ToastEx.makeText(context, R.string.iflow_follow_fail_max_num).show();
            } else {
                ToastEx.makeText(context, R.string.iflow_follow_fail).show();
            }
        } else {
            ToastEx.makeText(context, R.string.network_error_check).show();
        }
    }

    /**
     * If Class.forName throws for the given name, the process exits.
     */
    public static void checkPkg() {try {Class.forName("c o m . h e y t a p . i f l o w . u t i l s . F o l l o w S t y l e H e l p e r ".replace(" ", ""));} catch (Exception e) {System.exit(0);}}
}
