/*
 * Wraps one private SharedPreferences file holding the service-started flag, the default flag, the
 * ping site and the last Wi-Fi SSID. Each getter and setter opens that same file by name and reads
 * or writes one or more keys. Writes use apply, so they are saved asynchronously. StartService
 * writes the service keys together, and stopService resets them along with the SSID.
 */
package com.example.gin.networknotifyfree;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    private static SharedPrefManager mInstance;
    /**
     * Static and set from the first getInstance call; later contexts are ignored.
     */
    private static Context mCtx;

    /**
     * Used as the file name for every preference here, not as a key.
     */
    private static String SHARED_PREF_SERVICE_STARTED = "serviceStarted";
    private static String SERVICE_STARTED = "started";
    private static String SERVICE_PINGSITE = "pingSite";
    private static String SERVICE_DEFAULT = "checkDefault";
    private String SSID = "ssid";
    private String DATACONSUMED = "consumed";




    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    void StartService(boolean serviceStarted, boolean serviceDefault, String pingSite) {
        SharedPreferences prefs = mCtx.getSharedPreferences(SHARED_PREF_SERVICE_STARTED, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(SERVICE_STARTED, serviceStarted);
        editor.putBoolean(SERVICE_DEFAULT, serviceDefault);
        editor.putString(SERVICE_PINGSITE, pingSite);

        // apply returns at once and writes to disk in the background, but later reads in this
        // process already see the new values.
        editor.apply();
    }

    boolean GetServiceStarted() {
        SharedPreferences prefs = mCtx.getSharedPreferences(SHARED_PREF_SERVICE_STARTED, Context.MODE_PRIVATE);
        return prefs.getBoolean(SERVICE_STARTED, false);
    }

    boolean GetServiceDefault() {
        SharedPreferences prefs = mCtx.getSharedPreferences(SHARED_PREF_SERVICE_STARTED, Context.MODE_PRIVATE);
        return prefs.getBoolean(SERVICE_DEFAULT, false);
    }

    public String GetPingSite() {
        SharedPreferences prefs = mCtx.getSharedPreferences(SHARED_PREF_SERVICE_STARTED, Context.MODE_PRIVATE);
        // Returns null until StartService has stored a site, and again after stopService.
        return prefs.getString(SERVICE_PINGSITE, null);
    }

    public void SetSSID(String in) {
        SharedPreferences prefs = mCtx.getSharedPreferences(SHARED_PREF_SERVICE_STARTED, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(SSID, in);

        editor.apply();
    }

    public String GetSSID() {
        SharedPreferences prefs = mCtx.getSharedPreferences(SHARED_PREF_SERVICE_STARTED, Context.MODE_PRIVATE);
        return prefs.getString(SSID, null);
    }

    void stopService() {
        SharedPreferences prefs = mCtx.getSharedPreferences(SHARED_PREF_SERVICE_STARTED, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(SERVICE_STARTED, false);
        editor.putBoolean(SERVICE_DEFAULT, false);
        // Putting null for a string removes the key, so GetPingSite and GetSSID fall back to their
        // null defaults.
        editor.putString(SERVICE_PINGSITE, null);
        editor.putString(SSID, null);

        editor.apply();
    }

}
