/*
 * Immutable value holder for one contact in the search history: its id, display name, photo URI
 * and the intent to open it. The history adapter uses the id as the image cache key.
 */
package net.ixlalor.launcher.globalsearch;

import android.content.Intent;
import android.net.Uri;

public class ContactData {
    private String id;
    private String displayName;
    private Uri icon;

    private Intent intent;

    public ContactData(String id, String displayName, Uri icon, Intent intent) {
        this.id = id;
        this.displayName = displayName;
        this.icon = icon;
        this.intent = intent;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }
}
