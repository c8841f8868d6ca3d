/*
 * Device stand-in for the OAID library (not served by any registry here): only the members the
 * app calls. Instead of a vendor advertising id it gives a stable anonymous id per install: a
 * random UUID made on first use and kept in the app's SharedPreferences.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdentifier {
    private static final String PREFS_NAME = "oaid_stand_in";
    private static final String KEY_ID = "anonymous_id";

    private DeviceIdentifier() {
    }

    public static void register(Application application) {
        getOAID(application);
    }

    public static synchronized String getOAID(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
