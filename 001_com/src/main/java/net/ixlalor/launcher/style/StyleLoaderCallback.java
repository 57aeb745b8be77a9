package net.ixlalor.launcher.style;

/**
 * Receives the result of a load, delivered even when parsing stopped early.
 */
public interface StyleLoaderCallback {

    /**
     * A callback to notify the event of style configuration being loaded.
     */
    void onStyleConfigurationLoaded(StyleConfigurationInfo styleConfiguration);
}
