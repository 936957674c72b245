/*
 * Holds app-wide state in plain static fields, such as the signed-in user's id and balance, the
 * font, the banner ids and the ad flags, with helpers that every screen calls: a one-button alert,
 * a connectivity check, HTML parsing, sign-out, and one lazily created Volley queue. Nothing
 * synchronises these fields. Because they live as long as the process, the tests reset userId,
 * bannerIds and the wallpaper cache before each case.
 */
package com.selrero;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;

/**
 * Values shared by every screen. The login and splash screens, which are not part of this code,
 * would set the user's details, the font and the ad settings; until then they keep these defaults.
 */
public class Constant {

    public static final String USER_DETAIL = "user_detail";

    // A null font draws the system default in the requested style.
    public static Typeface font;
    /**
     * Read once from the system display metrics when the class is first loaded, so a later
     * rotation or resize does not change it.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * An empty id means nobody is signed in. removeUserDetail puts this value and the "0" balance
     * back.
     */
    public static String userId = "";
    public static String balance = "0";
    public static String incomeType = "Points";
    // Banner unit ids: entry 0 for home, 2 for the team screen and 4 for the wallet.
    public static JSONArray bannerIds;
    public static boolean isAdsClickable = false;
    public static boolean isClickedOnFullScreen = false;
    public static boolean isDialogCancelable = false;

    // One request queue for the whole app, so that its worker threads are started only once.
    private static RequestQueue requestQueue;

    public static String exceptionErrorTitle = "Error";
    public static String exceptionErrorMessage = "Something went wrong. Please try again.";
    public static String internetErrorTitle = "No Internet";
    public static String internetErrorMessage = "Please check your internet connection and try again.";

    /**
     * The null button listener means OK only dismisses the dialog. Showing a dialog needs a
     * context that can own a window, such as an Activity.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means the device is offline, and the tests force that case through
        // setOffline.
        return info != null && info.isConnected();
    }

    /**
     * The one-argument form is deprecated from API 24 but still works on every level. The
     * annotation only silences that warning.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }

    /** Forgets the signed-in user: the stored details and the id in memory. */
    public static void removeUserDetail(Context context) {
        // Clears every key in the file, not only the id. apply() writes to disk later, but the
        // in-memory copy is cleared at once, so a read straight after sees an empty map.
        context.getSharedPreferences(USER_DETAIL, Context.MODE_PRIVATE).edit().clear().apply();
        // The font, banner ids and income type are kept across a sign-out.
        userId = "";
        balance = "0";
    }

    public static RequestQueue getRequestQueue(Context context) {
        // The first caller creates the queue. The application context is used so that the queue
        // never holds on to an Activity, and later callers' contexts are ignored.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
