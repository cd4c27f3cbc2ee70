/*
 * Holds session values in static fields shared by the whole app process. They start as null and
 * are lost when the process ends.
 */
package com.renriren.masyarakat.utils;

import java.io.File;

public class UserData {
    /**
     * Boxed Double, so it stays null until a location fix is stored.
     */
    public static Double latitude;
    public static Double longitude;
    public static String NoHp;
    public static String KTP;
    public static String Nama;
    public static String Alamat;
    public static String gcmID;
    public static String gcmToken;
    public static String address;
    public static String kodepos;
    public static String fotoKTPFileName;
    public static File fotoKTPFile;
}
