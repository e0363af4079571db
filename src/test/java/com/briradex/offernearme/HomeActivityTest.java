/*
 * Tests Home as the default-point search opens it, with a device id set first. Helpers build a
 * fresh list row, open the details dialog by clicking a row, and read a view's text or the
 * resource id its drawable came from. Each test acts on the screen and then calls idle(), so that
 * posted work, such as the ends of background loads and image downloads, is done before it
 * asserts.
 */
package com.briradex.offernearme;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.briradex.offernearme.server.GlobalConfig;
import com.briradex.offernearme.server.JsonParser;
import com.briradex.offernearme.server.Offer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home after a search near the default point: ten offers, soonest-ending first, Pizza Palace third. */
public class HomeActivityTest extends AppFixture {
    /**
     * Positions in the search result, which is ordered by soonest ending date: the burger offer is
     * first and Pizza Palace is third.
     */
    static final int BURGER = 0, PIZZA = 2;
    HomeActivity home;

    @Before
    public void searchAndOpenHome() throws Exception {
        // Set before the search, so Home and every test below run with a device id.
        GlobalConfig.DEVICE_IMEI = "356938035643809";
        home = searchNearDefaultPoint();
    }

    private ListView list() {
        return home.findViewById(R.id.listView);
    }

    /**
     * No view is passed in for reuse, so each call inflates a new row. idle() then lets the logo
     * download finish, so the row's image is final when a test reads it.
     */
    private View row(int position) {
        View row = list().getAdapter().getView(position, null, list());
        idle();
        return row;
    }

    /**
     * The dialog is found as the latest AlertDialog shown, so any dialog opened after it takes its
     * place in later reads.
     */
    private AlertDialog openDetails(int position) {
        list().performItemClick(row(position), position, position);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(AlertDialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /**
     * Gives the drawable resource id, which is no_logo for the placeholder and something else once
     * a downloaded bitmap is set.
     */
    private static int drawableId(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each button replaces the container's fragment, so the list view is gone while the map shows.
     * Coming back to the list must leave neither the location view's map nor the offer map's map
     * registered with the fragment manager.
     */
    @Test
    public void homeOpensOnTheListAndItsButtonsSwitchToTheMapAndLocationViewsAndBack() {
        assertEquals(10, list().getCount());
        home.findViewById(R.id.buttonMap).performClick();
        idle();
        assertNull(home.findViewById(R.id.listView));
        assertTrue(mapText(home, R.id.viewmap).contains("Marker: My Location"));
        home.findViewById(R.id.buttonLocation).performClick();
        idle();
        assertTrue(mapText(home, R.id.locmap).contains("Marker: Your Location"));
        home.findViewById(R.id.buttonList).performClick();
        idle();
        assertEquals(10, list().getCount());
        assertNull("the location view took its map away", home.getSupportFragmentManager().findFragmentById(R.id.locmap));
        assertNull("the map view took its map away", home.getSupportFragmentManager().findFragmentById(R.id.viewmap));
    }

    /**
     * Pizza has no coupon yet, so it shows coupon_off. Row 4's offer has no logo image on the
     * server, so it keeps the no_logo placeholder.
     */
    @Test
    public void offerListShowsTheOffersDaysLeftCouponIconsAndLogos() {
        assertEquals("Buy one burger, get one free", ((Offer) list().getItemAtPosition(BURGER)).getTitle());
        View pizza = row(PIZZA);
        assertEquals("20% off every pizza", text(pizza, R.id.list_item_title));
        assertEquals("Pizza Palace", text(pizza, R.id.list_item_company));
        assertTrue(text(pizza, R.id.list_item_dayleft).endsWith(" days left"));
        assertEquals(R.drawable.coupon_off, drawableId(pizza, R.id.list_item_coupon));
        assertNotEquals("the logo came from the server", R.drawable.no_logo, drawableId(pizza, R.id.list_item_logo));
        assertEquals("no logo image on the server", R.drawable.no_logo, drawableId(row(4), R.id.list_item_logo));
    }

    @Test
    public void detailsDialogShowsTheOfferCountsAViewAndOpensTheWebpage() throws Exception {
        // A wish that contains an ampersand is set before the details open, and the server must
        // still record it.
        GlobalConfig.DEVICE_WISH = "Fish & Chips";
        AlertDialog details = openDetails(PIZZA);
        assertEquals("20% off every pizza", shadowOf(details).getTitle().toString());
        assertEquals("House 12, Road 11, Banani", text(details, R.id.list_dtls_address));
        assertEquals("#pizza, #discount", text(details, R.id.list_dtls_tags));
        assertEquals("Food | Restaurant", text(details, R.id.list_dtls_ctgsctg));
        assertEquals("Get Coupon", text(details, R.id.list_dtls_coupon_btn));
        assertEquals("for a free soft drink", text(details, R.id.list_dtls_coupon_offer));
        assertEquals(View.GONE, details.findViewById(R.id.view3).getVisibility());

        // Reads the offers back from the server. Opening the details counts exactly one view and
        // one wish, for the offer with ofid 1, and none for any other offer.
        JSONArray offers = new JsonParser().getJSONFromUrl(GlobalConfig.API_OFFER + "&loclat=23.79&loclon=90.4").getJSONArray("OnmOfrs");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            assertEquals(offer.getInt("ofid") == 1 ? 1 : 0, offer.getInt("ofvwview"));
            assertEquals(offer.getInt("ofid") == 1 ? 1 : 0, offer.getInt("ofvwwish"));
        }

        assertEquals("Visit Webpage", text(details, R.id.list_dtls_webpage));
        // The link opens a second dialog whose view is a WebView loading the offer's page.
        details.findViewById(R.id.list_dtls_webpage).performClick();
        WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("https://pizza.example/offers", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * The burger offer has no coupon and no webpage. Its coupon button, coupon text and view4 are
     * hidden, the webpage label is empty, and a click on it opens no dialog, so the latest dialog
     * is still the details.
     */
    @Test
    public void detailsDialogHidesWhatTheOfferLacks() {
        AlertDialog details = openDetails(BURGER);
        assertEquals(View.GONE, details.findViewById(R.id.list_dtls_coupon_btn).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.list_dtls_coupon_offer).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.view4).getVisibility());
        assertEquals("", text(details, R.id.list_dtls_webpage));
        details.findViewById(R.id.list_dtls_webpage).performClick();
        assertSame("no webpage dialog", details, ShadowAlertDialog.getLatestAlertDialog());

        // Row 9 shows its category alone, without the " | " part that Pizza shows.
        assertEquals("Health & Beauty", text(openDetails(9), R.id.list_dtls_ctgsctg));
    }

    /**
     * The coupon click shows the "Updating Offer" dialog and finishes Home. startedBy builds the
     * Home it starts, and that Home must read the updated offer: a coupon_on icon and the button
     * text "1001 (1)".
     */
    @Test
    public void getCouponGivesTheOfferItsCodeAndReopensHome() throws Exception {
        openDetails(PIZZA).findViewById(R.id.list_dtls_coupon_btn).performClick();
        idle();
        assertEquals("Updating Offer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(home.isFinishing());

        home = startedBy(home);
        assertEquals(R.drawable.coupon_on, drawableId(row(PIZZA), R.id.list_item_coupon));
        assertEquals("1001 (1)", text(openDetails(PIZZA), R.id.list_dtls_coupon_btn));
    }

    @Test
    public void offerMapShowsTheSearchCircleMyLocationAndAMarkerPerOffer() {
        home.findViewById(R.id.buttonMap).performClick();
        String map = mapText(home, R.id.viewmap);

        // Distance 10 gives a circle of 11000 m at zoom 11.
        assertTrue(map, map.startsWith("Camera 23.794403, 90.401086 zoom 11.0\nCircle: 11000.0 m\nMarker: My Location [onm_marker]\n"));
        // The text splits into 12 parts on "Marker: ", which makes 11 markers: My Location plus
        // one for each of the ten offers.
        assertEquals(11, map.split("Marker: ").length - 1);
        assertTrue(map, map.contains("Marker: Pizza Palace [image]"));
        assertTrue("no marker image on the server", map.contains("Marker: Gentleman's Choice [no_marker]"));
    }

    /**
     * Builds a second Home with no saved state, so it opens on the list; the location button then
     * replaces the list. Detaching and attaching the location fragment makes its view again, and
     * the spinners and the tag adapter must be filled again from the cache. With distance 1 the
     * location map shows a 1000 m circle at zoom 14.
     */
    @Test
    public void locationViewShowsTheCachedListsAndTheDistanceFollowsTheSeekBar() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.findViewById(R.id.buttonLocation).performClick();
        idle();
        Fragment location = home.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
        home.getSupportFragmentManager().beginTransaction().detach(location).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(location).commitNow(); // its view made again
        assertEquals(6, ((Spinner) home.findViewById(R.id.spinnerCtg)).getCount());
        assertEquals(12, ((Spinner) home.findViewById(R.id.spinnerSctg)).getCount());
        assertEquals(12, ((MultiAutoCompleteTextView) home.findViewById(R.id.autocompleteTags)).getAdapter().getCount());
        String map = mapText(home, R.id.locmap);
        assertTrue(map, map.startsWith("Camera 23.794403, 90.401086 zoom 14.0\nCircle: 1000.0 m\nMarker: Your Location [onm_marker]"));

        SeekBar bar = home.findViewById(R.id.seekbarDist);
        bar.setProgress(5);
        assertEquals("Distance (5Km)", text(home.getWindow().getDecorView(), R.id.textviewDist));
        // Progress 0 is raised to 1, so the distance label never drops below 1 km.
        bar.setProgress(0);
        assertEquals(1, bar.getProgress());
        assertEquals("Distance (1Km)", text(home.getWindow().getDecorView(), R.id.textviewDist));

        controller.pause().stop().destroy(); // leaving Home from here takes the map away
        idle();
    }
}
