/*
 * Holds app-wide mutable static settings shared by the server tasks: table names, endpoint URLs,
 * location, filter values, device identifiers and the offer id for coupon requests. Tasks read
 * these fields directly, so callers set values such as LOC_LAT, DEVICE_IMEI or POST_OFID before
 * starting a task. Two helpers check reachability: one asks the ConnectivityManager, the other
 * fetches the test endpoint.
 */
package com.briradex.offernearme.server;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GlobalConfig {
    // Database Config
    public static String DATABASE_NAME = "onmdb";
    public static int DATABASE_VERSION = 2;

    // Database Tables
    public static String TABLE_OFFERS = "offers";
    public static String TABLE_CATEGORY = "category";
    public static String TABLE_SUBCATEGORY = "subcategory";
    public static String TABLE_TAGS = "tags";


    // Testing Config
    public static Boolean EMULATOR = false;

    // Other Config
    public static Boolean FIRSTRUN = false;
    public static Boolean UPDATE_OFFERLIST = false; // true when the offer list is being refreshed

    // URLs
    public static String URL_SERVER = "https://offers.example/";
    public static String URL_LOGO = URL_SERVER + "ems-photos/offer/company/";
    public static String URL_MARKER = URL_SERVER + "ems-photos/offer/marker/";

    public static String API_TEST = URL_SERVER + "onmapi/testapi.php";
    /**
     * OfferApi and CouponApi append their parameters to these URLs with a leading &, which relies
     * on the query string already present here.
     */
    public static String API_DATA = URL_SERVER +
            "onmapi/datalist.php?YOUR_API_KEY_NAME=YOUR_API_KEY";
    public static String API_OFFER = URL_SERVER +
            "onmapi/offerlist.php?YOUR_API_KEY_NAME=YOUR_API_KEY";
    public static String API_VIEWER = URL_SERVER +
            "onmapi/viewerlist.php?YOUR_API_KEY_NAME=YOUR_API_KEY";
    public static String API_COUPON = URL_SERVER +
            "onmapi/getcoupon.php?YOUR_API_KEY_NAME=YOUR_API_KEY";


    // Global variables | Dhaka: 23.794403,90.401086
    public static Double DHK_LAT = 23.794403, DHK_LON = 90.401086;
    public static int DFLT_DIST = 10;

    // Location parameter
    public static Double LOC_LAT = 0.0, LOC_LON = 0.0;

    // Sort parameter
    public static int DISTANCE = 0;
    public static String CATEGORY = "", SUBCATEGORY = "", TAGSKEYWORDS = "";

    // Device Data
    public static String DEVICE_IMEI = "", DEVICE_PHONE = "", DEVICE_WISH = "";

    // Post data parameters
    public static String POST_OFID = "";

    /**
     * Returns true whenever the ConnectivityManager reports an active network, without testing
     * whether the server answers.
     */
    public static boolean isInternetConnected(Context context)
    {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    // Check Server Connection
    public static boolean isServerConnected()
    {
        try
        {

            // This does blocking network I/O, so on Android it must be called off the main thread.
            URL myUrl = new URL(API_TEST);

            HttpURLConnection urlConnection = (HttpURLConnection)myUrl.openConnection();
            // The attempt to connect gives up after 3000 ms; the exception is caught below and
            // yields false.
            urlConnection.setConnectTimeout(3000);

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            // Lines are joined without separators, so a body of success followed by a newline
            // still compares equal.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String output = sb.toString();
            reader.close();
            urlConnection.disconnect();

            // Only an exact, case-sensitive match on success counts; any other body, an HTTP error
            // or any exception returns false.
            if(output.contentEquals("success"))
            {
                return true;
            }
            else
            {
                return false;
            }


        }
        catch (Exception e)
        {
            return false;
        }


    }
}
