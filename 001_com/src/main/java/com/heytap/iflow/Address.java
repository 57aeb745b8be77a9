package com.heytap.iflow;

/**
 * Where the user is, as the host app passes it with the {@link User}.
 */
public class Address {
    private String country;
    private String province;
    private String city;
    private String street;
    /**
     * Coordinates are 0.0 when never set, which cannot be told apart from a real zero.
     */
    private double lat;
    private double lng;

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
