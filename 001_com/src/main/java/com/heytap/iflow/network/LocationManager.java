/*
 * Keeps one process-wide location record and turns it, or one of four fixed city presets, into
 * request location data. The constructor registers an interceptor with BrowserIdentity, so
 * user-agent code reads longitude and latitude back from the same singleton. Callers push fresh
 * data through updateLocationInfo. joinLocationInfo then picks a source through getRequestLocation
 * and, when country, province and city are all present, appends them as one area parameter to a
 * UrlBuilder. The outer class and each nested class run a static check that exits the process if a
 * class-name lookup fails.
 */
package com.heytap.iflow.network;

import android.content.Context;

import com.heytap.iflow.common.BrowserIdentity;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.util.Objects;
import com.heytap.iflow.common.util.StringUtils;

public class LocationManager {
    private static final String TAG = "LocationManager";
    private static LocationManager sInstance;
    public static final int LOCATION_CURRENT = 0;
    public static final int LOCATION_BEIJING = 1;
    public static final int LOCATION_SHANGHAI = 2;
    public static final int LOCATION_GUANGZHOU = 3;
    public static final int LOCATION_CHENGDU = 4;

    /**
     * Shared, mutable record read by the getters and by the default branch of getRequestLocation.
     * updateLocationInfo overwrites its contents in place instead of replacing the reference,
     * which is why the field can stay final.
     */
    private final LocationInfo mInfo = new LocationInfo();
    /**
     * Source code used by the one-argument joinLocationInfo. Nothing in this class assigns it
     * after this initializer, so that overload always takes the default branch of
     * getRequestLocation.
     */
    private int mLocation = LocationManager.LOCATION_CURRENT;

    /**
     * Runs only once, from getInstance, so the context from that first call is the one passed to
     * BrowserIdentity.getInstance.
     */
    private LocationManager(Context context) {
        BrowserIdentity identity = BrowserIdentity.getInstance(context);
        identity.setKKUAInterceptor(new KKUAInterceptor());
    }

    /**
     * Lets BrowserIdentity pull coordinates on demand. Each call goes through getInstance, so it
     * returns whatever mInfo holds at that moment rather than a value captured at registration.
     */
    private static class KKUAInterceptor implements BrowserIdentity.KKBrowserUAInterceptor {

        static {
            checkPkg();
        }

        @Override
        public double getLongitude(Context context) {
            return LocationManager.getInstance(context).getLongitude();
        }

        @Override
        public double getLatitude(Context context) {
            return LocationManager.getInstance(context).getLatitude();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . n e t w o r k . L o c a t i o n M a n a g e r $ K K U A I n t e r c e p t o r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Creates the singleton lazily under the class lock, with a second null check so concurrent
     * first callers build only one instance. Later calls ignore their context argument.
     */
    public static LocationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocationManager.class) {
                if (sInstance == null) {
                    sInstance = new LocationManager(context);
                }
            }
        }

        return sInstance;
    }

    public double getLongitude(){
        return mInfo.longitude;
    }

    public double getLatitude(){
        return mInfo.latitude;
    }

    public String getCountry() {
        return mInfo.country;
    }

    public String getProvince() {
        return mInfo.province;
    }

    public String getCity() {
        return mInfo.city;
    }

    /**
     * Copies the given record's fields into mInfo, so later getter calls and interceptor reads see
     * the new values.
     */
    public void updateLocationInfo(final LocationInfo newLocationInfo) {
        this.mInfo.copyFrom(newLocationInfo);
    }

    public RequestLocation joinLocationInfo(UrlBuilder builder){
        return joinLocationInfo(builder,mLocation);
    }

    /**
     * Resolves the location for the given code and may, as a side effect, add an area parameter to
     * builder. The resolved RequestLocation is returned in either case.
     */
    public RequestLocation joinLocationInfo(UrlBuilder builder, int location) {
        RequestLocation requestLocation = getRequestLocation(location);

        // All three names must pass StringUtils.isNonEmpty. For example, the Guangzhou preset
        // yields area=province:广东;city:广州;country:中国. The Beijing and Shanghai presets carry an
        // empty province, so they add the parameter only if isNonEmpty accepts an empty string.
        if (StringUtils.isNonEmpty(requestLocation.mProvince)
                && StringUtils.isNonEmpty(requestLocation.mCityName)
                && StringUtils.isNonEmpty(requestLocation.mCountry)) {
            // 告诉服务器提取来的location 数据
            String area = String.format("province:%s;city:%s;country:%s",
                    requestLocation.mProvince, requestLocation.mCityName, requestLocation.mCountry);
            builder.addParam("area", area);
        }

        return requestLocation;
    }

    /**
     * Builds a fresh RequestLocation on each call, so callers can modify the result without
     * touching mInfo. Codes 1 to 4 return fixed city presets. Any other code, including
     * LOCATION_CURRENT and out-of-range values, falls to the default branch.
     */
    RequestLocation getRequestLocation(int location) {
        RequestLocation re = new RequestLocation();

        switch (location) {
            case LocationManager.LOCATION_BEIJING:
                re.mCountry = "中国";
                re.mProvince = "";
                re.mCityName = "北京";
                re.mLongitude = 116.3;
                re.mLatitude = 39.9;
                break;
            case LocationManager.LOCATION_SHANGHAI:
                re.mCountry = "中国";
                re.mProvince = "";
                re.mCityName = "上海";
                re.mLongitude = 121.47;
                re.mLatitude = 31.23;
                break;
            case LocationManager.LOCATION_GUANGZHOU:
                re.mCountry = "中国";
                re.mProvince = "广东";
                re.mCityName = "广州";
                re.mLongitude = 113.27;
                re.mLatitude = 23.117;
                break;
            case LocationManager.LOCATION_CHENGDU:
                re.mCountry = "中国";
                re.mProvince = "四川";
                re.mCityName = "成都";
                re.mLongitude = 104.06;
                re.mLatitude = 30.67;
                break;
            default:
                // Live data is used only when mInfo reports coordinates. Otherwise the Beijing
                // preset values are returned, so this fallback never leaves the names null.
                if (mInfo.hasCoordinates()) {
                    re.mCountry = mInfo.country;
                    re.mProvince = mInfo.province;
                    re.mCityName = mInfo.city;
                    re.mLongitude = mInfo.longitude;
                    re.mLatitude = mInfo.latitude;
                } else {
                    re.mCountry = "中国";
                    re.mProvince = "";
                    re.mCityName = "北京";
                    re.mLongitude = 116.3;
                    re.mLatitude = 39.9;
                }
        }

        return re;
    }

    /**
     * Value holder whose public fields getRequestLocation sets directly. toString lists all five
     * fields.
     */
    public static class RequestLocation{
        public String mCountry;
        public String mProvince;
        public String mCityName;
        public double mLongitude;
        public double mLatitude;

        static {
            checkPkg();
        }

        @Override
        public String toString() {
            Objects.ToStringHelper helper = Objects.toStringHelper("RequestLocation");
            helper.add("country", mCountry);
            helper.add("province", mProvince);
            helper.add("cityName", mCityName);
            helper.add("longitude", mLongitude);
            helper.add("latitude", mLatitude);
            return helper.toString();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . n e t w o r k . L o c a t i o n M a n a g e r $ R e q u e s t L o c a t i o n ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    static {
        checkPkg();
    }

    /**
     * Resolves this class by name after stripping the spaces, and calls System.exit(0) if the
     * lookup throws. The static block above runs it when the class is initialized.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . n e t w o r k . L o c a t i o n M a n a g e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
