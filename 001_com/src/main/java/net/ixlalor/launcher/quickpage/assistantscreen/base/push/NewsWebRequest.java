package net.ixlalor.launcher.quickpage.assistantscreen.base.push;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

import net.ixlalor.launcher.quickpage.assistantscreen.base.data.protocol.WebRequest;
import net.ixlalor.launcher.quickpage.assistantscreen.base.network.DeviceInfoModel;

/**
 *  wrap given url、 header and body.
 */
public class NewsWebRequest implements WebRequest {
    private Context mContext;
    private Hashtable<String, String> mHeaders;
    private String mUrl;
    private byte[] mBody;
    private DeviceInfoModel mDeviceInfoModel;

    public NewsWebRequest(Context context, String url, byte[] body) {
        mContext = context;
        mUrl = url;
        mBody = body;
        mDeviceInfoModel = DeviceInfoModel.getInstance(context);
        // Built once per request. The same map is returned by every getHeader call.
        mHeaders = buildUpdateHeader();
    }
    /**
     * http headers header
     * @return the headers header
     */
    @Override
    public Map<String, String> getHeader() {
        return mHeaders;
    }

    /**
     * http request url
     * @return url
     */
    @Override
    public String getUrl(){
        return mUrl;
    }

    /**
     * http request body content
     * @return a copy of the http body
     */
    @Override
    public byte[] getBody() {
        // Each call hands out a fresh copy, so callers cannot change the stored body.
        return mBody != null ? mBody.clone() : null;
    }

    /**
     * build http header
     * @return an empty header Hashtable
     */
    private Hashtable<String, String> buildUpdateHeader() {
        // No headers are added, so requests carry only those HttpClientHelper sets.
        return new Hashtable<>();
    }
    /**
     * check local class exists if not exists will be exit
     */
    public static void checkPkg() {
        try {
            // Exits the process with status 0 if this class cannot be found by name.
            Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.push.NewsWebRequest".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
    static {
        NewsWebRequest.checkPkg();
    }
}
