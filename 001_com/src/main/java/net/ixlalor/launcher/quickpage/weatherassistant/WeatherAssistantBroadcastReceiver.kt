/*
 * Receives the two custom broadcast actions defined in the companion and acts on each. An update
 * broadcast carries a key and a case id in its extras, which are copied into a PersistableBundle
 * and handed to a JobScheduler job for WeatherUpdateService. A launch broadcast tries to open the
 * weather app and otherwise shows a snackbar hint on the quick page.
 */
package net.ixlalor.launcher.quickpage.weatherassistant

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.PersistableBundle

import net.ixlalor.launcher.JobBuilderWrapper
import net.ixlalor.launcher.Launcher
import net.ixlalor.launcher.R
import net.ixlalor.launcher.WeatherProvider
import net.ixlalor.launcher.quickpage.util.ShelfUtils

class WeatherAssistantBroadcastReceiver : BroadcastReceiver() {

    companion object {
        @JvmField
        var ACTION_UPDATE_WEATHER = "action.update.weather.data"
        @JvmField
        var ACTION_LAUNCH_WEATHER = "action.launch.weather.app"
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent gives a null action, which matches neither branch, so the broadcast is
        // ignored.
        when (intent?.action) {
            ACTION_UPDATE_WEATHER -> {
                val bundle = intent?.extras
                // Missing extras or a missing key fall back to an empty string and -1, so the job
                // is scheduled even without them.
                val key = if (bundle != null)
                    (bundle.getString("x-api-id", "")) ?: ""
                else
                    ""
                val showCaseId = if (bundle != null)
                    (bundle.getInt("launcher_weather_case", -1))
                else
                    -1
                updateWeather(context, key, showCaseId)
            }
            ACTION_LAUNCH_WEATHER -> {
                // When the weather app launches, nothing else is done; otherwise a snackbar hint
                // is shown on the quick page root view, or nothing when no launcher runs.
                if (WeatherProvider.launchWeatherAp(context)) {
                    return
                }
                val launcher = Launcher.getLauncher(context) ?: return
                val quickPage = launcher.getQuickPage()
                val quickRoot = quickPage.getQuickPageView()
                ShelfUtils.showOnePlusSnackBar(
                    quickRoot.rootView, R.string.quick_page_settings_temp_weather_removed_hint,
                    -1)
            }
        }
    }

    private fun updateWeather(context: Context, key: String, showCaseId: Int) {
        // The job requests exponential backoff starting from 30000L and a battery-not-low
        // constraint; its extras reuse the incoming key names.
        val jobBuilder = JobBuilderWrapper.create(
            ComponentName(context, WeatherUpdateService::class.java)
        ).setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
        jobBuilder.setRequiresBatteryNotLow(true)

        val job = jobBuilder.apply {
            val bundle = PersistableBundle().apply {
                putString("x-api-id", key)
                putInt("launcher_weather_case", showCaseId)
            }
            setExtras(bundle)
        }.build()

        (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
    }
}
