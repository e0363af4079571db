/*
 * Runs the offer search screen. Category and sub-category spinners and a tag autocomplete are
 * filled from the local database, a seek bar sets the distance, and a map shows the search point
 * as a draggable marker with a circle for the radius. Each control writes its choice straight into
 * static fields of GlobalConfig, which is the state all methods here share and which onCreate and
 * onMapReady read back to restore the screen. A tap on the GPS icon connects a Google API client
 * and checks the location settings, possibly through a system dialog, before a location is read
 * and drawn through onLocationChanged. SearchOffer stores the choices in SharedPreferences and
 * starts OfferApi once a location and distance are set.
 */
package com.briradex.offernearme;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briradex.offernearme.server.GlobalConfig;
import com.briradex.offernearme.server.OfferApi;
import com.briradex.offernearme.server.OfferDbHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, OnMapReadyCallback,
        GoogleMap.OnMarkerDragListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, LocationListener {
    /**
     * Each cursor is opened just long enough to copy its rows into the matching list below and is
     * closed straight after.
     */
    Cursor categoryCursor, subcategoryCursor, tagsCursor;
    OfferDbHelper offerDbHelper;
    SQLiteDatabase db;
    /**
     * These lists back the spinner and autocomplete adapters. Position 0 of both spinner lists
     * holds a placeholder entry that stands for "no filter".
     */
    List<String> categoryList = new ArrayList<>();
    List<String> subcategoryList = new ArrayList<>();
    List<String> tagsList = new ArrayList<>();
    SeekBar seekbarDist;
    GoogleMap locMap;
    /**
     * The shapes currently on the map, kept so CreateMarkerAndCircle can remove them before
     * drawing new ones. Both are null until the first draw.
     */
    Circle mapCircle = null;
    Marker mapMarker = null;

    /**
     * A new client replaces this one on every tap of the GPS icon.
     */
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest locationRequest;
    LocationManager locationManager;
    String locationProvider;
    /**
     * Request code for the settings dialog started in onResult, matched again in onActivityResult.
     */
    static final int REQUEST_CHECK_SETTINGS = 100;
    Boolean emulator = GlobalConfig.EMULATOR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        offerDbHelper = new OfferDbHelper(this);
        // This handle stays open while the category and tag cursors are read and is closed near
        // the end of onCreate. SubCtgListByCtg assigns its own handle to the same field.
        db = offerDbHelper.getWritableDatabase();
        categoryCursor = offerDbHelper.getCategoryList(db);
        // The placeholder is added before the database rows so it always sits at position 0;
        // onItemSelected maps it to an empty CATEGORY.
        categoryList.add("All Category...");
        if(categoryCursor.moveToFirst()) {
            do {
                categoryList.add(categoryCursor.getString(categoryCursor.getColumnIndex("name")));
            } while (categoryCursor.moveToNext());
        }
        categoryCursor.close();
        Spinner spinnerCtg = (Spinner) findViewById(R.id.spinnerCtg);
        final ArrayAdapter<String> adapterCtg = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,categoryList);
        adapterCtg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCtg.setAdapter(adapterCtg);
        spinnerCtg.setOnItemSelectedListener(this);
        // The listener is attached before the stored category is selected. The selection therefore
        // reaches onItemSelected, which rebuilds the sub-category spinner for that category.
        if(!GlobalConfig.CATEGORY.contentEquals("")) {
            spinnerCtg.setSelection(adapterCtg.getPosition(GlobalConfig.CATEGORY));
        }

        // An empty name skips the query, so the sub-category spinner first holds only its
        // placeholder.
        SubCtgListByCtg("");

        tagsCursor = offerDbHelper.getTagsList(db);
        if(tagsCursor.moveToFirst()) {
            do {
                tagsList.add(tagsCursor.getString(tagsCursor.getColumnIndex("tagname")));
            } while (tagsCursor.moveToNext());
        }
        tagsCursor.close();
        MultiAutoCompleteTextView autocompleteTags = (MultiAutoCompleteTextView)findViewById(R.id.autocompleteTags);
        ArrayAdapter<String> adapterTags = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, tagsList);
        autocompleteTags.setAdapter(adapterTags);
        // Suggestions appear after one typed character. CommaTokenizer completes each
        // comma-separated tag on its own, so several tags can be entered.
        autocompleteTags.setThreshold(1);
        autocompleteTags.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        if(!GlobalConfig.TAGSKEYWORDS.contentEquals("")) {
            autocompleteTags.setText(GlobalConfig.TAGSKEYWORDS);
            // Moves the cursor to the end of the restored text.
            autocompleteTags.setSelection(GlobalConfig.TAGSKEYWORDS.length());
        }
        autocompleteTags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit is copied at once, so GlobalConfig.TAGSKEYWORDS follows the field
                // without a separate save step.
                GlobalConfig.TAGSKEYWORDS = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        db.close();

        TextView textviewLocMap = (TextView) findViewById(R.id.textviewLocMap);
        ImageView imageViewGps = (ImageView)findViewById(R.id.imageViewGps);
        // A latitude and longitude of exactly 0 both mean no location has been chosen, and the GPS
        // icon is shown off.
        if(GlobalConfig.LOC_LAT == 0 && GlobalConfig.LOC_LON == 0) {
            textviewLocMap.setText(R.string.text_locmapset);
            imageViewGps.setImageResource(R.drawable.gps_off);
        } else {
            textviewLocMap.setText(R.string.text_locmapchange);
            imageViewGps.setImageResource(R.drawable.gps_on);
        }

        seekbarDist = (SeekBar)findViewById(R.id.seekbarDist);
        final TextView textviewDist = (TextView) findViewById(R.id.textviewDist);
        // A DISTANCE of 0 means unset, so the default is shown and written back. A negative value
        // leaves the seek bar at its layout value. The seek bar listener is only attached
        // afterwards, so these setProgress calls do not reach onProgressChanged.
        if(GlobalConfig.DISTANCE == 0) {
            seekbarDist.setProgress(GlobalConfig.DFLT_DIST);
            GlobalConfig.DISTANCE = GlobalConfig.DFLT_DIST;
            textviewDist.setText("Distance (" + GlobalConfig.DFLT_DIST + "Km)");
        } else if(GlobalConfig.DISTANCE > 0) {
            seekbarDist.setProgress(GlobalConfig.DISTANCE);
            textviewDist.setText("Distance (" + GlobalConfig.DISTANCE + "Km)");
        }
        seekbarDist.setOnSeekBarChangeListener(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.locmap);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        View mapView = mapFragment.getView();
        // The map takes the screen height divided by 2.3, for example 1920 px gives 834 px.
        mapView.getLayoutParams().height = (int) (dm.heightPixels / 2.3);
        // Drawing waits for onMapReady.
        mapFragment.getMapAsync(this);
    }

    /**
     * Rebuilds the sub-category spinner with a new list and adapter on every call, always starting
     * with the placeholder. An empty name leaves only the placeholder.
     */
    public void SubCtgListByCtg(String ctgName) {
        db = offerDbHelper.getWritableDatabase();
        subcategoryList = new ArrayList<>();
        subcategoryList.add("All Sub-Category...");
        if(ctgName != "") {
            subcategoryCursor = offerDbHelper.getSubcategoryListByCategory(db, ctgName);
            if (subcategoryCursor.moveToFirst()) {
                do {
                    subcategoryList.add(subcategoryCursor.getString(subcategoryCursor.getColumnIndex("name")));
                } while (subcategoryCursor.moveToNext());
            }
            subcategoryCursor.close();
        }
        Spinner spinnerSctg = (Spinner) findViewById(R.id.spinnerSctg);
        ArrayAdapter<String> adapterSctg = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,subcategoryList);
        adapterSctg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSctg.setAdapter(adapterSctg);
        spinnerSctg.setOnItemSelectedListener(this);
        // Restores the stored sub-category when one is saved.
        if(!GlobalConfig.SUBCATEGORY.contentEquals("")) {
            spinnerSctg.setSelection(adapterSctg.getPosition(GlobalConfig.SUBCATEGORY));
        }
    }


    /**
     * Click handler for the GPS icon. Each tap disconnects the previous client, builds and connects
     * a new one, and onConnected runs once the connection is up.
     */
    public void GetLocation(View view) {
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // The request asks for high accuracy every 30 seconds, and at most every 5 seconds. Here
        // it is only used to build the settings check below.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30*1000);//30 Second
        locationRequest.setFastestInterval(5*1000);//5 Second

        // The connection completes asynchronously and reports to onConnected or
        // onConnectionFailed.
        mGoogleApiClient.connect();
        // The location settings for this request are checked, and onResult gets the answer.
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, settingsRequest).setResultCallback(this);
    }

    @Override
    protected void onDestroy() {
        // The last GPS client is released with the screen.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either fine or coarse permission is enough. Without both, nothing is read here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The fused provider's last known fix. A null result leaves the map unchanged.
            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                onLocationChanged(mLastLocation);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    //Handles the result of the location settings check
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        // SUCCESS reads the location directly. RESOLUTION_REQUIRED opens the system dialog, whose
        // answer arrives in onActivityResult. Any other status code is left without action.
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                ReadGPSLocation();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(getApplicationContext(), "GPS Enabled", Toast.LENGTH_LONG).show();
                    ReadGPSLocation();
                } else {
                    Toast.makeText(getApplicationContext(), "GPS Is Not Enabled", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    private void ReadGPSLocation(){
        //Skipped when the app runs on the emulator
        if(!emulator) {
            // Getting LocationManager object from System Service LOCATION_SERVICE
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
                // NO_PROVIDER Are Enabled
                Toast.makeText(getBaseContext(), "Location Provider Not Found", Toast.LENGTH_SHORT).show();
            } else {
                // First Get Location from GPS Provider
                if (isGPSEnabled) {
                    locationProvider = LocationManager.GPS_PROVIDER;
                }
                // else Get Location from Network Provider
                else {
                    locationProvider = LocationManager.NETWORK_PROVIDER;
                }
                // Get the location from the given provider
                if (locationProvider != null && !locationProvider.equals("")) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // The last known fix may be null, for example when the provider has not
                        // reported yet, which is shown as a toast.
                        Location location = locationManager.getLastKnownLocation(locationProvider);
                        // Check Location Not Null
                        if (location != null) {
                            onLocationChanged(location);
                        } else {
                            Toast.makeText(getBaseContext(), "Location Provider Not Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onLocationChanged(Location location) {
        // Overwrites the shared location with the new fix, then redraws. The radius uses the
        // current distance, or the default when DISTANCE is not positive. For example, 3 km gives
        // 3 * 1100 = 3300 m for the circle.
        GlobalConfig.LOC_LAT = location.getLatitude();
        GlobalConfig.LOC_LON = location.getLongitude();
        LatLng yourLocation = new LatLng(GlobalConfig.LOC_LAT, GlobalConfig.LOC_LON);
        int dstnc = GlobalConfig.DISTANCE > 0 ? GlobalConfig.DISTANCE : GlobalConfig.DFLT_DIST;
        int radius = dstnc * 1100;
        CreateMarkerAndCircle(yourLocation,radius);
        Toast.makeText(getApplicationContext(), "Got Your Location", Toast.LENGTH_LONG).show();
    }
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        if (googleMap != null) {
            locMap = googleMap;

            int dstnc = GlobalConfig.DISTANCE > 0 ? GlobalConfig.DISTANCE : GlobalConfig.DFLT_DIST;
            int radius = dstnc * 1100;
            int mapzoom;
            if(dstnc > 7) {
                mapzoom = 10;
            } else if(dstnc >= 5) {
                mapzoom = 11;
            } else if(dstnc >= 3) {
                mapzoom = 12;
            } else if(dstnc >= 2) {
                mapzoom = 13;
            } else {
                mapzoom = 14;
            }
            double locLat = GlobalConfig.DHK_LAT;
            double locLng = GlobalConfig.DHK_LON;
            // With no location set, the DHK_LAT and DHK_LON coordinates are used and written into
            // GlobalConfig. Later checks then treat a location as set, and SearchOffer can run
            // without a GPS fix.
            if(GlobalConfig.LOC_LAT != 0 && GlobalConfig.LOC_LON != 0) {
                locLat = GlobalConfig.LOC_LAT;
                locLng = GlobalConfig.LOC_LON;
            }else {
                GlobalConfig.LOC_LAT = locLat;
                GlobalConfig.LOC_LON = locLng;
            }
            LatLng yourLocation = new LatLng(locLat, locLng);
            locMap.moveCamera(CameraUpdateFactory.newLatLngZoom(yourLocation, mapzoom));
            CreateMarkerAndCircle(yourLocation,radius);

            locMap.getUiSettings().setAllGesturesEnabled(true);
            // Dragging the marker reports to onMarkerDragEnd, which moves the search point.
            locMap.setOnMarkerDragListener(this);
        }
    }
    /**
     * Replaces the marker and circle with new ones at the given point. The radius is in meters.
     * locMap must already be assigned by onMapReady.
     */
    protected void CreateMarkerAndCircle(LatLng yourLocation,int radius) {
        if (mapMarker != null) mapMarker.remove();
        mapMarker = locMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.onm_marker)).position(yourLocation).draggable(true).title("My Location"));

        if (mapCircle != null) mapCircle.remove();
        mapCircle = locMap.addCircle(new CircleOptions()
                .center(yourLocation)
                .radius(radius)
                .strokeWidth(3)
                .strokeColor(0x30955ba5)
                .fillColor(0x20aa77d9));
    }
    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The dropped marker position becomes the shared search location.
        GlobalConfig.LOC_LAT = marker.getPosition().latitude;
        GlobalConfig.LOC_LON = marker.getPosition().longitude;

        double locLat = GlobalConfig.DHK_LAT;
        double locLng = GlobalConfig.DHK_LON;
        // The fallback coordinates are used only if the drop lands exactly on latitude or
        // longitude 0.
        if(GlobalConfig.LOC_LAT != 0 && GlobalConfig.LOC_LON != 0) {
            locLat = GlobalConfig.LOC_LAT;
            locLng = GlobalConfig.LOC_LON;
        }
        LatLng yourLocation = new LatLng(locLat, locLng);

        int dist = GlobalConfig.DISTANCE > 0 ? GlobalConfig.DISTANCE : GlobalConfig.DFLT_DIST;
        int radius = dist * 1100;
        // Redraws at the dropped point with the current radius, without moving the camera.
        CreateMarkerAndCircle(yourLocation,radius);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        final Spinner spinner = (Spinner) adapterView;
        if(spinner.getId() == R.id.spinnerCtg) {
            String ofrCtg = spinner.getItemAtPosition(i).toString();
            if(!ofrCtg.contentEquals("") && !ofrCtg.contentEquals("All Category...")) {
                GlobalConfig.CATEGORY = ofrCtg;
            } else if(ofrCtg.contentEquals("All Category...")) {
                GlobalConfig.CATEGORY = "";
            }
            // Each category change rebuilds the sub-category spinner, which again tries to select
            // the stored SUBCATEGORY.
            SubCtgListByCtg(ofrCtg);
        } else if(spinner.getId() == R.id.spinnerSctg) {
            String ofrSctg = spinner.getItemAtPosition(i).toString();
            if(!ofrSctg.contentEquals("") && !ofrSctg.contentEquals("All Sub-Category...")) {
                GlobalConfig.SUBCATEGORY = ofrSctg;
            } else if(ofrSctg.contentEquals("All Sub-Category...")) {
                GlobalConfig.SUBCATEGORY = "";
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar s) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar s) {

    }

    @Override
    public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
        // Progress 0 is raised to 1, so the smallest stored distance is 1 km and DISTANCE is never
        // 0 after the first move.
        if(progress == 0) progress = 1;
        s.setProgress(progress);
        GlobalConfig.DISTANCE = progress;

        final TextView textviewDist = (TextView) findViewById(R.id.textviewDist);
        textviewDist.setText("Distance (" + progress + "Km)");

        double locLat = GlobalConfig.DHK_LAT;
        double locLng = GlobalConfig.DHK_LON;
        if(GlobalConfig.LOC_LAT != 0 && GlobalConfig.LOC_LON != 0) {
            locLat = GlobalConfig.LOC_LAT;
            locLng = GlobalConfig.LOC_LON;
        }
        LatLng yourLocation = new LatLng(locLat, locLng);

        // DISTANCE was just set to at least 1, so the default is not used here. For example, 8 km
        // gives an 8800 m radius and zoom 10.
        int dstnc = GlobalConfig.DISTANCE > 0 ? GlobalConfig.DISTANCE : GlobalConfig.DFLT_DIST;
        int radius = dstnc * 1100;
        int mapzoom;
        if (dstnc > 7) {
            mapzoom = 10;
        } else if (dstnc >= 5) {
            mapzoom = 11;
        } else if (dstnc >= 3) {
            mapzoom = 12;
        } else if (dstnc >= 2) {
            mapzoom = 13;
        } else {
            mapzoom = 14;
        }

        // The circle is redrawn for the new radius, then the camera zoom is changed to fit it. A map
        // not ready yet is drawn for the current distance by onMapReady.
        if (locMap != null) {
            CreateMarkerAndCircle(yourLocation,radius);
            locMap.moveCamera(CameraUpdateFactory.newLatLngZoom(yourLocation, mapzoom));
        }
    }

    /**
     * Click handler for the search button. Location and distance are saved only when set, but
     * category, sub-category and tags are saved every time, even when empty. commit writes
     * synchronously before the search starts.
     */
    public void SearchOffer(View view) {
        SharedPreferences userSettSharPref;
        SharedPreferences.Editor prefEditor;
        userSettSharPref = getSharedPreferences("OnmUserSetting", Context.MODE_PRIVATE);
        prefEditor = userSettSharPref.edit();
        if(GlobalConfig.LOC_LAT != 0 && GlobalConfig.LOC_LON != 0) {
            prefEditor.putString(getString(R.string.user_sett_loc_lat),GlobalConfig.LOC_LAT.toString());
            prefEditor.putString(getString(R.string.user_sett_loc_lon),GlobalConfig.LOC_LON.toString());
        }
        if(GlobalConfig.DISTANCE > 0) prefEditor.putInt(getString(R.string.user_sett_dist),GlobalConfig.DISTANCE);
        prefEditor.putString(getString(R.string.user_sett_cat),GlobalConfig.CATEGORY);
        prefEditor.putString(getString(R.string.user_sett_subcat),GlobalConfig.SUBCATEGORY);
        prefEditor.putString(getString(R.string.user_sett_tags),GlobalConfig.TAGSKEYWORDS);
        prefEditor.commit();

        // A search needs a nonzero latitude and a positive distance. UPDATE_OFFERLIST is cleared
        // before OfferApi runs, and OfferApi is given this activity as its context.
        if(GlobalConfig.LOC_LAT != 0 && GlobalConfig.DISTANCE > 0) {
            GlobalConfig.UPDATE_OFFERLIST = false;
            OfferApi getOffer = new OfferApi(SearchActivity.this);
            getOffer.execute();
        }
    }
}
