// Stand-in for the Flurry analytics SDK: keeps and logs the events instead of sending them.
package com.flurry.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {
    public static final List<String> events = new ArrayList<String>();

    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", "logEvent:" + eventId);
        events.add(eventId);
    }
}
