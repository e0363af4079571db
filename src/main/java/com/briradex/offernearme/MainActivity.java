/*
 * Acts as the launch screen: on creation it checks internet access, copies saved user settings
 * from shared preferences into GlobalConfig, starts a background server check and requests the
 * runtime permissions the app uses. CheckServer reads the shared hasInternet and serverConnected
 * flags; when both stay true it starts the DataApi load, otherwise a warning dialog offers a
 * retry. Permission results fill GlobalConfig.DEVICE_IMEI from the telephony service. The Goto
 * methods open the search, home or about screen, and FIRSTRUN decides between search and home.
 */
package com.briradex.offernearme;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.briradex.offernearme.server.DataApi;
import com.briradex.offernearme.server.GlobalConfig;

public class MainActivity extends AppCompatActivity {

    /*========================== Permission Code =========================*/

    private static final int REQUEST_READ_PHONE_STATE = 110;
    /**
     * Request codes are echoed back to onRequestPermissionsResult and tell which request a result
     * answers.
     */
    private static final int REQUEST_ACCESS_FINE_LOCATION = 111;
    private static final int REQUEST_WRITE_STORAGE = 112;

    /**
     * Both flags start true and are only ever set to false: onCreate sets hasInternet, the
     * background check sets serverConnected, and onPostExecute reads both.
     */
    Boolean hasInternet = true;
    Boolean serverConnected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /*---------- Check User Internet Connection ----------*/

        if(!GlobalConfig.isInternetConnected(getApplicationContext())){
            // Recording the missing connection also keeps the server check below from starting.
            hasInternet = false;
            showInternetSettingDialog();
        }

        /*---------- Get User Last Settings From Preferences ----------*/

        SharedPreferences userSettSharPref = getSharedPreferences("OnmUserSetting", Context.MODE_PRIVATE);
        // Missing keys read as "0" for the coordinates, 0 for the distance and empty strings for
        // the filters.
        String userSettLocLat = userSettSharPref.getString(getString(R.string.user_sett_loc_lat), "0");
        String userSettLocLon = userSettSharPref.getString(getString(R.string.user_sett_loc_lon), "0");
        int userSettDist = userSettSharPref.getInt(getString(R.string.user_sett_dist), 0);
        String userSettCat = userSettSharPref.getString(getString(R.string.user_sett_cat), "");
        String userSettSubCat = userSettSharPref.getString(getString(R.string.user_sett_subcat), "");
        String userSettTags = userSettSharPref.getString(getString(R.string.user_sett_tags), "");

        // Saved settings count only when a latitude was stored and the distance is positive; a
        // stored latitude with distance 0 still counts as a first run and leaves GlobalConfig's
        // location untouched.
        if (!userSettLocLat.contentEquals("0") && userSettDist > 0) {
            GlobalConfig.FIRSTRUN = false;
            // Double.parseDouble throws NumberFormatException on a non-numeric value, and the
            // longitude is parsed without its own "0" check.
            GlobalConfig.LOC_LAT = Double.parseDouble(userSettLocLat);
            GlobalConfig.LOC_LON = Double.parseDouble(userSettLocLon);
            GlobalConfig.DISTANCE = userSettDist;
            GlobalConfig.CATEGORY = userSettCat;
            GlobalConfig.SUBCATEGORY = userSettSubCat;
            GlobalConfig.TAGSKEYWORDS = userSettTags;
        } else {
            // FIRSTRUN sends GotoHomeOrSearchActivity to the search screen.
            GlobalConfig.FIRSTRUN = true;
        }

        /*---------- Check Server Connection ----------*/

        if(hasInternet) {
            // The check runs on a worker thread, and its result arrives in onPostExecute after
            // onCreate has returned.
            CheckServer checkServer = new CheckServer(this);
            checkServer.execute();
        }

        /*---------- Check All Permissions ----------*/

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The order matters: onRequestPermissionsResult reads grantResults[0], [1] and [2] as
            // storage, phone state and location.
            String[] permissions = new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_ALL);
        } else {
            /*---------- Check Storage Permission ----------*/
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
            }

            /*---------- Check Phone Permission IMEI ----------*/
            if (GlobalConfig.DEVICE_IMEI.contentEquals("")) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
                } else {
                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                    GlobalConfig.DEVICE_IMEI = telephonyManager.getDeviceId();
                }
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }


    /**
     * Request code for the combined request made on M and above.
     */
    private static final int PERMISSION_ALL = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        System.out.println("PRMCODE: " + requestCode);
        // Each case acts only on grants; a denial leaves GlobalConfig unchanged.
        switch (requestCode) {

            case REQUEST_READ_PHONE_STATE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                    GlobalConfig.DEVICE_IMEI = telephonyManager.getDeviceId();
                    System.out.println("ReadPhone: " + GlobalConfig.DEVICE_IMEI);
                }
                break;
            }

            case REQUEST_WRITE_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("WriteStorage");
                }
                break;
            }

            case PERMISSION_ALL: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("WriteStorage");
                }
                // A granted phone state permission fills DEVICE_IMEI here, as the below-M branch
                // does directly.
                if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                    GlobalConfig.DEVICE_IMEI = telephonyManager.getDeviceId();
                    System.out.println("ReadPhone: " + GlobalConfig.DEVICE_IMEI);
                }
                if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("GPSLocation");
                }
                break;
            }
        }
        return;
    }

    public void GotoSearchActivity(View view) {

        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * FIRSTRUN, set in onCreate from the saved preferences, picks the target: search when no
     * usable settings were saved, home otherwise.
     */
    public void GotoHomeOrSearchActivity(View view) {

        if (GlobalConfig.FIRSTRUN) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);

        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
    }

    public void GotoAboutActivity(View view) {

        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Shown from onCreate when no connection is found; Skip only closes the dialog, so the app
     * goes on with hasInternet false and no data load is started.
     */
    private void showInternetSettingDialog() {

        AlertDialog.Builder icDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.WarningAlertDialog));
        icDialogBuilder.setTitle("Internet Connection")
                .setMessage("It seems to be inactive.\nPlease active it to use this app.")
                .setIcon(R.drawable.warning)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        // Opens the system settings screen.
                        Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        //Skip
                    }
                });

        AlertDialog icDialog = icDialogBuilder.show();
        // Taps outside the dialog no longer dismiss it.
        icDialog.setCanceledOnTouchOutside(false);

        // For change divider
        View titleDivider = icDialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
        // getIdentifier yields 0 and findViewById null when the platform has no such view, and the
        // recolouring is then skipped.
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.warningDialogTitleDividerColor));
        }
    }

    /**
     * Shown by CheckServer when the server check failed while internet was available.
     */
    private void showServerConnectionDialog() {

        AlertDialog.Builder icDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.WarningAlertDialog));
        icDialogBuilder.setTitle("Server Connection")
                .setMessage("Unable to connect server !!\nPlease try again after some time.")
                .setIcon(R.drawable.warning)
                .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        // Restarting with the same intent runs onCreate again and repeats the
                        // internet, preferences, server and permission steps.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        //Skip
                    }
                });

        AlertDialog icDialog = icDialogBuilder.show();
        icDialog.setCanceledOnTouchOutside(false);

        // For change divider
        View titleDivider = icDialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.warningDialogTitleDividerColor));
        }

    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, and both use
     * the outer activity's flags.
     */
    public class CheckServer extends AsyncTask {

        Context context;

        public CheckServer(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The server probe runs here on the worker thread, so onCreate is not held up waiting
            // for it.
            if(hasInternet){
                if(!GlobalConfig.isServerConnected())
                    serverConnected = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            // The data load starts only when both checks passed. Without internet, no server
            // dialog appears either, because the internet dialog already covers that case. A
            // screen destroyed meanwhile (left or rotated) has no window left for the dialog.
            if(hasInternet && serverConnected) {
                // The data load gets the context passed in by onCreate, which is this activity.
                DataApi getData = new DataApi(context);
                getData.execute();

            } else if(!serverConnected && !getSupportFragmentManager().isDestroyed()) {
                showServerConnectionDialog();
            }
        }

    }
}
