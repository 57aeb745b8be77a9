/*
 * Holds a subtitle and a content string for a text card style, set through chained setters that
 * return this; the base constructor receives the simple class name.
 */
package net.ixlalor.shelf.card;

public class TextContentStyle extends Card.Style {
    public String subtitle;
    public String content;

    public TextContentStyle() {
        super(TextContentStyle.class.getSimpleName());
    }

    public TextContentStyle setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public TextContentStyle setContent(String content) {
        this.content = content;
        return this;
    }
}
