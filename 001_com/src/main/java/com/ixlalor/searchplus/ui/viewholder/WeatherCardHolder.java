/*
 * Renders a WeatherItem carried in a SearchResult as a weather card with a header, the city,
 * temperatures, the condition and two optional detail rows. On each call bind fills every view and
 * sets the visibility of both optional rows, so a recycled holder does not keep rows hidden by an
 * earlier card. bind also tags the background view with the wrapper. Tapping that background hands
 * the item to WeatherUtils.launchApp and then posts ITEM_CLICK with the same wrapper on the
 * EventBus.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.icon.request.LocalUrlRequest;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.WeatherItem;
import com.ixlalor.searchplus.util.weather.WeatherResHelper;
import com.ixlalor.searchplus.util.weather.WeatherUtils;

public class WeatherCardHolder extends BaseHolder<SearchResult> implements View.OnClickListener {

    protected ImageView ivHeaderIcon;
    protected TextView tvHeaderTitle;
    protected ImageView ivWeatherIcon;
    protected ImageView rainfall;
    protected TextView tvCityName;
    protected TextView tvWeatherInfo;
    protected TextView tvTemperature;
    protected TextView tvWeatherCondition;
    protected TextView tvAirQualityOrPrecipitation;
    protected TextView tvRealFeelTemp;
    protected View view;
    /**
     * These are the container rows for the air-quality-or-rain line and the feels-like line; bind
     * hides them when their data is empty.
     */
    protected View rainfall_layout, perceived_temperature_layout;


    public WeatherCardHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.weather_card);
        ivHeaderIcon = itemView.findViewById(R.id.ivHeaderIcon);
        tvHeaderTitle = itemView.findViewById(R.id.tvHeaderTitle);
        ivWeatherIcon = itemView.findViewById(R.id.tvWeatherIcon);
        rainfall = itemView.findViewById(R.id.rainfall);
        tvCityName = itemView.findViewById(R.id.tvCityName);
        tvWeatherInfo = itemView.findViewById(R.id.tvWeatherInfo);
        tvTemperature = itemView.findViewById(R.id.tvTemperature);
        tvWeatherCondition = itemView.findViewById(R.id.tvWeatherCondition);
        tvAirQualityOrPrecipitation = itemView.findViewById(R.id.single_pm_view);
        tvRealFeelTemp = itemView.findViewById(R.id.single_bodytemp_view);
        view = itemView.findViewById(R.id.weatherBackground);
        rainfall_layout = itemView.findViewById(R.id.rainfall_layout);
        perceived_temperature_layout = itemView.findViewById(R.id.perceived_temperature_layout);

        // Only the background view is clickable, and onClick reads the wrapper that bind stored on
        // it.
        view.setOnClickListener(this);
    }

    @Override
    public void bind(SearchResult wrapper) {
        view.setTag(wrapper);
        Context context = itemView.getContext();
        // The cast requires the wrapper's item to be a WeatherItem.
        WeatherItem item = (WeatherItem) wrapper.getItem();

        // The header icon loads only for LocalUrlRequest icon requests; with any other request
        // type, ivHeaderIcon keeps its previous image.
        if (wrapper.getIconRequest() instanceof LocalUrlRequest)
            AppIconLoader.get(context).loadIcon(context, ivHeaderIcon, (LocalUrlRequest) wrapper.getIconRequest());
        tvHeaderTitle.setText(wrapper.getCategoryName());

        // A ready drawable on the item takes priority; otherwise WeatherResHelper maps the item's
        // weather resource id to a drawable resource.
        if (item.getWeatherIcon() != null)
            ivWeatherIcon.setImageDrawable(item.getWeatherIcon());
        else
            ivWeatherIcon.setImageResource(WeatherResHelper.getWeatherIconResID(item.getWeatherResId()));

        tvCityName.setText(item.getCityName());
        tvWeatherInfo.setText(context.getString(R.string.opsp_weather_temp_details,
                item.getMinTemp(), item.getMaxTemp()));

        // The temperature and its unit are joined with one space, so 21 and "°C" give "21 °C".
        tvTemperature.setText(item.getTemp() + " " + item.getTempUnit());
        tvWeatherCondition.setText(item.getWeatherDesc());

        // The row is made visible first, so a row hidden by an earlier bind can reappear. Air
        // quality takes priority over rain probability: a non-empty air quality shows with the
        // PM2.5 icon even when a rain probability is also present, and the row is hidden only when
        // both are empty.
        rainfall_layout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(item.getAirQuality())) {
            if (!TextUtils.isEmpty(item.getPrecipitationProbability())) {
                tvAirQualityOrPrecipitation.setText(item.getPrecipitationProbability());
                rainfall.setImageResource(R.drawable.ic_rain_fall);
            } else {
                rainfall_layout.setVisibility(View.GONE);
            }
        } else {
            tvAirQualityOrPrecipitation.setText(item.getAirQuality());
            rainfall.setImageResource(R.drawable.ic_pm2_5);
        }

        // The feels-like row is shown only when the item carries a non-empty value.
        if (TextUtils.isEmpty(item.getRealFeelTemperature())) {
            perceived_temperature_layout.setVisibility(View.GONE);
        } else {
            perceived_temperature_layout.setVisibility(View.VISIBLE);
            tvRealFeelTemp.setText(item.getRealFeelTemperature());
        }
    }


    @Override
    public void onClick(View v) {
        SearchResult result = (SearchResult) v.getTag();
        WeatherItem item = (WeatherItem) result.getItem();

        // The app launch is requested before the event is posted, so ITEM_CLICK listeners run
        // after the launch call.
        WeatherUtils.launchApp(itemView.getContext(), item);
        EventBus.getInstance().triggerEvent(EventBus.EventType.ITEM_CLICK, result);
    }
}
