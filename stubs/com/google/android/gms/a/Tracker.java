// Stand-in for the Tracker of Google's play-services-analytics in its obfuscated form (send(hit)
// is a(hit)), which no registry serves: an event hit goes on to the launcher's GA event log,
// LauncherApplication.logGAEvent, as the launcher's own GA helper sends: the category is the
// event, the action and label its one entry.
package com.google.android.gms.a;

import android.os.Bundle;

import java.util.Map;

import net.ixlalor.launcher.LauncherApplication;

public class Tracker {

    public void a(Map<String, String> hit) {
        Bundle data = new Bundle();
        data.putString(hit.get("&ea"), hit.get("&el"));
        LauncherApplication.logGAEvent(hit.get("&ec"), data);
    }
}
