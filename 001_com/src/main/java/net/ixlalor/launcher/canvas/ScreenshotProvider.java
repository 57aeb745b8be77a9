/*
 * Inherits all FileProvider behaviour unchanged, under its own class name.
 */
package net.ixlalor.launcher.canvas;

import androidx.core.content.FileProvider;

public class ScreenshotProvider extends FileProvider {}
