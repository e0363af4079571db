/*
 * Sends the device IMEI and phone and the offer id in GlobalConfig.POST_OFID to the coupon
 * endpoint on a background thread, then starts an OfferApi that reloads the offer list. The IMEI
 * and phone are copied from GlobalConfig when the task is constructed, but POST_OFID is read later
 * in doInBackground, so it must be set before execute is called.
 */
package com.briradex.offernearme.server;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * OnM: Requests a coupon for the selected offer, then reloads the offer list
 *
 */
public class CouponApi extends AsyncTask<Object, Object, Object> {
    final String TAG = "CouponApi.java";

    public String url = GlobalConfig.API_COUPON;
    public String imei = GlobalConfig.DEVICE_IMEI;
    public String phone = GlobalConfig.DEVICE_PHONE;
    Context context;
    JSONArray dataJsonArr = null;

    public CouponApi(Context context){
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

            // Create PostData
            String postdata = "";
            // Each parameter begins with & because the coupon URL already holds a query string;
            // empty values are left out.
            if(!imei.contentEquals("")){
                postdata += "&divimei=" + Uri.encode(imei);
            }
            if(!phone.contentEquals("")){
                postdata += "&divphone=" + Uri.encode(phone);
            }
            if(!GlobalConfig.POST_OFID.contentEquals("")){
                postdata += "&ofid=" + GlobalConfig.POST_OFID.toString();
            }

            // Getting JSON from URL
            JSONObject json = jParser.getJSONFromUrl(url + postdata);

            if(json != null) {
                // Coupon response
                dataJsonArr = json.getJSONArray("Response");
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
        // The flag makes the OfferApi dialog read Updating Offer, and the reload starts whether or
        // not a response arrived.
        GlobalConfig.UPDATE_OFFERLIST = true;
        OfferApi getOffer = new OfferApi(context);
        getOffer.execute();

    }

}
