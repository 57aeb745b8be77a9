package net.ixlalor.launcher;

/**
 * A place a dragged item can be dropped on.
 */
public interface DropTarget {

    /** The item being dragged and where it is dropped. */
    class DragObject {
    }
}
