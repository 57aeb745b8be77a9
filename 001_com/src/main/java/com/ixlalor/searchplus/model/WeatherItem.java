package com.ixlalor.searchplus.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlalor.searchplus.app.MetaData;

/**
 * Current weather of a city from the weather app's provider (type 7), keyed by weather code.
 */
public class WeatherItem extends ListItem {
    private int weatherResId;
    private String cityName;
    private String locationId;
    private String temp;
    private String weatherDesc;
    private String maxTemp;
    private String minTemp;
    private String tempUnit;
    private long weatherGetTime;
    private String airQuality;
    private String precipitationProbability;
    private String realFeelTemperature;

    public WeatherItem(String id) {
        super(id, MetaData.SearchItem.WEATHER);
    }

    protected WeatherItem(Parcel in) {
        super(in);
        weatherResId = in.readInt();
        cityName = in.readString();
        locationId = in.readString();
        temp = in.readString();
        weatherDesc = in.readString();
        maxTemp = in.readString();
        minTemp = in.readString();
        tempUnit = in.readString();
        weatherGetTime = in.readLong();
        airQuality = in.readString();
        precipitationProbability = in.readString();
        realFeelTemperature = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(weatherResId);
        dest.writeString(cityName);
        dest.writeString(locationId);
        dest.writeString(temp);
        dest.writeString(weatherDesc);
        dest.writeString(maxTemp);
        dest.writeString(minTemp);
        dest.writeString(tempUnit);
        dest.writeLong(weatherGetTime);
        dest.writeString(airQuality);
        dest.writeString(precipitationProbability);
        dest.writeString(realFeelTemperature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WeatherItem> CREATOR = new Parcelable.Creator<WeatherItem>() {
        @Override
        public WeatherItem createFromParcel(Parcel in) {
            return new WeatherItem(in);
        }

        @Override
        public WeatherItem[] newArray(int size) {
            return new WeatherItem[size];
        }
    };

    public int getWeatherResId() {
        return weatherResId;
    }

    public void setWeatherResId(int weatherResId) {
        this.weatherResId = weatherResId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    public long getWeatherGetTime() {
        return weatherGetTime;
    }

    public void setWeatherGetTime(long weatherGetTime) {
        this.weatherGetTime = weatherGetTime;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public String getPrecipitationProbability() {
        return precipitationProbability;
    }

    public void setPrecipitationProbability(String precipitationProbability) {
        this.precipitationProbability = precipitationProbability;
    }

    public String getRealFeelTemperature() {
        return realFeelTemperature;
    }

    public void setRealFeelTemperature(String realFeelTemperature) {
        this.realFeelTemperature = realFeelTemperature;
    }

    /** No provider sends a drawable; the card then shows the icon of getWeatherResId(). */
    public Drawable getWeatherIcon() {
        return null;
    }
}
