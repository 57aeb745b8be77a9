package net.ixlalor.quickstep;

import android.view.View;

import net.ixlalor.launcher.BaseDraggingActivity;
import net.ixlalor.launcher.datacollection.AnalyticTaskBuilder;

/**
 * What the gesture and recents code asks of the activity it controls.
 */
public interface ActivityControlHelper {

    /** The recents view when it is shown, else null. */
    View getVisibleRecentsView();

    /** Whether the activity is resumed. */
    boolean isResumed();

    /** The activity, once created. */
    BaseDraggingActivity getCreatedActivity();

    /**
     * Builds the periodic analytics tasks from the activity's loaded data.
     */
    interface AnalyticFactory {

        /** Whether the data the tasks report on is loaded. */
        boolean dataModelReady();

        /** The task holding the values reported under the tag. */
        AnalyticTaskBuilder.AnalyticTask createAnalyticTask(String tag);
    }
}
