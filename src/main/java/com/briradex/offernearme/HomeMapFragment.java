/*
 * Shows a map centred on a stored or fallback location, with a circle for the search distance and
 * one marker for each offer row in the local database. onCreateView opens the database and an
 * offer cursor, makes sure a child map fragment exists, then asks for the map asynchronously. The
 * ready callback reads shared settings from GlobalConfig, draws the circle and the location
 * marker, walks the cursor creating offer markers through CreateMarker, and finally closes the
 * cursor and the database. The cursor opened in onCreateView must therefore still be open when the
 * map becomes ready.
 */
package com.briradex.offernearme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briradex.offernearme.server.GlobalConfig;
import com.briradex.offernearme.server.OfferDbHelper;
import com.briradex.offernearme.utils.ImageLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class HomeMapFragment extends Fragment {

    List<String> categoryList = new ArrayList<String>();
    ImageLoader imageLoader;
    /**
     * Opened in onCreateView and consumed by the map callback, which closes it together with db
     * after one pass over the rows.
     */
    Cursor offerCursor;

    OfferDbHelper offerDbHelper;
    SQLiteDatabase db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_map_fragment, container, false);

        imageLoader = new ImageLoader(getContext());
        offerDbHelper = new OfferDbHelper(getContext());
        db = offerDbHelper.getWritableDatabase();
        // Both handles stay open past onCreateView because the map callback reads them later.
        offerCursor = offerDbHelper.getOfferList(db);

        SupportMapFragment mSupportMapFragment;
        // An existing map fragment in the child manager is reused, so a recreated view does not
        // place a second map in the viewmap container.
        mSupportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.viewmap);
        if (mSupportMapFragment == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            mSupportMapFragment = SupportMapFragment.newInstance();
            // A new map fragment is placed into the viewmap container only when none was found.
            fragmentTransaction.replace(R.id.viewmap, mSupportMapFragment).commit();
        }
        if (mSupportMapFragment != null) {
            mSupportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap != null) {

                        int dstnc;
                        // A configured distance above zero takes effect; zero or a negative value
                        // falls back to the default distance.
                        if (GlobalConfig.DISTANCE > 0) {
                            dstnc = GlobalConfig.DISTANCE;
                        } else {
                            dstnc = GlobalConfig.DFLT_DIST;
                        }

                        // CircleOptions takes metres, so each distance unit becomes 1100 m; a
                        // distance of 5 gives a 5500 m radius.
                        int radius = dstnc * 1100;
                        int mapzoom;
                        // Larger distances zoom out further: 7 or more gives 11, 4 to 6 gives 12,
                        // 2 or 3 gives 13, and anything below 2 gives 14.
                        if (dstnc > 6) {
                            mapzoom = 11;
                        } else if (dstnc >= 4) {
                            mapzoom = 12;
                        } else if (dstnc >= 2) {
                            mapzoom = 13;
                        } else {
                            mapzoom = 14;
                        }

                        double locLat = GlobalConfig.DHK_LAT;
                        double locLng = GlobalConfig.DHK_LON;
                        // The stored location is used only when both coordinates are non-zero; if
                        // either is 0, the fallback coordinates stay in effect.
                        if (GlobalConfig.LOC_LAT != 0 && GlobalConfig.LOC_LON != 0) {
                            locLat = GlobalConfig.LOC_LAT;
                            locLng = GlobalConfig.LOC_LON;
                        }

                        LatLng yourLocation = new LatLng(locLat, locLng);
                        // The camera jumps to the location without animation.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(yourLocation, mapzoom));

                        // The colours are ARGB, and their low alpha bytes make the stroke and fill
                        // translucent.
                        googleMap.addCircle(new CircleOptions()
                                .center(yourLocation)
                                .radius(radius)
                                .strokeWidth(3)
                                .strokeColor(0x30955BA5)
                                .fillColor(0x20AA77D9));

                        googleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.onm_marker))
                                .position(yourLocation)
                                .title("My Location"));

                        // moveToFirst is false for an empty result, so no offer markers are added,
                        // but the cursor and database are still closed below.
                        if (offerCursor.moveToFirst()) {

                            do {

                                // Columns are looked up by name for each row, so the query must
                                // return lat, lon, company, title and logo.
                                double ofrLat = offerCursor.getDouble(offerCursor.getColumnIndex("lat"));
                                double ofrLon = offerCursor.getDouble(offerCursor.getColumnIndex("lon"));

                                // Company and title pass through Html.fromHtml, so any markup
                                // appears as plain text in the marker title and snippet.
                                String ofrComp = Html.fromHtml(offerCursor.getString(offerCursor.getColumnIndex("company"))).toString();
                                String ofrTitle = Html.fromHtml(offerCursor.getString(offerCursor.getColumnIndex("title"))).toString();
                                String ofrIcon = offerCursor.getString(offerCursor.getColumnIndex("logo"));
                                // The logo value is appended to the marker URL base to form the
                                // image address.
                                String imageUrl = GlobalConfig.URL_MARKER + ofrIcon;

                                // CreateMarker handles a null result by using a bundled icon.
                                Bitmap imageBitmap = imageLoader.getBitmap(imageUrl);

                                CreateMarker(googleMap, ofrLat, ofrLon, ofrComp, ofrTitle, imageBitmap);

                            } while (offerCursor.moveToNext());

                        }

                        // Both handles are closed once every marker exists; any later use of
                        // offerCursor or db would need them reopened.
                        offerCursor.close();
                        db.close();

                        googleMap.getUiSettings().setAllGesturesEnabled(true);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Adds one offer marker with the company as title and the offer title as snippet, using the
     * given bitmap when it is non-null and the no_marker drawable otherwise.
     */
    protected void CreateMarker(GoogleMap googleMap, double lat, double lon, String comName, String ofrTitle, Bitmap iconBitmap) {
        LatLng oferLoc = new LatLng(lat, lon);

        if (iconBitmap != null) {
            googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(iconBitmap))
                    .position(oferLoc)
                    .title(comName)
                    .snippet(ofrTitle));
        } else {
            googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.no_marker))
                    .position(oferLoc)
                    .title(comName)
                    .snippet(ofrTitle));
        }
    }
}
