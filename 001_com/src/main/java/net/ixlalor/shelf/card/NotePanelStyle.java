/*
 * Describes a note card panel made of an optional icon, a content text with its update time, and
 * an optional reminder button, and turns its images into URIs when the card is composed. Callers
 * fill it through chained setters. onComposeJson then uploads the panel icon first and the button
 * icon second through ImageUploadHelper, and writes each URI into the matching public iconUri
 * field. The first nonzero image code stops composition and is handed back to the caller.
 */
package net.ixlalor.shelf.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import net.ixlalor.shelf.card.result.Result;

import java.security.InvalidParameterException;

public class NotePanelStyle extends Card.Style {
    public String iconUri;
    /**
     * Transient so serialization skips the Image object; iconUri, filled in by onComposeJson,
     * carries the image instead.
     */
    private transient Image icon;

    public String content;
    public String updateTime;
    public ActionButton reminderButton;

    public NotePanelStyle() {
        // The base constructor receives the simple class name, so renaming this class changes the
        // value it gets.
        super(NotePanelStyle.class.getSimpleName());
    }

    public NotePanelStyle setIcon(Image icon) {
        this.icon = icon;
        return this;
    }

    public NotePanelStyle setContent(String content, String updateTime) {
        this.content = content;
        this.updateTime = updateTime;
        return this;
    }

    public NotePanelStyle setReminder(Image icon, String text, Card.Action action) {
        // Uses Color.BLACK as the default button color.
        return setReminder(icon, text, action, Color.BLACK);
    }

    public NotePanelStyle setReminder(Image icon, String text, Card.Action action, int color) {
        // Replaces any earlier reminder button, so only one is kept.
        reminderButton = new ActionButton(icon, text, action, color);
        return this;
    }

    @Override
    protected int onComposeJson(final Context context, final long channelId, final int tag) {
        if (icon != null) {
            Image.UriResult result = icon.getAsUriString(new Image.Callback() {
                @Override
                public String uploadImage(Bitmap bitmap) {
                    // Each image gets its own URI from the channel id, the tag and the image's
                    // hash code, so the panel icon and the button icon land at different URIs
                    // unless their hash codes are equal.
                    Uri uri = CardContract.CardImages.buildImageUri(channelId, tag, icon.hashCode());
                    return ImageUploadHelper.uploadImage(context, uri, bitmap);
                }
            });
            // The URI is stored before the code is checked, so a failed result's uri still ends up
            // in iconUri.
            this.iconUri = result.uri;

            if (result.code != 0) {
                // Returning here means the reminder button icon is never uploaded.
                return result.code;
            }
        }

        if (reminderButton != null) {
            if (reminderButton.icon == null) {
                // A button without an icon throws instead of returning a result code.
                throw new InvalidParameterException("Parameter 'button icon' must not be empty");
            }

            final Image buttonIcon = reminderButton.icon;
            Image.UriResult buttonIconResult = buttonIcon.getAsUriString(new Image.Callback() {
                @Override
                public String uploadImage(Bitmap bitmap) {
                    Uri uri = CardContract.CardImages.buildImageUri(channelId, tag, buttonIcon.hashCode());
                    return ImageUploadHelper.uploadImage(context, uri, bitmap);
                }
            });

            reminderButton.iconUri = buttonIconResult.uri;
            if (buttonIconResult.code != 0) {
                return buttonIconResult.code;
            }
        }

        return Result.CODE_OK;
    }

    @Override
    public String toString() {
        return NotePanelStyle.class.getSimpleName() + '[' +
                "icon=" + iconUri +
                ", content=" + content +
                ", update=" + updateTime +
                ", button=" + reminderButton +
                ']';
    }

    /**
     * Declared as an inner class, not a static one, so each button holds a reference to its
     * enclosing NotePanelStyle; setReminder creates it.
     */
    public class ActionButton {
        private transient Image icon;
        public String iconUri;
        public String text;
        public Card.Action action;
        public int color;

        public ActionButton(Image icon, String text, Card.Action action, int color) {
            this.icon = icon;
            this.text = text;
            this.action = action;
            this.color = color;
        }

        @Override
        public String toString() {
            return ActionButton.class.getSimpleName() + '[' +
                    "icon=" + iconUri +
                    ", text=" + text +
                    ", action=" + action +
                    ", color=" + color +
                    ']';
        }
    }
}
