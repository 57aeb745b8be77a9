// Stand-in for the quick-app (instant app) platform SDK (com.nearme.instant.router), which is not
// served by a public registry. It works as the host does: a quick-app link is handed to the app that
// views it; without the quick-app platform installed nothing fits and requests fail.
package com.nearme.instant.router;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.nearme.instant.router.callback.Callback;

public class Instant {
    private static final String PLATFORM_PACKAGE = "platform_package";

    /** The installed quick-app platform's version code as text, "0" when it is not installed. */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PLATFORM_PACKAGE, 0);
            return String.valueOf(info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static boolean isInstantOapsUri(String uri) {
        return uri != null && (uri.startsWith("instant://") || uri.startsWith("oaps://instant"));
    }

    public static boolean isFitPltVersion(Context context, String uri) {
        return isInstantOapsUri(uri) && !"0".equals(getVersion(context));
    }

    public static boolean isFitPltVersionStrict(Context context, String uri) {
        return isFitPltVersion(context, uri);
    }

    public static FromBuilder createFromBuilder() {
        return new FromBuilder();
    }

    public static Builder createBuilder(String origin, String secret) {
        return new Builder(origin);
    }

    /** Builds the "from" value a request carries: scene and trace id as a query string. */
    public static class FromBuilder {
        private final Uri.Builder mBuilder = new Uri.Builder();

        public FromBuilder setScene(String scene) {
            mBuilder.appendQueryParameter("scene", scene);
            return this;
        }

        public FromBuilder setTraceId(String traceId) {
            mBuilder.appendQueryParameter("traceId", traceId);
            return this;
        }

        public String build() {
            return mBuilder.build().getEncodedQuery();
        }
    }

    public static class Builder {
        private final String mOrigin;
        private String mUrl;
        private String mFrom;
        private Callback mCallback;

        Builder(String origin) {
            mOrigin = origin;
        }

        public Builder setRequestUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setFrom(String from) {
            mFrom = from;
            return this;
        }

        public Builder setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        public Request build() {
            return new Request(mUrl, mOrigin, mFrom, mCallback);
        }
    }

    /** Opens the link with the app that views it and reports the outcome to the callback. */
    public static class Request {
        private final String mUrl;
        private final String mOrigin;
        private final String mFrom;
        private final Callback mCallback;

        Request(String url, String origin, String from, Callback callback) {
            mUrl = url;
            mOrigin = origin;
            mFrom = from;
            mCallback = callback;
        }

        public void request(Context context) {
            Callback.Response response;
            if (!isFitPltVersion(context, mUrl)) {
                response = new Callback.Response(-1, "quick-app platform not installed");
            } else {
                Uri.Builder uri = Uri.parse(mUrl).buildUpon().appendQueryParameter("origin", mOrigin);
                if (mFrom != null) {
                    uri.appendQueryParameter("from", mFrom);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(PLATFORM_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    response = new Callback.Response(1, "ok");
                } catch (ActivityNotFoundException e) {
                    response = new Callback.Response(-1, e.getMessage());
                }
            }
            if (mCallback != null) {
                mCallback.onResponse(response);
            }
        }
    }
}
