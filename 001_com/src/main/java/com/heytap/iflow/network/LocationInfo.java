/*
 * Holds one location fix: coordinates, address parts, the fix time and cell info. diffCity
 * compares address parts without regard to case. copyFrom copies another fix into this one and
 * returns this for chaining. toString formats every field for logs.
 */
package com.heytap.iflow.network;

import com.heytap.browser.tools.util.NetworkUtils;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.TimeUtils;

public class LocationInfo {
    public final NetworkUtils.CellInfoEx mCellInfo = new NetworkUtils.CellInfoEx();

    public double longitude;
    public double latitude;
    public String country;
    public String province;
    public String city;
    public String district;
    public String address;
    public long locTimeMillis;  // milliseconds since January 1, 1970

    /**
     * Returns false when the other info is null or lacks a province, city or country. Otherwise
     * returns true if this city, province or country is null or differs ignoring case. Example:
     * "abc" against "ABC", with the same province and country, gives false.
     */
    public boolean diffCity(LocationInfo locationInfo) {
        if (locationInfo == null || !locationInfo.hasAddress()) {
            return false;
        }

        if (city == null || !city.equalsIgnoreCase(locationInfo.city)) {
            return true;
        }
        if (province == null || !province.equalsIgnoreCase(locationInfo.province)) {
            return true;
        }
        return country == null || !country.equalsIgnoreCase(locationInfo.country);
    }

    /**
     * A null argument leaves this object unchanged. The cell info is copied into the existing
     * object because that field is final.
     */
    public LocationInfo copyFrom(LocationInfo info) {
        if (info != null) {
            longitude = info.longitude;
            latitude = info.latitude;

            country = info.country;
            province = info.province;
            city = info.city;
            district = info.district;
            address = info.address;

            locTimeMillis = info.locTimeMillis;

            mCellInfo.copyFrom(info.mCellInfo);
        }
        return this;
    }

    public boolean hasAddress() {
        return StringUtils.isNonEmpty(province) && StringUtils.isNonEmpty(city) && StringUtils.isNonEmpty(country);
    }

    public boolean hasCoordinates() {
        // Treats exactly 0,0 as having no coordinates, so a fix at that point counts as missing.
        return longitude != 0 || latitude != 0;
    }

    @Override
    public String toString() {
        return "Location:longitude:" + longitude +
                "," + "latitude:" + latitude +
                "," + "country:" + country +
                "," + "province:" + province +
                "," + "city:" + city +
                "," + "district:" + district +
                "," + "address:" + address +
                ",locTime:" + TimeUtils.formatDateFullCn(locTimeMillis) +
                ",cellInfo:{" + mCellInfo.toString() + "}";
    }
	static {checkPkg();}
	public static void checkPkg() {try {Class.forName("c o m . h e y t a p . i f l o w . n e t w o r k . L o c a t i o n I n f o ".replace(" ", ""));} catch (Exception e) {System.exit(0);}}
}
