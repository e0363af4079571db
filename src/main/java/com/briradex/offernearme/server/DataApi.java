/*
 * Downloads the category, subcategory and tag lists from the data endpoint and stores them in the
 * local database. doInBackground only fetches the response and keeps the three JSON arrays in
 * fields. onPostExecute then runs on the UI thread: it opens a writable database through
 * OfferDbHelper, inserts each entry and closes the database. Each list is inserted in its own try
 * block, so a bad entry in one list leaves the other lists intact.
 */
package com.briradex.offernearme.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataApi extends AsyncTask<Object, Object, Object> {
    final String TAG = "DataApi.java";

    public String url = GlobalConfig.API_DATA;
    ProgressDialog progressDialog;
    Context context;
    /**
     * These stay null when the response is null or parsing throws, and onPostExecute skips any
     * null list.
     */
    JSONArray dataCtgJsonArr = null,
              dataSubCtgJsonArr = null,
              dataTagsJsonArr = null;
    OfferDbHelper ofrdbhelper;
    SQLiteDatabase db;

    public DataApi(Context context){
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // Collect data from server
            JsonParser jParser = new JsonParser();

            // Getting JSON from URL
            JSONObject json = jParser.getJSONFromUrl(url);

            // The three lookups share one try, so if OnmCtg is absent getJSONArray throws and
            // neither later list is read; if only OnmSubCtg is absent, categories are kept but
            // tags are not.
            if(json != null) {
                // Category list
                dataCtgJsonArr = json.getJSONArray("OnmCtg");
            }
            if(json != null) {
                // SubCategory list
                dataSubCtgJsonArr = json.getJSONArray("OnmSubCtg");
            }
            if(json != null) {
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
        // The same db handle is passed to every add call and is closed once, after all three
        // lists.
        db = ofrdbhelper.getWritableDatabase();

        // process category data; stops at the first malformed entry
        if(dataCtgJsonArr != null){
            try {
                for(int i = 0; i < dataCtgJsonArr.length(); ++i) {
                    JSONObject data = dataCtgJsonArr.getJSONObject(i);
                    Category newCategory = new Category();
                    // A missing key or a non-integer octid throws and ends this list's loop.
                    newCategory.setOctid(data.getInt("octid"));
                    newCategory.setName(data.getString("name"));
                    ofrdbhelper.addNewCategory(newCategory, db);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // process Subcategory data
        if(dataSubCtgJsonArr != null){
            try {
                for(int i = 0; i < dataSubCtgJsonArr.length(); ++i) {
                    JSONObject data = dataSubCtgJsonArr.getJSONObject(i);
                    Subcategory newSubcategory = new Subcategory();
                    // Each subcategory carries its parent octid alongside its own osctid.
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
        if(dataTagsJsonArr != null){
            try {
                for(int i = 0; i < dataTagsJsonArr.length(); ++i) {
                    JSONObject data = dataTagsJsonArr.getJSONObject(i);
                    Tags newTags = new Tags();
                    newTags.setTagid(data.getInt("tagid"));
                    // The tag name is read from the key tagName, not tagname.
                    newTags.setTagname(data.getString("tagName"));
                    ofrdbhelper.addNewTags(newTags, db);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // close database connection
        db.close();

    }

}
