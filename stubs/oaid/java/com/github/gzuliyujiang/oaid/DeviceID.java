/*
 * Device stand-in for the OAID library (not served by any registry here): only the members the
 * app calls. Every device counts as supported; the id is DeviceIdentifier's per-install one.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {
    }

    public static boolean supportedOAID(Context context) {
        return true;
    }

    public static void getOAID(Context context, IGetter getter) {
        try {
            getter.onOAIDGetComplete(DeviceIdentifier.getOAID(context));
        } catch (RuntimeException e) {
            getter.onOAIDGetError(e);
        }
    }
}
