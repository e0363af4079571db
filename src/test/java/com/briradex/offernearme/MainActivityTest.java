/*
 * Tests the start screen. It checks the server check and the download of categories, subcategories
 * and tags into the cache, the three buttons, the restore of a saved search from preferences, the
 * internet and server dialogs, and the device id taken from the permission answer.
 */
package com.briradex.offernearme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import com.briradex.offernearme.server.GlobalConfig;
import com.briradex.offernearme.server.OfferDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppFixture {

    /**
     * With a network and the server both up, no dialog shows. The cache then holds five categories
     * in name order, 11 subcategories and 12 tags.
     */
    @Test
    public void startChecksTheServerAndDownloadsTheData() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertEquals("Search", ((Button) main.findViewById(R.id.buttonSearch)).getText().toString());
        assertEquals("Home", ((Button) main.findViewById(R.id.buttonHome)).getText().toString());
        assertEquals("About", ((Button) main.findViewById(R.id.buttonAbout)).getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        OfferDbHelper helper = new OfferDbHelper(app);
        assertEquals(Arrays.asList("Electronics", "Fashion", "Food", "Health & Beauty", "Travel"), column(helper.getCategoryList(db()), "name"));
        assertEquals(11, column(helper.getSubcategoryList(db()), "name").size());
        assertEquals(12, column(helper.getTagsList(db()), "tagname").size());
    }

    /**
     * Main started with no saved search sets FIRSTRUN, so Home leads to Search until FIRSTRUN is
     * cleared.
     */
    @Test
    public void buttonsOpenSearchHomeOrSearchAndAbout() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonSearch).performClick();
        assertTrue(startedBy(main) instanceof SearchActivity);
        main.findViewById(R.id.buttonHome).performClick();
        assertTrue("no saved search: Search first", startedBy(main) instanceof SearchActivity);
        GlobalConfig.FIRSTRUN = false;
        main.findViewById(R.id.buttonHome).performClick();
        assertTrue(startedBy(main) instanceof HomeActivity);

        main.findViewById(R.id.buttonAbout).performClick();
        AboutActivity about = startedBy(main);
        assertEquals("Offer Near Me", ((TextView) about.findViewById(R.id.textviewAboutName)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.textviewAbout)).getText().toString().startsWith("Find offers near a location"));
    }

    /**
     * A distance of 0 counts as no saved search: FIRSTRUN stays set and the category is not read.
     * Once the distance is 5, the point, distance, category, subcategory and tags are all
     * restored.
     */
    @Test
    public void savedSearchIsRestoredOnlyWithALatitudeAndAPositiveDistance() {
        app.getSharedPreferences("OnmUserSetting", 0).edit()
                .putString("user_sett_loc_lat", "23.8").putString("user_sett_loc_lon", "90.41")
                .putInt("user_sett_dist", 0).putString("user_sett_cat", "Food").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(GlobalConfig.FIRSTRUN);
        assertEquals("", GlobalConfig.CATEGORY);

        app.getSharedPreferences("OnmUserSetting", 0).edit().putInt("user_sett_dist", 5)
                .putString("user_sett_subcat", "Cafe").putString("user_sett_tags", "coffee").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(GlobalConfig.FIRSTRUN);
        assertEquals(23.8, GlobalConfig.LOC_LAT, 0);
        assertEquals(90.41, GlobalConfig.LOC_LON, 0);
        assertEquals(5, GlobalConfig.DISTANCE);
        assertEquals("Food|Cafe|coffee", GlobalConfig.CATEGORY + "|" + GlobalConfig.SUBCATEGORY + "|" + GlobalConfig.TAGSKEYWORDS);
    }

    /**
     * With no active network the internet dialog shows and no server check runs, so
     * serverConnected keeps its initial true and nothing is downloaded.
     */
    @Test
    public void withoutInternetTheInternetDialogShowsAndNoServerCheckRuns() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertEquals("Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(main.serverConnected);
        assertTrue(column(new OfferDbHelper(app).getCategoryList(db()), "name").isEmpty());
    }

    /**
     * When the server does not answer, the server dialog shows and nothing is downloaded. Its
     * positive button finishes Main and starts a new Main.
     */
    @Test
    public void serverThatDoesNotAnswerGivesTheServerDialogWhoseTryAgainRestarts() throws Exception {
        pointAtNoServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server Connection", shadowOf(dialog).getTitle().toString());
        assertTrue(column(new OfferDbHelper(app).getCategoryList(db()), "name").isEmpty());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertTrue(startedBy(main) instanceof MainActivity);

        // The dialog record is cleared, so the null check below sees only what the second Main
        // shows. That Main is destroyed before its check ends, and it must show no dialog.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).create().destroy(); // left before the check ends
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * The permission is granted and the telephony device id set, so Main can read an id. Only the
     * grant result at index 1 decides: denied there leaves DEVICE_IMEI empty, and granted there
     * copies the id.
     */
    @Test
    public void thePermissionAnswerTakesTheDeviceIdFromIndexOne() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;

        main.onRequestPermissionsResult(1, asked, new int[] {granted, denied, granted});
        assertEquals("", GlobalConfig.DEVICE_IMEI);
        main.onRequestPermissionsResult(1, asked, new int[] {denied, granted, denied});
        assertEquals("356938035643809", GlobalConfig.DEVICE_IMEI);
    }
}
