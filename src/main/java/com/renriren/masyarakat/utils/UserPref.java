/*
 * Reads and writes the user's profile and app state in the private preference file user_pref, one
 * key per value. String values pass through the helpers get and set, and each getter supplies its
 * own default: an empty string for most, "0" for the coordinates and null for help_daftar_kantor.
 * Writes use apply, so the new value is visible in memory at once and written to disk later.
 * MyLocationService saves the latest coordinates here as text.
 */
package com.renriren.masyarakat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPref {

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
    }

    /**
     * def is returned only when the key was never stored; a stored empty string comes back
     * unchanged.
     */
    private static String get(Context context, String key, String def) {
        return pref(context).getString(key, def);
    }

    /**
     * apply updates the in-memory copy immediately, so a get right after a set already sees the
     * value, while the disk write runs in the background.
     */
    private static void set(Context context, String key, String value) {
        pref(context).edit().putString(key, value).apply();
    }

    /**
     * Boolean keys such as registered use putBoolean and getBoolean. Reading one through the
     * string helper get would throw ClassCastException.
     */
    public static boolean getRegistered(Context context) {
        return pref(context).getBoolean("registered", false);
    }

    public static void setRegistered(Context context, boolean registered) {
        pref(context).edit().putBoolean("registered", registered).apply();
    }

    public static String getNoKtp(Context context) {
        return get(context, "no_ktp", "");
    }

    public static void setNoKtp(Context context, String value) {
        set(context, "no_ktp", value);
    }

    public static String getNama(Context context) {
        return get(context, "nama", "");
    }

    public static void setNama(Context context, String value) {
        set(context, "nama", value);
    }

    public static String getAlamat(Context context) {
        return get(context, "alamat", "");
    }

    public static void setAlamat(Context context, String value) {
        set(context, "alamat", value);
    }

    public static String getNoHp(Context context) {
        return get(context, "no_hp", "");
    }

    public static void setNoHp(Context context, String value) {
        set(context, "no_hp", value);
    }

    public static String getMagicID(Context context) {
        return get(context, "magic_id", "");
    }

    public static void setMagicID(Context context, String value) {
        set(context, "magic_id", value);
    }

    /**
     * gcm_id and gcm_token have only getters here, so this class reads these keys but never writes
     * them.
     */
    public static String getGcmId(Context context) {
        return get(context, "gcm_id", "");
    }

    public static String getGcmToken(Context context) {
        return get(context, "gcm_token", "");
    }

    /**
     * The default "0" is text. A caller using Double.parseDouble gets 0.0 until the first fix is
     * saved.
     */
    public static String getLatitude(Context context) {
        return get(context, "latitude", "0");
    }

    public static void setLatitude(Context context, String value) {
        set(context, "latitude", value);
    }

    public static String getLongitude(Context context) {
        return get(context, "longitude", "0");
    }

    public static void setLongitude(Context context, String value) {
        set(context, "longitude", value);
    }

    public static String getEstimated(Context context) {
        return get(context, "estimated", "");
    }

    public static void setEstimated(Context context, String value) {
        set(context, "estimated", value);
    }

    public static String getKodeUnlock(Context context) {
        return get(context, "kode_unlock", "");
    }

    public static void setKodeUnlock(Context context, String value) {
        set(context, "kode_unlock", value);
    }

    public static boolean getHelpTerkirimStatus(Context context) {
        return pref(context).getBoolean("help_terkirim", false);
    }

    public static void setHelpTerkirimStatus(Context context, boolean value) {
        pref(context).edit().putBoolean("help_terkirim", value).apply();
    }

    /**
     * Unlike the other string getters, this one defaults to null, so callers must null-check
     * before using the value.
     */
    public static String getHelpJSONDaftarKantor(Context context) {
        return get(context, "help_daftar_kantor", null);
    }

    public static void setHelpJSONDaftarKantor(Context context, String value) {
        set(context, "help_daftar_kantor", value);
    }

    /**
     * locked, ket and image_ket are only written by this class; no getter here reads them back.
     */
    public static void setLocked(Context context, boolean value) {
        pref(context).edit().putBoolean("locked", value).apply();
    }

    public static void setKet(Context context, String value) {
        set(context, "ket", value);
    }

    public static void setImageKet(Context context, String value) {
        set(context, "image_ket", value);
    }
}
