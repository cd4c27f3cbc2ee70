/*
 * Keeps two boolean flags, lock and locked_kantor_terdekat, in the private preference file
 * locking_pref. Each getter defaults to false, and each setter saves with apply.
 */
package com.renriren.masyarakat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LockingPref {

    /**
     * Looked up on every call; the platform returns the same cached instance for one file name.
     */
    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences("locking_pref", Context.MODE_PRIVATE);
    }

    public static boolean getLock(Context context) {
        return pref(context).getBoolean("lock", false);
    }

    public static void setLock(Context context, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a getLock right
        // after sees the new value.
        pref(context).edit().putBoolean("lock", value).apply();
    }

    public static boolean getLockedKantorTerdekat(Context context) {
        return pref(context).getBoolean("locked_kantor_terdekat", false);
    }

    public static void setLockedKantorTerdekat(Context context, boolean value) {
        pref(context).edit().putBoolean("locked_kantor_terdekat", value).apply();
    }
}
