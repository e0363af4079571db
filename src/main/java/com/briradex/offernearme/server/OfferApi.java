/*
 * Fetches offers together with the category, subcategory and tag lists for the current location
 * and device, stores them all in the local database, and then replaces the calling Activity with
 * HomeActivity. onPreExecute shows a progress dialog, which is dismissed only after every insert
 * in onPostExecute. doInBackground reads the GlobalConfig location to build the query, and
 * onPostExecute, on the UI thread, writes each list through a single OfferDbHelper database
 * handle. CouponApi starts this task with UPDATE_OFFERLIST set, and here that flag only changes
 * the dialog title.
 */
package com.briradex.offernearme.server;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;

import com.briradex.offernearme.HomeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OnM: Loads offers, categories, subcategories and tags into the local database
 *
 */
public class OfferApi extends AsyncTask<Object, Object, Object> {
    final String TAG = "OfferApi.java";

    /**
     * url and imei are copied from GlobalConfig when the task is built, while LOC_LAT and LOC_LON
     * are read later in doInBackground.
     */
    public String url = GlobalConfig.API_OFFER, imei = GlobalConfig.DEVICE_IMEI;
    ProgressDialog progressDialog;
    Context context;
    JSONArray dataJsonArr = null,
            dataCtgJsonArr = null,
            dataSubCtgJsonArr = null,
            dataTagsJsonArr = null;
    OfferDbHelper ofrdbhelper;
    SQLiteDatabase db;
    public String[] logoUrlList;

    public OfferApi(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String dialogMsg = "Searching Offer";
        // CouponApi sets this flag before starting a reload, which gives the title Updating Offer
        // instead of Searching Offer.
        if (GlobalConfig.UPDATE_OFFERLIST) {
            dialogMsg = "Updating Offer";
        }
        // ProgressDialog.show needs an Activity context to attach the dialog window.
        progressDialog = ProgressDialog.show(context, dialogMsg,
                "Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // Collect data from server
            JsonParser jParser = new JsonParser();

            // Create PostData
            String postdata = "";
            // A coordinate of exactly 0 counts as unset and is left out; the Double is unboxed for
            // the comparison. For LOC_LAT 23.5 and LOC_LON 90.25 the query gains
            // &loclat=23.5&loclon=90.25.
            if (GlobalConfig.LOC_LAT != 0) {
                postdata += "&loclat=" + GlobalConfig.LOC_LAT.toString();
            }
            if (GlobalConfig.LOC_LON != 0) {
                postdata += "&loclon=" + GlobalConfig.LOC_LON.toString();
            }
            // Only the IMEI is sent here; unlike CouponApi, no phone number is appended.
            if (!imei.contentEquals("")) {
                postdata += "&divimei=" + Uri.encode(imei);
            }

            // Prints only the appended parameters, not the full URL.
            System.out.println("Api URL: " + postdata);
            // Getting JSON from URL
            JSONObject json = jParser.getJSONFromUrl(url + postdata);

            // All four lookups share one try, so the first missing key throws and leaves that list
            // and every later one null. For example, a missing OnmSubCtg keeps offers and
            // categories but drops subcategories and tags.
            if (json != null) {
                // Offer list
                dataJsonArr = json.getJSONArray("OnmOfrs");
            }
            if (json != null) {
                // Category list
                dataCtgJsonArr = json.getJSONArray("OnmCtg");
            }
            if (json != null) {
                // SubCategory list
                dataSubCtgJsonArr = json.getJSONArray("OnmSubCtg");
            }
            if (json != null) {
                // Tag list
                dataTagsJsonArr = json.getJSONArray("OnmTags");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Open database
        ofrdbhelper = new OfferDbHelper(context);
        // Inserts run on the UI thread in the order offers, categories, subcategories, tags, all
        // through this one handle.
        db = ofrdbhelper.getWritableDatabase();


        // process offer data; stops at the first malformed entry
        if (dataJsonArr != null) {
            logoUrlList = new String[dataJsonArr.length()];
            try {
                for (int i = 0; i < dataJsonArr.length(); ++i) {
                    JSONObject data = dataJsonArr.getJSONObject(i);
                    Offer newOffer = new Offer();
                    // Lat and lon are read as strings, but getcupon, ofcpcode, ofcpused, ofvwview
                    // and ofvwwish are read as ints, so a non-numeric value in any of those throws
                    // and ends the offer loop.
                    newOffer.setOfrid(data.getInt("ofid"));
                    newOffer.setTitle(data.getString("title"));
                    newOffer.setDesc(data.getString("desc"));
                    newOffer.setCompany(data.getString("com_name"));
                    newOffer.setLogo(data.getString("logo"));
                    newOffer.setSdate(data.getString("sdate"));
                    newOffer.setEdate(data.getString("edate"));
                    newOffer.setTags(data.getString("tags"));
                    newOffer.setAdrsid(data.getString("adrsid"));
                    newOffer.setAddress(data.getString("adrs_name"));
                    newOffer.setType(data.getString("type"));
                    newOffer.setCtg(data.getString("ctg"));
                    newOffer.setSctg(data.getString("sctg"));
                    newOffer.setLat(data.getString("lat"));
                    newOffer.setLon(data.getString("lon"));
                    newOffer.setPhone(data.getString("phone"));
                    newOffer.setWebpage(data.getString("webpage"));
                    newOffer.setGetcupon(data.getInt("getcupon"));
                    newOffer.setCuponoffers(data.getString("cuponoffers"));
                    newOffer.setOfcpcode(data.getInt("ofcpcode"));
                    newOffer.setOfcpused(data.getInt("ofcpused"));
                    newOffer.setOfvwview(data.getInt("ofvwview"));
                    newOffer.setOfvwwish(data.getInt("ofvwwish"));
                    ofrdbhelper.addNewOffer(newOffer, db);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // process category data
        if (dataCtgJsonArr != null) {
            // Each list has its own try, so a bad category entry does not stop the subcategory or
            // tag lists.
            try {
                for (int i = 0; i < dataCtgJsonArr.length(); ++i) {
                    JSONObject data = dataCtgJsonArr.getJSONObject(i);
                    Category newCategory = new Category();
                    newCategory.setOctid(data.getInt("octid"));
                    newCategory.setName(data.getString("name"));
                    ofrdbhelper.addNewCategory(newCategory, db);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // process Subcategory data
        if (dataSubCtgJsonArr != null) {
            try {
                for (int i = 0; i < dataSubCtgJsonArr.length(); ++i) {
                    JSONObject data = dataSubCtgJsonArr.getJSONObject(i);
                    Subcategory newSubcategory = new Subcategory();
                    newSubcategory.setOsctid(data.getInt("osctid"));
                    newSubcategory.setOctid(data.getInt("octid"));
                    newSubcategory.setName(data.getString("name"));
                    ofrdbhelper.addNewSubcategory(newSubcategory, db);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // process tag data
        if (dataTagsJsonArr != null) {
            try {
                for (int i = 0; i < dataTagsJsonArr.length(); ++i) {
                    JSONObject data = dataTagsJsonArr.getJSONObject(i);
                    Tags newTags = new Tags();
                    newTags.setTagid(data.getInt("tagid"));
                    newTags.setTagname(data.getString("tagName"));
                    ofrdbhelper.addNewTags(newTags, db);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // close database connection
        db.close();

        // The dialog is dismissed only after the database is closed, so it stays up through all
        // inserts.
        progressDialog.dismiss();
        // Cleared once any fetch finishes, whether or not data arrived.
        GlobalConfig.FIRSTRUN = false;
        // Now goto Home
        Intent intent = new Intent(context, HomeActivity.class);
        ((Activity) context).finish();
        // The cast on the line above requires context to be an Activity, or it throws
        // ClassCastException. finish only schedules the close, so starting HomeActivity from it
        // afterwards still works.
        context.startActivity(intent);
    }

}
