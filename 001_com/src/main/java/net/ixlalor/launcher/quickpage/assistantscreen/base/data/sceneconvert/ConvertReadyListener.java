package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

/**
 * Told when a {@link DataConvert} that was not ready becomes ready.
 */
public interface ConvertReadyListener {
}
