package net.ixlalor.launcher.dragndrop;

/**
 * The controller of the drags of the launcher's icons: the launcher makes one and hands it to its
 * folders for the drags of their apps. This launcher starts no drag yet, so it holds no state.
 */
public class DragController {
}
