// Stand-in for Facebook app events (analytics are not sent from here): does nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    /**
     * Does nothing here, unlike the Facebook SDK, which records an app activation event.
     */
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
