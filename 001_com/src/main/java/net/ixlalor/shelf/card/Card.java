package net.ixlalor.shelf.card;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URISyntaxException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.shelf.card.result.ComposeJsonResult;
import net.ixlalor.shelf.card.result.Result;

/**
 * Card is used to compose a text card for shelf.
 * There are several attributes to be set up. Optional attributes can be assigned with null values
 * if the attributes are not necessary.
 */
public class Card {

    private static final String TAG = Card.class.getSimpleName();

    /**
     * Defines the card template by which the card is rendered.
     */
    public Style style;

    /**
     * A title for the card.
     */
    public String title;

    /**
     * The action triggered when tapping the card.
     */
    public Action primaryAction;

    /**
     * The action triggered when the card is shown for the first time.
     * It is optional. Set null if it is not necessary.
     */
    public Action welcomeAction;

    /**
     * The action sharing the card with other applications.
     */
    public Action shareAction;

    /**
     * The title of share action menu option.
     */
    public String shareTitle;

    /**
     * The action for the positive text button.
     * It is optional. Set null if it is not necessary.
     */
    public Action positiveAction;

    /**
     * The action for the negative text button.
     * It is optional. Set null if it is not necessary.
     */
    public Action negativeAction;

    /**
     * The action for the neutral text button.
     * It is optional. Set null if it is not necessary.
     */
    public Action neutralAction;

    /**
     * A list of action buttons.
     * It is optional. Set null if it is not necessary.
     */
    public List<Builder.ActionButton> actionList;

    /**
     * The expiring time of the card.
     */
    public long expiresAt;

    /**
     * Whether the card can be refreshed.
     */
    public boolean refreshable;

    /**
     * Whether the refreshing should be automatically triggered when the card is showing.
     */
    public boolean refreshOnShow;

    /**
     * Whether the refreshing should be automatically triggered when the network is connected.
     */
    public boolean refreshOnNetworkChanged;


    private Card(Builder builder) {
        title = builder.mTitle;
        style = builder.mStyle;
        primaryAction = builder.mPrimaryAction;
        welcomeAction = builder.mWelcomeAction;
        shareTitle = builder.mShareTitle;
        shareAction = builder.mShareAction;
        positiveAction = builder.mPositiveAction;
        negativeAction = builder.mNegativeAction;
        neutralAction = builder.mNeutralAction;
        actionList = builder.mActionList;
        expiresAt = builder.mExpiresAt;
        refreshable = builder.mRefreshable;
        refreshOnShow = builder.mRefreshOnShow;
        refreshOnNetworkChanged = builder.mRefreshOnNetworkChanged;

        // Validation runs after every field is copied, so a bad text action stops build() with an
        // InvalidParameterException and no Card is returned.
        checkParameters();
    }


    /**
     * Check parameters before building card.
     */
    private void checkParameters() {
        checkTextAction(positiveAction);
        checkTextAction(negativeAction);
        checkTextAction(neutralAction);
    }

    /**
     * Check text action before building card.
     * @param action The target action to be checked.
     */
    private void checkTextAction(Action action) {
        // A missing text button is allowed; only a button that is present must carry a title.
        if (action == null) {
            return;
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either one is rejected here.
        if (TextUtils.isEmpty(action.title)) {
            throw new InvalidParameterException("Parameter 'title' for a text action must not be empty");
        }
    }


    /**
     * Compose card to JSON string.
     * @param context The context need to be passed when composing images to URL string.
     * @param channelId The internal primary key of channel record in the provider.
     * @param tag The database tag of card.
     * @return The ComposeJsonResult.
     */
    protected ComposeJsonResult composeJson(final Context context, final long channelId, final int tag) {

        /* Delete the directory and its whole content of the card. */
        ContentResolver resolver = context.getContentResolver();
        // A null resolver gives up with code 500 before anything is deleted or uploaded.
        if (resolver == null) {
            return new ComposeJsonResult(Result.CODE_ERROR_INVALID_CONTENT_RESOLVER);
        }

        // The whole image directory for this channel and tag is cleared first, so images left from
        // an earlier compose of the same card slot do not build up. This also means a failure
        // further down leaves the slot with no images.
        Uri directoryUri = CardContract.CardImages.buildImageDirectoryUri(channelId, tag);
        resolver.delete(directoryUri, null, null);

        /* Upload and convert images of the card to image url pathname. */
        if (style != null) {
            // Style images are composed before the action button icons. A nonzero code stops the
            // compose at once and is passed back unchanged.
            int resultCode = style.onComposeJson(context, channelId, tag);
            if (resultCode != 0) {
                return new ComposeJsonResult(resultCode);
            }
        }

        if (actionList != null) {
            for (Builder.ActionButton actionButton : actionList) {
                // The icon is only checked here, not in build(), so a button with no icon gets
                // through build() and fails at compose time with an exception rather than a result
                // code.
                if (actionButton.icon == null) {
                    throw new InvalidParameterException("Parameter 'icon' of the action button must not be empty");
                }
                // The icon is copied to a final local so the anonymous callback below can capture
                // it.
                final Image icon = actionButton.icon;
                Image.UriResult uriResult = icon.getAsUriString(new Image.Callback() {
                    @Override
                    public String uploadImage(Bitmap bitmap) {
                        // The file name comes from the icon's hashCode, so two icons with equal
                        // hash codes in the same card resolve to the same image URI.
                        Uri uri = CardContract.CardImages.buildImageUri(channelId, tag, icon.hashCode());
                        return ImageUploadHelper.uploadImage(context, uri, bitmap);
                    }
                });

                // iconUri is set before the code is checked, so a failed upload can still leave
                // whatever uri the result held. Buttons earlier in the list keep their uploaded
                // URIs when a later one fails.
                actionButton.iconUri = uriResult.uri;

                if (uriResult.code != 0) {
                    return new ComposeJsonResult(uriResult.code);
                }
            }
        }

        /* Compose JSON of the card. */
        String cardJson = CardHelper.composeCard(this);


        // A null JSON from CardHelper is reported as code 1300. Only a non-null JSON is returned
        // together with code 0.
        if (cardJson == null) {
            return new ComposeJsonResult(Result.CODE_ERROR_INVALID_CARD_DATA);
        }

        return new ComposeJsonResult(Result.CODE_OK, cardJson);
    }

    @Override
    public String toString() {
        // The action buttons are joined with no separator between them.
        StringBuilder actions = new StringBuilder();
        if (actionList != null) {
            for (Builder.ActionButton actionButton : actionList) {
                actions.append(actionButton);
            }
        }
        return Card.class.getSimpleName()
                + "[title=" + title
                + ", style=" + style
                + ", primary=" + primaryAction
                + ", positive=" + positiveAction
                + ", negative=" + negativeAction
                + ", neutral=" + neutralAction
                + ", shareTitle=" + shareTitle
                + ", shareAction=" + shareAction
                + ", expire=" + expiresAt
                + ", refreshable=" + refreshable
                + ", refreshOnShow=" + refreshOnShow
                + ", refreshOnNetworkChanged=" + refreshOnNetworkChanged
                + ", actions=" + actions
                + "]";
    }


    /**
     * Style defines the rendering template of the card and is used when the card is shown on
     * the shelf.
     */
    public static abstract class Style {

        /**
         * Style type
         */
        public final String type;

        /**
         * The type string is fixed by each subclass when it is constructed and cannot change
         * afterwards.
         */
        protected Style(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return Style.class.getSimpleName() + "[type=" + type + "]";
        }

        /**
         * Composing text card to json.
         * @param context The context used for uploading image URI data to content provider.
         * @param channelId The bound channel's internal ID.
         * @param tag The tag of SQLite data of the card.
         * @return The result code of onComposeJson, 0 on success. Any other value is returned
         * as the result of composing the card.
         */
        protected int onComposeJson(Context context, long channelId, int tag) {
            // By default a style has nothing to upload and reports success. Subclasses with images
            // override this and return their own nonzero codes on failure.
            return 0;
        }
    }


    /**
     * Action is to define the operation triggered by tapping the target text button.
     * Its operation can be 'activity', 'service' or 'broadcast'. Intent must provide necessary
     * information for the operation.
     */
    public static class Action {

        /**
         * This three-character delimiter joins title, operation and intent URI in flattenToString.
         * A title that contains it will not split back into the same parts.
         */
        static final String FLATTEN_DELIMITER = "#@#";

        public String title;
        public Operation operation;
        public Intent intent;


        /**
         * The operation Enum of Action.
         */
        public enum Operation {
            /**
             * The action will start an activity.
             */
            ACTIVITY,

            /**
             * The action will start a service.
             */
            SERVICE,

            /**
             * The action sends a broadcast.
             */
            BROADCAST,
        }


        private Action(Operation op, Intent i) {
            operation = op;
            // The intent is cloned, so later changes to the caller's Intent do not change this
            // action. A null intent throws a NullPointerException here.
            intent = (Intent) i.clone();
        }

        /**
         * Unflatten an Action object from a string.
         * @param str The string flattened from an Action object.
         * @return An Action object parsed from the string.
         */
        public static Action unflattenFromString(String str) {
            // String.split takes a regex. The delimiter has no regex metacharacters, so it matches
            // literally. Trailing empty parts are dropped, so fewer than three terms can come
            // back.
            String[] terms = str.split(FLATTEN_DELIMITER);

            if (terms.length < 3) {
                Log.w(TAG, "Invalid Action string: " + str);
                return null;
            }

            Intent i;

            try {
                // The third term must be a URI produced by Intent.toUri with URI_INTENT_SCHEME.
                // Anything after a fourth delimiter is ignored.
                i = Intent.parseUri(terms[2], Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                Log.e(TAG, "Failed to parse uri: " + terms[2]);
                return null;
            }

            Action action;

            /* Parse default action. */
            if (Operation.ACTIVITY.name().equals(terms[1])) {
                action = newActivity(i);
            } else if (Operation.BROADCAST.name().equals(terms[1])) {
                action = newBroadcast(i);
            } else if (Operation.SERVICE.name().equals(terms[1])) {
                action = newService(i);
            } else {
                // An operation name that is not known makes the method return null without
                // logging, unlike the two failures above.
                return null;
            }

            /* Set title of the action. */
            action.setTitle(terms[0]);

            return action;
        }

        /**
         * Create an Action to launch an activity.
         * @param i The Intent of the action.
         * @return An Action object.
         */
        public static Action newActivity(Intent i) {
            return new Action(Operation.ACTIVITY, i);
        }

        /**
         * Create an Action to send a broadcast.
         * @param i The Intent of the action.
         * @return An Action object.
         */
        public static Action newBroadcast(Intent i) {
            return new Action(Operation.BROADCAST, i);
        }

        /**
         * Create an Action to start a service.
         * @param i The Intent of the action.
         * @return An Action object.
         */
        public static Action newService(Intent i) {
            return new Action(Operation.SERVICE, i);
        }


        /**
         * Perform the specific action.
         * @param context The Context used for starting activity and service, or sending broadcast.
         * @param action The target action need to be performed.
         */
        public static void performAction(Context context, Action action) {
            try {
                switch (action.operation) {
                    case ACTIVITY:
                        // The activity is started only if at least one activity resolves with
                        // MATCH_DEFAULT_ONLY. Otherwise a warning is logged instead of letting
                        // startActivity throw.
                        if (context.getPackageManager()
                                .queryIntentActivities(action.intent, PackageManager.MATCH_DEFAULT_ONLY)
                                .size() > 0) {
                            context.startActivity(action.intent);
                        } else {
                            Log.w(TAG, "activity intent is invalid: " + action.intent.toString());
                        }
                        break;

                    case SERVICE:
                        // startService returns null when no service matches. That case is logged,
                        // not thrown.
                        ComponentName component = context.startService(action.intent);
                        if (component == null) {
                            Log.e(TAG, "Cannot find the service: " + action.intent.toString());
                        }
                        break;

                    case BROADCAST:
                        context.sendBroadcast(action.intent);
                        break;
                }
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Cannot find the activity: " + action.intent.toString());
                e.printStackTrace();
            } catch (SecurityException e) {
                Log.e(TAG, "Cannot execute the service: " + action.intent.toString());
                e.printStackTrace();
            }
        }

        /**
         * Set the title for the target action.
         * @param title The title string of the action.
         * @return The Action object self.
         */
        public Action setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        public String toString() {
            return Action.class.getSimpleName()
                    + "[title=" + title
                    + ", operation=" + operation.name()
                    + ", intent=" + intent
                    + "]";
        }

        /**
         * Converts the Action object to a parcelable String.
         * @return A parcelable string of the Action object.
         */
        public String flattenToString() {
            // A null title flattens to "", which keeps the three-part layout that
            // unflattenFromString expects.
            return ((TextUtils.isEmpty(title)) ? "" : title)
                    + FLATTEN_DELIMITER + operation.name()
                    + FLATTEN_DELIMITER + intent.toUri(Intent.URI_INTENT_SCHEME);
        }

    }


    /**
     * Builder is used for building Card object.
     */
    public static class Builder {

        private final Style mStyle;
        private String mTitle;
        private Action mPrimaryAction;
        private Action mWelcomeAction;
        private String mShareTitle;
        private Action mShareAction;
        private Action mPositiveAction;
        private Action mNegativeAction;
        private Action mNeutralAction;
        private List<ActionButton> mActionList;
        private long mExpiresAt = 0;
        private boolean mRefreshable = false;
        private boolean mRefreshOnShow = false;
        private boolean mRefreshOnNetworkChanged = false;


        public Builder(Style style) {
            mStyle = style;
        }

        /**
         * Set the title for the card.
         * @param title The title of the card.
         * @return The Builder itself.
         */
        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Set the primary action for the card.
         * @param primary The primary action of the card.
         * @return The Builder itself.
         */
        public Builder setPrimaryAction(Action primary) {
            mPrimaryAction = primary;
            return this;
        }

        /**
         * Set the welcome action for the card.
         * @param welcome The welcome action of the card.
         * @return The Builder itself.
         */
        public Builder setWelcomeAction(Action welcome) {
            mWelcomeAction = welcome;
            return this;
        }

        /**
         * Set the share action for the card.
         * @param shareTitle The share title of the card.
         * @param shareIntent The share intent of the card.
         * @return The Builder itself.
         */
        public Builder setShareAction(String shareTitle, Intent shareIntent) {
            mShareTitle = shareTitle;
            // The share action is always an activity. A null shareIntent throws a
            // NullPointerException in the Action constructor.
            mShareAction = new Action(Action.Operation.ACTIVITY, shareIntent);
            return this;
        }

        /**
         * Set a positive text button for the card.
         * @param title The title of the text button.
         * @param action The Action of the text button.
         * @return The Builder itself.
         */
        public Builder setPositiveAction(String title, Action action) {
            mPositiveAction = action;
            // The title is written onto the Action the caller passed in, not onto a copy, so
            // sharing one Action between two buttons makes both show the last title set. A null
            // action throws a NullPointerException here.
            mPositiveAction.setTitle(title);
            return this;
        }

        /**
         * Set a negative text button for the card.
         * @param title The title of the text button.
         * @param action The Action of the text button.
         * @return The Builder itself.
         */
        public Builder setNegativeAction(String title, Action action) {
            mNegativeAction = action;
            mNegativeAction.setTitle(title);
            return this;
        }

        /**
         * Set a neutral text button for the card.
         * @param title The title of the text button.
         * @param action The Action of the text button.
         * @return The Builder itself.
         */
        public Builder setNeutralAction(String title, Action action) {
            mNeutralAction = action;
            mNeutralAction.setTitle(title);
            return this;
        }

        /**
         * Add an icon-action-button for the card.
         * @param icon The icon image of the button.
         * @param text The text description of the button.
         * @param action The action of the button.
         * @return The Builder itself.
         */
        public Builder addActionButton(Image icon, String text, Action action) {
            // The list is created lazily, so a card with no buttons keeps actionList null rather
            // than an empty list.
            if (mActionList == null) {
                mActionList = new ArrayList<>();
            }

            mActionList.add(new ActionButton(icon, text, action));
            return this;
        }

        /**
         * Set the expiring time of the card.
         * @param expiresAt The expiring time of the card.
         * @return The Builder itself.
         */
        public Builder setExpiresAt(long expiresAt) {
            mExpiresAt = expiresAt;
            return this;
        }

        /**
         * Set up the card to be refreshable.
         * @param refreshable Whether the card can be refreshed.
         * @return The Builder itself.
         */
        public Builder setRefreshable(boolean refreshable) {
            mRefreshable = refreshable;
            return this;
        }

        /**
         * Set the card's refreshing behavior when the card is showing.
         * @param refresh The behavior of card refreshing when showing. If it is true, card
         * refreshing is triggered automatically. Otherwise refreshing is not be executed.
         * @return The Builder itself.
         */
        public Builder setRefreshOnShow(boolean refresh) {
            mRefreshOnShow = refresh;
            return this;
        }

        /**
         * Set the card's refreshing behavior when the network is connected.
         * @param refresh The behavior of card refreshing when network is connected. If it is true,
         * card refreshing is triggered automatically. Otherwise refreshing is not be executed.
         * @return The Builder itself.
         */
        public Builder setRefreshOnNetworkChanged(boolean refresh) {
            mRefreshOnNetworkChanged = refresh;
            return this;
        }

        /**
         * Build the card instance.
         * @return The Card object.
         */
        public Card build() {
            // Card takes the builder's list by reference, so adding buttons after build() also
            // changes cards already built.
            return new Card(this);
        }


        /**
         * ActionButton represents a card action in an icon button.
         */
        public class ActionButton {
            /**
             * The transient modifier keeps the Image out of Java serialization. Only iconUri,
             * which composeJson fills in, is meant to describe the icon.
             */
            private transient Image icon;
            public String iconUri;
            public String text;
            public Action action;

            public ActionButton(Image icon, String text, Action action) {
                this.icon = icon;
                this.text = text;
                this.action = action;
            }

            @Override
            public String toString() {
                return ActionButton.class.getSimpleName()
                        + "[icon=" + iconUri
                        + ", text=" + text
                        + ", action=" + action
                        + "]";
            }
        }
    }

    /** Width or height of a view in a custom card: pixels, or -1 for MATCH_PARENT. */
    @Retention(RetentionPolicy.SOURCE)
    @interface LayoutMeasurementConstant {}

    /** Visibility of a view in a custom card: View.VISIBLE, INVISIBLE or GONE. */
    @Retention(RetentionPolicy.SOURCE)
    @interface LayoutVisibilityConstants {}

    /** Typeface style of a text in a custom card: Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
    @Retention(RetentionPolicy.SOURCE)
    @interface LayoutTextStyleConstants {}
}
