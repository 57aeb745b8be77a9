/*
 * Runs as a scheduled job that, when the quick page weather switch is on, waits for one location
 * fix, queries a weather endpoint over Volley and posts the result through WeatherAssistantCard.
 * onStartJob checks the preference, the API key and a persisted retry count, builds a fresh
 * request queue, and hands a LocationListener to Utilities.requestLocation. A 30 second timer
 * covers the case where no usable fix arrives. Once those checks pass, each outcome ends in
 * finishJob. finishJob either counts a retry and asks the scheduler to rerun the job, or tears
 * down the queue, resets the count and arms next night's alarm via scheduleNextJob, while the
 * shared mFinished flag tells the timer whether that final path has run.
 */
package net.ixlalor.launcher.quickpage.weatherassistant

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.HashMap
import java.util.Locale
import java.util.Random
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import net.ixlalor.launcher.Launcher
import net.ixlalor.launcher.PreferencesHelper
import net.ixlalor.launcher.R
import net.ixlalor.launcher.Utilities
import net.ixlalor.launcher.config.SkuHelper
import net.ixlalor.launcher.datacollection.AnalyticHelper
import org.json.JSONException
import org.json.JSONObject

class WeatherUpdateService : JobService() {
    companion object {
        private const val TAG = "WeatherUpdateService"

        /**
         * Upper bound on how long onStartJob waits for a usable location fix before giving up and
         * asking for a retry.
         */
        private const val WAITING_TIME_IN_SECONDS = 30L
        /**
         * The check is a strict greater-than, so stored counts 0 through 10 still run, which
         * allows up to eleven attempts; the count returns to 0 only through finishJob's final path
         * or onStopJob.
         */
        private const val MAX_RETRY_TIMES = 10

        /**
         * Event name and map keys for the analytics record sent through AnalyticHelper after the
         * request answers or fails.
         */
        private const val MDM_TAG = "request_update_weather_service"
        private const val MDM_LABEL_SUCCESS = "success"
        private const val MDM_LABEL_TIME = "timestamp"
        private const val MDM_LABEL_ERROR = "error_code"
        private const val MDM_LABEL_MESSAGE = "message"

        /**
         * Filled by String.format in the order host, path, latitude, longitude, encoded request
         * time, language code and case id; the %f slots print six decimals, so 25.03 becomes
         * 25.030000.
         */
        private const val REQUEST_URI = "https://%s/%s?" +
                "lat=%f&" +
                "lon=%f&" +
                "requestTime=%s&" +
                "language=%s&" +
                "launcher_weather_case=%d"
        /**
         * Also the extras key the API key arrives under, and it is read again when building the
         * next alarm's intent.
         */
        const val HEADER_API_KEY = "x-api-id"
        const val HEADER_USER_AGENT = "User-Agent"

        /**
         * Only the two error keys are read in this class; the rest name fields of the same JSON
         * response.
         */
        const val RESPONSE_ERROR = "error"
        const val RESPONSE_ERROR_DESCRIPTION = "error_description"
        const val RESPONSE_LOCATION_KEY = "LocationKey"
        const val RESPONSE_LOCALIZED_NAME = "LocalizedName"
        const val RESPONSE_AIR_QUALITY_INDEX = "AirQualityIndex"
        const val RESPONSE_CLOTHING_INDEX = "ClothingIndex"
        const val RESPONSE_CLOTHING_INDEX_TIME = "Time"
        const val RESPONSE_CLOTHING_INDEX_VALUE = "Value"
        const val RESPONSE_REAL_FEEL_TEMPERATURE = "RealFeelTemperature"
        const val RESPONSE_DAY_ICON = "DayIcon"
        const val RESPONSE_DATE_TIME = "DateTime"
        const val RESPONSE_RAIN = "Rain"
        const val RESPONSE_SNOW = "Snow"
        const val RESPONSE_ICE = "Ice"
        const val RESPONSE_TEMPERATURE_MAXIMUM = "Maximum"
        const val RESPONSE_TEMPERATURE_MINIMUM = "Minimum"
        const val RESPONSE_TEMPERATURE_TIME = "Time"
        const val RESPONSE_UV_INDEX = "UVIndex"
        const val RESPONSE_CONTINUES_SMOG_DAYS = "ContinuesSmogDays"
        const val RESPONSE_CONTINUES_RAIN_DAYS = "ContinuesRainDays"
    }

    override fun onStartJob(params: JobParameters): Boolean {
        // The job does nothing unless the weather switch in quick page settings is on; returning
        // false tells JobScheduler the work is already done.
        val preferences = PreferencesHelper.getDefaultPrefs(applicationContext)
        if (!preferences.getBoolean(
                    applicationContext.getString(
                            R.string
                                    .quick_page_settings_preference_weather
                    ), false)) {
            Log.i(TAG, "the weather notification service has been shutdown, ignore the task")
            return false
        }

        // A missing extra becomes an empty string, so one emptiness check covers both an absent
        // and a blank key.
        val apiKey = params.extras.getString(HEADER_API_KEY) ?: ""
        if (TextUtils.isEmpty(apiKey)) {
            Log.w(TAG, "invalid API Key")
            return false
        }

        // The count is kept in preferences so it carries over between rescheduled runs of the job.
        val retryTimes = PreferencesHelper.getWeatherAssistantUpdateRetries(applicationContext)
        if (retryTimes > MAX_RETRY_TIMES) {
            Log.w(TAG, "too many retries, stopped!")
            return false
        }

        Log.d(TAG, "onStartJob#$retryTimes")

        // Falls back to -1 when the extra is absent, and is sent unchanged as the
        // launcher_weather_case query parameter.
        val caseId = params.extras.getInt("launcher_weather_case", -1)
        if (Utilities.isDebugOneplus()) {
            // Debug flag is enabled, send the requests through a proxy HTTP stack so that
            // we can intercept them
            Log.d(TAG, "debugging weather service: $caseId")
            mQueue = Volley.newRequestQueue(applicationContext, ProxyHurlStack() as BaseHttpStack)
        } else {
            mQueue = Volley.newRequestQueue(applicationContext)
        }

        // The queue must be running before onLocationChanged adds the request; clearQueue stops it
        // again.
        if (mQueue != null) {
            mQueue!!.start()
        } else {
            throw NullPointerException()
        }

        val locationListener: LocationListener = object : LocationListener {

            // Accuracy radius in meters; a fix reporting 0 or at least this value is ignored, and
            // the listener keeps waiting until the timer gives up.
            private val ACCURACY = 100.0f

            // Filled across the callbacks: the time key is set on every fix, and the outcome keys
            // only after the request answers.
            val mdmData: HashMap<String, String> = HashMap()

            override fun onLocationChanged(location: Location) {
                val timestamp: Long = System.currentTimeMillis()
                // ISO offset form, which ends in an offset such as +08:00; URLEncoder later turns
                // the + and : into %2B and %3A so the query string stays intact.
                val requestTime: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME
                val currentTime: ZonedDateTime =
                        ZonedDateTime.ofInstant(Instant.ofEpochMilli(timestamp),
                                ZoneId.systemDefault())

                mdmData[MDM_LABEL_TIME] = timestamp.toString()

                if (location.accuracy > 0f && location.accuracy < ACCURACY) {
                    Log.d(TAG, "current position located")
                    val locationManager = applicationContext.getSystemService(Context
                            .LOCATION_SERVICE) as LocationManager
                    // Unregistering before building the request stops later fixes from issuing
                    // more requests.
                    locationManager.removeUpdates(this)

                    var requestUri = ""
                    try {
                        // Locale.ROOT keeps the decimal separator of lat and lon a dot even on
                        // devices whose locale uses a comma, while the language parameter still
                        // takes the device locale.
                        requestUri = String.format(
                                Locale.ROOT,
                                REQUEST_URI,
                                SkuHelper.getWeatherServiceUrl(applicationContext),
                                getString(R.string.weather_assistant_service_api_launcher_reminder),
                                location.latitude,
                                location.longitude,
                                URLEncoder.encode(currentTime.format(requestTime), "utf-8"),
                                Locale.getDefault().language,
                                caseId)
                    } catch (e: UnsupportedEncodingException) {
                        Log.e(
                                TAG,
                                "cannot encode the timestamp: $currentTime"
                        )
                        // Ends the run without a retry, so the next attempt comes only from the
                        // nightly alarm.
                        finishJob(params, false, retryTimes)
                        return
                    }

                    val request = object : JsonObjectRequest(
                            Request.Method.GET,
                            requestUri,
                            null,
                            Response.Listener { response: JSONObject ->
                                try {
                                    // A successful HTTP reply can still carry an error object;
                                    // that case is logged as a failure but, like a success, still
                                    // records the update time and is not retried.
                                    if (response.has(RESPONSE_ERROR)) {
                                        Log.e(
                                                TAG,
                                                "there is something error, " +
                                                        "code: " + response[RESPONSE_ERROR] + ", " +
                                                        "message: " + response[
                                                    RESPONSE_ERROR_DESCRIPTION]
                                        )
                                        mdmData[MDM_LABEL_SUCCESS] = false.toString()
                                        mdmData[MDM_LABEL_ERROR] =
                                                response.getString(RESPONSE_ERROR)
                                        mdmData[MDM_LABEL_MESSAGE] =
                                                response.getString(RESPONSE_ERROR)
                                    } else {
                                        val notificationData =
                                                WeatherStatusConverter.getInstance(response)
                                        val weatherAssistantCard =
                                                WeatherAssistantCard.getInstance(applicationContext)
                                        // The result of postCard only picks the log line; the run
                                        // counts as successful either way.
                                        if (weatherAssistantCard.postCard(
                                                        applicationContext,
                                                        notificationData)) {
                                            Log.d(TAG, "weather alert posted")
                                        } else {
                                            Log.e(TAG, "cannot post the weather alert")
                                        }
                                        Log.d(TAG, "get weather notification data: $notificationData")
                                        mdmData[MDM_LABEL_SUCCESS] = true.toString()
                                    }
                                    // Reached from both the error-object branch and the success
                                    // branch; a JSONException above skips the analytics and the
                                    // update timestamp but still ends the run without retry.
                                    AnalyticHelper.get().putAnalytics(MDM_TAG, mdmData)
                                    PreferencesHelper.setWeatherAssistantUpdated(
                                            applicationContext,
                                            timestamp)
                                } catch (e: JSONException) {
                                    Log.e(TAG, "json parsing failed", e)
                                }
                                finishJob(params, false, retryTimes)
                            },
                            Response.ErrorListener { error: VolleyError ->
                                Log.e(
                                        TAG,
                                        "failed to get the current weather status: " +
                                                "${error.message}, " +
                                                error.networkResponse
                                )
                                // Network and HTTP errors are the only response path that asks for
                                // a retry, which raises the stored count through finishJob.
                                mdmData[MDM_LABEL_SUCCESS] = false.toString()
                                mdmData[MDM_LABEL_MESSAGE] = error.message.toString()
                                AnalyticHelper.get().putAnalytics(MDM_TAG, mdmData)
                                finishJob(params, true, retryTimes)
                            }) {
                        // Volley calls this when sending; the API key travels as a header rather
                        // than in the query, and the user agent carries the launcher version.
                        override fun getHeaders(): MutableMap<String, String> {
                            return mutableMapOf(
                                    HEADER_API_KEY to apiKey,
                                    HEADER_USER_AGENT to "Launcher/" +
                                            Utilities.getLauncherVersion(applicationContext))
                        }
                    }.setTag(TAG)
                    // The TAG set on the request lets clearQueue cancel it with cancelAll(TAG) if
                    // the run ends first.
                    mQueue?.add(request)
                }
            }

            // Left empty: only onLocationChanged moves the job forward.
            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            }

            override fun onProviderEnabled(provider: String) {
            }

            override fun onProviderDisabled(provider: String) {
            }
        }

        // Without a launcher instance no location is requested, and the run ends at once with the
        // nightly alarm armed; mFinished then keeps the timer from finishing it a second time.
        if (Launcher.getLauncher(applicationContext) != null) {
            Utilities.requestLocation(applicationContext, locationListener)
        } else {
            finishJob(params, false, retryTimes)
        }

        // Fires on its own thread 30 seconds after start and acts only if mFinished is still
        // false, removing the listener and finishing with a retry request.
        Executors.newSingleThreadScheduledExecutor().schedule({
            if (!mFinished) {
                Log.d(TAG, "time's up, cannot get location and stop updating weather")
                val locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE)
                    as LocationManager
                locationManager.removeUpdates(locationListener)
                finishJob(params, true, retryTimes)
            }
        }, WAITING_TIME_IN_SECONDS, TimeUnit.SECONDS)

        // Returning true tells JobScheduler the work goes on asynchronously and will be closed
        // with jobFinished.
        return true
    }

    /**
     * Set only by the non-retry branch of finishJob and read by the timer thread.
     */
    private var mFinished: Boolean = false

    /**
     * Called when the system stops a running job: it arms the next nightly alarm, zeroes the retry
     * count and drops pending requests, and returning true lets the scheduler run it again.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        Log.d(TAG, "onStopJob#")
        scheduleNextJob(params)
        PreferencesHelper.setWeatherAssistantUpdateRetries(applicationContext, 0)
        clearQueue()
        return true
    }

    /**
     * With wantsReschedule false this is the final path, which tears down the queue, arms the next
     * alarm and resets the count. With true it only raises the stored count, so 3 becomes 4, and
     * jobFinished(params, true) lets JobScheduler run the job again after its backoff.
     */
    fun finishJob(params: JobParameters, wantsReschedule: Boolean, retries: Int) {
        if (!wantsReschedule) {
            clearQueue()
            scheduleNextJob(params)
            PreferencesHelper.setWeatherAssistantUpdateRetries(applicationContext, 0)
            mFinished = true
        } else {
            PreferencesHelper.setWeatherAssistantUpdateRetries(applicationContext, retries + 1)
        }
        Log.d(TAG, "job finished: $retries")
        this@WeatherUpdateService.jobFinished(params, wantsReschedule)
    }

    private fun scheduleNextJob(params: JobParameters) {
        val alarmManager = applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager
        val intentForUpdateWeatherTask: Intent = WeatherAssistantCard
                .generateIntentForUpdateWeatherTask(
                        applicationContext,
                        params.extras.getString(HEADER_API_KEY)
                )
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
        // setting the alarm again replaces the earlier one instead of adding a second.
        val pendingIntent: PendingIntent =
                PendingIntent.getBroadcast(applicationContext,
                        0, intentForUpdateWeatherTask, PendingIntent.FLAG_UPDATE_CURRENT)
        val zoneId = ZoneId.systemDefault()
        // Always lands on the next day at 03:50 plus 0 to 19 random minutes: at 14:00 it picks
        // tomorrow at 03:50 + 7 = 03:57, and at 02:00 it still skips today's 03:50.
        val nextExecutionTime =
                Instant.ofEpochMilli(System.currentTimeMillis())
                        .atZone(zoneId)
                        .toLocalDateTime()
                        .with(LocalTime.of(3, 50))
                        .plusDays(1)
                        .plusMinutes(Random(System.nanoTime()).nextInt(20).toLong())
        // The zone's offset for that local time turns it back into epoch milliseconds for the
        // alarm.
        val nextExecutionTimeInMills = nextExecutionTime
                .toInstant(zoneId.rules.getOffset(nextExecutionTime)).toEpochMilli()
        Log.i(TAG,
                "next weather update task execution on: " +
                        "${nextExecutionTime.toString()}($nextExecutionTimeInMills)")
        // RTC_WAKEUP wakes the device at that wall-clock time; set is inexact on newer Android
        // versions, so delivery may drift.
        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                nextExecutionTimeInMills,
                pendingIntent)
    }

    /**
     * Replaced by a new queue in each onStartJob call and shared with the listener callbacks and
     * clearQueue.
     */
    internal var mQueue: RequestQueue? = null

    /**
     * Cancels every request tagged TAG, then stops the queue's dispatch threads; each step is
     * skipped while no queue exists.
     */
    private fun clearQueue() {
        if (mQueue != null) {
            mQueue!!.cancelAll(TAG)
        }
        if (mQueue != null) {
            mQueue!!.stop()
        }
    }
}
