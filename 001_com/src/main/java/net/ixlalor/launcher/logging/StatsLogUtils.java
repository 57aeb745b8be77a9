package net.ixlalor.launcher.logging;

/**
 * The launcher's usage logging helpers.
 */
public class StatsLogUtils {

    /** A view that tells the logs which container (workspace, drawer...) an event came from. */
    public interface LogContainerProvider {
    }
}
