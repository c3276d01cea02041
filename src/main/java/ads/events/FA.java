/*
 * Lazily created singleton wrapper around FirebaseAnalytics; init must run once with a context
 * before the static log methods do anything, since both silently drop events while the analytics
 * field is still null.
 */
package ads.events;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FA {

    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Lazy creation without synchronisation, so it assumes calls on one thread.
     */
    private static FA instance;

    public static FA getInstance() {
        if (instance == null)
            instance = new FA();
        return instance;
    }

    private FA() {

    }

    public void init(Context context) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    public static void log(String event, Bundle bd) {
        if (mFirebaseAnalytics != null && event != null && bd != null) {
            mFirebaseAnalytics.logEvent(event, bd);
        }
    }

    public static void log(String event, String key, String value) {
        if (mFirebaseAnalytics != null && event != null) {
            // When the key or value is missing the event is still logged, only without parameters.
            if (key != null && value != null) {
                Bundle bundle = new Bundle();
                bundle.putString(key, value);
                mFirebaseAnalytics.logEvent(event, bundle);
            } else {
                mFirebaseAnalytics.logEvent(event, null);
            }
        }
    }
}
