/* Stand-in for the push service's client API (cn.jpush.android.api.JPushInterface): no push
   service is reached. init gives this install a registration id, kept in its own preferences, and
   the broadcast action the app listens for is a plain string. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    /** Broadcast action of a notification the user opened. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static final String PREFS_NAME = "push_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** The stand-in writes no log, so there is nothing to turn on. */
    public static void setDebugMode(boolean debug) {
    }

    /** Registers this install once: the id made here stays the same on later starts. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_REGISTRATION_ID)) {
            // The id is a random UUID without dashes, made at once on the device; the real push
            // service gives the id from its server when it registers the install.
            prefs.edit().putString(KEY_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The id made by init, or "" before init, as for an install not yet registered. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
