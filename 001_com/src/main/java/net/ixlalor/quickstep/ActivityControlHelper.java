package net.ixlalor.quickstep;

import net.ixlalor.launcher.datacollection.AnalyticTaskBuilder;

/**
 * What the gesture and recents code asks of the activity it controls.
 */
public interface ActivityControlHelper {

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
