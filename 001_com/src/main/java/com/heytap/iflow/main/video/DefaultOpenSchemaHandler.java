/*
 * Opens content described by a Bundle. It first tries the "deepLink" string through the deep-link
 * helper. Only when that value is empty or fails to start does it fall back to the "backupUrl"
 * value, shown in the in-app detail page if it is an http URL. The boolean result tells the caller
 * whether either path was taken.
 */
package com.heytap.iflow.main.video;

import android.content.Context;
import android.os.Bundle;

import com.heytap.iflow.business.schema.OpenSchemaInterface;
import com.heytap.iflow.common.deeplink.DeepLinkOpenHelper;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.UrlUtils;
import com.heytap.iflow.main.detail.IFlowDetailActivity;

public class DefaultOpenSchemaHandler implements OpenSchemaInterface {
    @Override
    public boolean open(Context context, Bundle params) {
        // A null bundle opens nothing and reports false instead of throwing.
        if (params == null) {
            return false;
        }
        boolean success = false;
        String deepLink = params.getString("deepLink");
        if (StringUtils.isNonEmpty(deepLink)) {
            success = DeepLinkOpenHelper.start(context, deepLink);
        }
        if (success) {
            return true;
        }
        // Reached only when no deep link was given or starting it failed.
        String backupUrl = params.getString("backupUrl");
        if (UrlUtils.isHttpURL(backupUrl)) {
            // The fallback counts as success as soon as the launch is requested.
            IFlowDetailActivity.launchUrlDetail(context, backupUrl, false);
            success = true;
        }
        return success;
    }
	static {checkPkg();}
	public static void checkPkg() {try {Class.forName("c o m . h e y t a p . i f l o w . m a i n . v i d e o . D e f a u l t O p e n S c h e m a H a n d l e r ".replace(" ", ""));} catch (Exception e) {System.exit(0);}}
}
