/*
 * Builds each endpoint address once, at class load, by appending a path to BASE_URL.
 */
package com.selrero;

/**
 * Addresses of the app's backend. BASE_URL points at this machine, where the stand-in server of
 * stubs/backend listens.
 */
public class DataAPI {

    public static final String BASE_URL = "http://localhost:8765/";

    /**
     * Not final, so a test can point one endpoint at another server and then put it back. Changing
     * BASE_URL later would not change these.
     */
    public static String API_WALLPAPER = BASE_URL + "wallpaper";
    public static String API_SHARE_MESSAGE = BASE_URL + "share_message";
    public static String API_NETWORK = BASE_URL + "network";
    public static String API_WALLET = BASE_URL + "wallet";
}
