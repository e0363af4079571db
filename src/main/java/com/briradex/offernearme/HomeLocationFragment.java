/*
 * Builds the location filter screen: a category spinner, a subcategory spinner and a comma
 * separated tag autocomplete, all filled from OfferDbHelper queries, above a map. The map is a
 * SupportMapFragment held by the child fragment manager, centred on GlobalConfig.LOC_LAT/LOC_LON,
 * or on fixed coordinates when either is zero, with a 1 km circle and a marker. The fragment is
 * its own SeekBar listener and writes the chosen distance into a label. onDestroyView removes any
 * fragment the activity's manager holds under the map container id.
 */
package com.briradex.offernearme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.briradex.offernearme.server.GlobalConfig;
import com.briradex.offernearme.server.OfferDbHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class HomeLocationFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    SeekBar seekbarDist;

    OfferDbHelper offerDbHelper;
    SQLiteDatabase db;
    /**
     * These lists back the adapters built in onCreateView and stay attached to them for as long as
     * the view lives.
     */
    List<String> categoryList= new ArrayList<String>();
    List<String> subcategoryList= new ArrayList<String>();
    List<String> tagsList= new ArrayList<String>();

    Cursor categoryCursor, subcategoryCursor, tagsCursor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_location_fragment, container, false);

        //Database Initialization
        offerDbHelper = new OfferDbHelper(getContext());
        db = offerDbHelper.getWritableDatabase();

        // These lists are fields, so a view recreated for the same fragment starts them afresh.
        categoryList.clear(); subcategoryList.clear(); tagsList.clear();

        //Category Spinner
        categoryCursor=offerDbHelper.getCategoryList(db);
        // The placeholder takes position 0, so the category at cursor row i appears at spinner
        // position i + 1. The same holds for the subcategory spinner.
        categoryList.add("All Category...");
        if(categoryCursor.moveToFirst()) {
            do {
                categoryList.add(categoryCursor.getString(categoryCursor.getColumnIndex("name")) );
            } while (categoryCursor.moveToNext());
        }
        categoryCursor.close();
        Spinner spinnerCtg= (Spinner) view.findViewById(R.id.spinnerCtg);
        ArrayAdapter<String> adapterCtg= new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, categoryList);
        adapterCtg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCtg.setAdapter(adapterCtg);

        //Subcategory Spinner
        subcategoryCursor=offerDbHelper.getSubcategoryList(db);
        subcategoryList.add("All Sub-Category...");
        if(subcategoryCursor.moveToFirst()) {
            do {
                subcategoryList.add(subcategoryCursor.getString(subcategoryCursor.getColumnIndex("name")) );
            } while (subcategoryCursor.moveToNext());
        }
        subcategoryCursor.close();
        Spinner spinnerSctg= (Spinner) view.findViewById(R.id.spinnerSctg);
        ArrayAdapter<String> adapterSctg= new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, subcategoryList);
        adapterSctg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSctg.setAdapter(adapterSctg);

        //Tags Autocomplete
        tagsCursor = offerDbHelper.getTagsList(db);
        // The tag list has no placeholder entry; an empty tag query simply leaves the autocomplete
        // with no suggestions.
        if (tagsCursor.moveToFirst()) {
            do {
                tagsList.add(tagsCursor.getString(tagsCursor.getColumnIndex("tagname")));
            } while (tagsCursor.moveToNext());
        }
        tagsCursor.close();
        MultiAutoCompleteTextView autocompleteTags = (MultiAutoCompleteTextView) view.findViewById(R.id.autocompleteTags);
        ArrayAdapter<String> adapterTags = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, tagsList);
        autocompleteTags.setAdapter(adapterTags);
        // With a threshold of 1 and a comma tokenizer, each comma separated token is completed on
        // its own; typing "food, d" offers tags that start with "d".
        autocompleteTags.setThreshold(1);
        autocompleteTags.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        //Map Fragment
        SupportMapFragment mSupportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.locmap);
        // The map fragment is reused if the child manager already has one; otherwise a new one is
        // committed into the container. getMapAsync delivers the map once it is ready, even though
        // the commit runs later.
        if (mSupportMapFragment == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            mSupportMapFragment = SupportMapFragment.newInstance();
            fragmentTransaction.replace(R.id.locmap, mSupportMapFragment).commit();
        }
        if (mSupportMapFragment != null) {
            mSupportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap != null) {
                        // One km gives a circle radius of 1000 m and zoom 15 - 1 = 14. The value
                        // is fixed here, so moving the SeekBar changes only the label, not the
                        // map.
                        int dstnc=1;   //in Km
                        int radius=dstnc *1000;  //in meter
                        int mapzoom=15-dstnc;
                        double locLat=23.764399, locLng=90.389156;
                        // The global location is used only when both values are non-zero; if
                        // either is exactly 0, the fixed fallback coordinates above are kept.
                        if(GlobalConfig.LOC_LAT!=0 && GlobalConfig.LOC_LON!=0) {
                            locLat= GlobalConfig.LOC_LAT;
                            locLng= GlobalConfig.LOC_LON;
                        }
                        LatLng yourLocation = new LatLng(locLat, locLng);

                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(yourLocation, mapzoom));

                        // These are ARGB ints whose high bytes, 0x30 and 0x20, make the outline
                        // and the fill translucent over the map.
                        int strokeColor = 0x30955BA5;
                        int shapeColor = 0x20AA77D9;

                        googleMap.addCircle(new CircleOptions().center(yourLocation).radius(radius).strokeWidth(3).strokeColor(strokeColor).fillColor(shapeColor));

                        googleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.onm_marker))
                                .position(yourLocation).title("Your Location"));

                        UiSettings mapSetting=googleMap.getUiSettings();
                        mapSetting.setAllGesturesEnabled(true);

                    }
                }
            });
        }

        // By this point all three cursors have been read and closed. The map callback does not use
        // the database, so closing it here does not affect that callback.
        db.close();

        //Distance SeekBar
        seekbarDist = (SeekBar) view.findViewById(R.id.seekbarDist);
        // The fragment itself is the listener, so the three overrides below receive every change
        // the SeekBar reports.
        seekbarDist.setOnSeekBarChangeListener(this);

        return view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A progress of 0 is raised to 1, so the smallest distance shown is 1 km. Dragging to 0
        // makes setProgress move the bar to 1, and the label reads "Distance (1Km)".
        if(progress==0)
            progress=1;
        seekBar.setProgress(progress);
        // getView() is the view returned from onCreateView; the label is looked up again on each
        // change rather than kept in a field.
        TextView textviewDist= (TextView) getView().findViewById(R.id.textviewDist);
        textviewDist.setText("Distance ("+progress+"Km)");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A map fragment that the activity holds under R.id.locmap is removed when the view is
        // destroyed, so that a later onCreateView can add it again under the same id. The map that
        // onCreateView adds is this fragment's child, which the lookup there finds again.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment fragment = (fm.findFragmentById(R.id.locmap));
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            // commitAllowingStateLoss lets the removal go ahead even after the activity has saved
            // its state, which a plain commit would reject with an exception.
            ft.remove(fragment); ft.commitAllowingStateLoss();
        }
    }

}
