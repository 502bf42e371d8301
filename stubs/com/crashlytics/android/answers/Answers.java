// Stand-in for Crashlytics Answers (analytics are not sent from here): events go to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Events are only written to the log under the tag Answers, unlike Crashlytics Answers, which
     * sends them to its analytics service.
     */
    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
