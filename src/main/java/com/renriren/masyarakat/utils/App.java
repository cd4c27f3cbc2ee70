package com.renriren.masyarakat.utils;

import com.brixzen.request.Param;

import java.util.ArrayList;

public class App {

    public static ArrayList<Param> paramArrayList = new ArrayList<>();

    /**
     * Every server address goes through here: with the system property "server" set
     * (e.g. http://127.0.0.1:8080) its scheme and host replace the given ones, the path stays.
     */
    public static String url(String address) {
        String server = System.getProperty("server");
        if (server == null || server.isEmpty()) {
            return address;
        }
        int hostStart = address.indexOf("://") + 3;
        int pathStart = address.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "" : address.substring(pathStart));
    }
}
