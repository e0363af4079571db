/*
 * Robolectric tests of the search screen, run against the Play services stubs and the cached
 * server data. Before each test the data download runs to completion and a fresh SearchActivity is
 * set up, so the spinners, tag list and map start from the cache and the default point. Each test
 * drives one widget or callback and then checks what it left in GlobalConfig's static fields, the
 * OnmUserSetting preferences, the offers table, the toasts or the text the map stub writes into
 * its view. The GPS tests set providers and last locations on Robolectric's ShadowLocationManager,
 * which the stubbed location client reads.
 */
package com.briradex.offernearme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.briradex.offernearme.server.DataApi;
import com.briradex.offernearme.server.GlobalConfig;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppFixture {
    SearchActivity search;

    @Before
    public void openSearchWithTheDataCached() {
        // The download has to be finished before the activity is built, since the screen's lists
        // are filled from the cache.
        new DataApi(app).execute();
        idle();
        // setup() takes the activity through create, start and resume, so its widgets and map
        // fragment are in place for every test.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    /**
     * Reads every adapter entry in order, the placeholder at position 0 included.
     */
    private static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(spinner.getItemAtPosition(i));
        return items;
    }

    @Test
    public void searchScreenShowsTheCachedListsAndTheMapOnTheDefaultPoint() {
        // Position 0 holds the placeholder, followed by the five cached categories.
        assertEquals(Arrays.asList("All Category...", "Electronics", "Fashion", "Food", "Health & Beauty", "Travel"),
                items((Spinner) search.findViewById(R.id.spinnerCtg)));
        assertEquals(12, ((MultiAutoCompleteTextView) search.findViewById(R.id.autocompleteTags)).getAdapter().getCount());
        assertEquals("Distance (10Km)", text(R.id.textviewDist));
        assertEquals(search.getString(R.string.text_locmapset), text(R.id.textviewLocMap));
        assertEquals(10, GlobalConfig.DISTANCE);
        assertEquals(GlobalConfig.DHK_LAT, GlobalConfig.LOC_LAT);
        // At the default distance of 10 km the camera zooms to 10.0 and the circle's radius is
        // 11000 m, that is 1100 m per km.
        String map = mapText(search, R.id.locmap);
        assertTrue(map, map.contains("Camera 23.794403, 90.401086 zoom 10.0"));
        assertTrue(map, map.contains("Circle: 11000.0 m\nMarker: My Location [onm_marker]"));
    }

    @Test
    public void placeholdersMeanNoFilterAndSubcategoriesFollowTheCategory() {
        Spinner ctg = search.findViewById(R.id.spinnerCtg);
        // Index 3 is Food: the placeholder takes 0, then Electronics, Fashion and Food.
        ctg.setSelection(3);
        idle();
        assertEquals("Food", GlobalConfig.CATEGORY);
        Spinner sctg = search.findViewById(R.id.spinnerSctg);
        // The subcategory spinner is refilled with Food's four subcategories behind its own
        // placeholder.
        assertEquals(Arrays.asList("All Sub-Category...", "Bakery", "Cafe", "Grocery", "Restaurant"), items(sctg));
        sctg.setSelection(2);
        idle();
        assertEquals("Cafe", GlobalConfig.SUBCATEGORY);

        // Going back to both placeholders stores empty strings, which stand for no filter, and
        // leaves the subcategory spinner with only its placeholder.
        sctg.setSelection(0);
        ctg.setSelection(0);
        idle();
        assertEquals("", GlobalConfig.SUBCATEGORY);
        assertEquals("", GlobalConfig.CATEGORY);
        assertEquals(Arrays.asList("All Sub-Category..."), items((Spinner) search.findViewById(R.id.spinnerSctg)));
    }

    @Test
    public void seekBarNeverGoesBelowOneAndSetsTheDistance() {
        SeekBar bar = search.findViewById(R.id.seekbarDist);
        // Progress 0 is moved up to 1, so the distance is never 0 km.
        bar.setProgress(0);
        assertEquals(1, bar.getProgress());
        assertEquals(1, GlobalConfig.DISTANCE);
        assertEquals("Distance (1Km)", text(R.id.textviewDist));
        // 1 km gives zoom 14.0 and a 1100 m circle; 6 km below gives zoom 11.0 and 6600 m.
        assertTrue(mapText(search, R.id.locmap).contains("zoom 14.0\nCircle: 1100.0 m"));

        bar.setProgress(6);
        assertEquals(6, GlobalConfig.DISTANCE);
        assertTrue(mapText(search, R.id.locmap).contains("zoom 11.0\nCircle: 6600.0 m"));

        // Only create() runs here, so this activity is never resumed; the assertion that follows
        // shows a distance set at this point still reaches its map, as zoom 12.0 and a 3300 m
        // circle.
        SearchActivity loading = Robolectric.buildActivity(SearchActivity.class).create().get();
        ((SeekBar) loading.findViewById(R.id.seekbarDist)).setProgress(3); // before its map is ready
        assertTrue(mapText(loading, R.id.locmap).contains("zoom 12.0\nCircle: 3300.0 m"));
    }

    @Test
    public void aDraggedMarkerSetsTheLocation() {
        // Calls the drag-end callback directly with a marker added at the new point, since the
        // stub map never drags markers itself.
        search.onMarkerDragEnd(search.locMap.addMarker(new MarkerOptions().position(new LatLng(23.81, 90.42))));

        assertEquals(23.81, GlobalConfig.LOC_LAT, 0);
        assertEquals(90.42, GlobalConfig.LOC_LON, 0);
        assertEquals(23.81, search.mapMarker.getPosition().latitude, 0);
    }

    @Test
    public void searchSavesTheSettingsDownloadsTheOffersAndOpensHome() throws Exception {
        // The click shows a progress dialog titled Searching Offer before the download is let
        // finish.
        search.findViewById(R.id.buttonSearchOffer).performClick();
        assertEquals("Searching Offer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        idle();

        // Mode 0 is MODE_PRIVATE; the default point is saved as strings with its six decimals.
        SharedPreferences saved = search.getSharedPreferences("OnmUserSetting", 0);
        assertEquals("23.794403", saved.getString("user_sett_loc_lat", null));
        assertEquals("90.401086", saved.getString("user_sett_loc_lon", null));
        assertEquals(10, saved.getInt("user_sett_dist", 0));
        assertEquals("", saved.getString("user_sett_cat", null));
        // All 12 offers are in the local offers table after the search.
        assertEquals(12, column(db().rawQuery("select * from offers", null), "ofrid").size());
        // After the search the first-run flag is cleared, the search screen finishes and
        // HomeActivity is the activity it started.
        assertFalse(GlobalConfig.FIRSTRUN);
        assertTrue(search.isFinishing());
        assertTrue(startedBy(search) instanceof HomeActivity);
    }

    @Test
    public void searchNeverSavesAZeroLocationNorSearchesWithIt() {
        GlobalConfig.LOC_LAT = 0.0;
        GlobalConfig.LOC_LON = 0.0;
        // SearchOffer is called directly with a null view instead of through the button.
        search.SearchOffer(null);
        idle();

        SharedPreferences saved = search.getSharedPreferences("OnmUserSetting", 0);
        assertFalse(saved.contains("user_sett_loc_lat"));
        // The distance is still saved even though the location is not.
        assertEquals(10, saved.getInt("user_sett_dist", 0));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    private ShadowLocationManager locationManager() {
        // Grants the location permission and turns both providers off; each test then turns on
        // only what it needs.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return manager;
    }

    private static Location at(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void gpsButtonReadsTheLocationThroughTheConnectionAndTheSettingsCheck() {
        ShadowLocationManager manager = locationManager();
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on, the settings check succeeds and this last known GPS fix is the location
        // read.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(23.75, 90.39));
        search.findViewById(R.id.imageViewGps).performClick();
        idle();

        assertEquals("Got Your Location", ShadowToast.getTextOfLatestToast());
        // once from onConnected, once from onResult (SUCCESS) through ReadGPSLocation
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(23.75, GlobalConfig.LOC_LAT, 0);
        assertEquals(90.39, search.mapMarker.getPosition().longitude, 0);
    }

    @Test
    public void gpsButtonWithEveryProviderOffOpensTheLocationSettingsThenReadsTheLocationOnOk() {
        ShadowLocationManager manager = locationManager();
        // With both providers off the settings check asks for a resolution.
        search.findViewById(R.id.imageViewGps).performClick();
        idle();

        // The resolution opens the system location settings for a result with request code 100.
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        assertEquals(100, asked.requestCode);
        // Until a result comes back the location stays at the default point.
        assertEquals(GlobalConfig.DHK_LAT, GlobalConfig.LOC_LAT);

        // Turning GPS on before the OK result lets the read that follows it succeed.
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(23.75, 90.39));
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("Got Your Location", ShadowToast.getTextOfLatestToast());
        assertEquals(23.75, GlobalConfig.LOC_LAT, 0);
    }
}
