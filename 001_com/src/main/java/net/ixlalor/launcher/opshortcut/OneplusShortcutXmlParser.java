/*
 * Walks an XML pull parser event by event and turns each "item" start tag into a shortcut object
 * built from its string attributes and the current process's user handle, skipping other tags and
 * text. Intent attributes are parsed as intent URIs, and an item without an intent attribute is
 * dropped. The result keeps document order and is empty for a null parser.
 */
package net.ixlalor.launcher.opshortcut;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Process;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OneplusShortcutXmlParser {
    private static final String ITEM_TAG = "item";

    public static final String SHORTCUT_ID_ATTR = "shortcut_id";
    private static final String INTENT_ATTR = "intent";
    private static final String TITLE_ATTR = "title";
    private static final String ICON_ATTR = "icon";
    private static final String ICON_RESOURCE_ATTR = "icon_resource";
    private static final String ICON_PACKAGE_ATTR = "icon_package";
    private static final String LAUNCH_INTENT_ATTR = "launch_intent";
    private static final String TITLE_RESOURCE_ATTR = "title_resource";
    private static final String TITLE_PACKAGE_ATTR = "title_package";
    public static final String BROADCAST_INTENT_ATTR = "broadcast_intent";

    public static ArrayList<OneplusShortcutInfoCompat> parseXmlConfig(XmlPullParser parser, Context context) {

        ArrayList<OneplusShortcutInfoCompat> opShortcutInfos = new ArrayList<>();

        if (parser != null) {
            try {
                int type;
                // Each pass reads the current event and advances with next() at the end, so the
                // first event checked is where the parser already stands, e.g. START_DOCUMENT for
                // a fresh parser.
                while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG && ITEM_TAG.equals(parser.getName())) {

                        // Attributes are read with a null namespace, so they must be unprefixed in
                        // the XML; any that are absent come back null and are passed on as null.
                        String intentUriStr = parser.getAttributeValue(null, INTENT_ATTR);
                        String title = parser.getAttributeValue(null, TITLE_ATTR);
                        String icon = parser.getAttributeValue(null, ICON_ATTR);
                        String iconResource = parser.getAttributeValue(null, ICON_RESOURCE_ATTR);
                        String iconPackage = parser.getAttributeValue(null, ICON_PACKAGE_ATTR);
                        String launchIntentUriStr = parser.getAttributeValue(null, LAUNCH_INTENT_ATTR);
                        String titleResource = parser.getAttributeValue(null, TITLE_RESOURCE_ATTR);
                        String titlePackage = parser.getAttributeValue(null, TITLE_PACKAGE_ATTR);
                        String broadcastIntentUriStr = parser.getAttributeValue(null, BROADCAST_INTENT_ATTR);

                        // An item missing launch_intent or broadcast_intent gets no such intent;
                        // a tap then starts the shortcut instead of sending the broadcast.
                        Intent launchIntent = launchIntentUriStr != null
                                ? Intent.parseUri(launchIntentUriStr, 0) : null;
                        Intent broadcastIntent = broadcastIntentUriStr != null
                                ? Intent.parseUri(broadcastIntentUriStr, 0) : null;

                        Intent intent = null;
                        if (intentUriStr != null) {
                            intent = Intent.parseUri(intentUriStr, 0);
                        }
                        // Only the main intent is required for an entry to be added; the launch
                        // and broadcast intents and all title and icon fields may be null.
                        if (intent != null) {
                            // Process.myUserHandle() ties every entry to the user the launcher
                            // runs as.
                            opShortcutInfos.add(new OneplusShortcutInfoCompat(intent, launchIntent, broadcastIntent, title, titlePackage,
                                titleResource, icon, iconPackage, iconResource, Process.myUserHandle()));
                        }
                    }
                    parser.next();
                }
            } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return opShortcutInfos;
    }
}
