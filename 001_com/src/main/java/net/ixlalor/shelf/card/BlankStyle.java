/*
 * Card style with no settings of its own, identified only by its simple class name.
 */
package net.ixlalor.shelf.card;

public class BlankStyle extends Card.Style {
    public BlankStyle() {
        super(BlankStyle.class.getSimpleName());
    }
}
