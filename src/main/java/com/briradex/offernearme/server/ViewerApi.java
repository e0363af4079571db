/*
 * Sends this device's values and the current offer id to the viewer API as query parameters on a
 * background thread, and keeps the "Response" array of the reply. It has no progress or result
 * handling.
 */
package com.briradex.offernearme.server;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewerApi extends AsyncTask
{
	final String TAG					= "ViewerApi.java";
	Context context;
	
	/**
	 * These values are copied from GlobalConfig when the object is built, so changes made
	 * afterwards are not sent.
	 */
	public String url 					= GlobalConfig.API_VIEWER; 
	public String imei 					= GlobalConfig.DEVICE_IMEI;
	public String phone					= GlobalConfig.DEVICE_PHONE;
	public String wish					= GlobalConfig.DEVICE_WISH;
	
	JSONArray dataJsonArr				= null;
	
	
	public ViewerApi(Context context)
	{
		this.context	= context;
	}
	
    @Override
    protected void onPreExecute() 
    {
        super.onPreExecute();        
    }
    
    @Override
    protected Object doInBackground(Object[] params) 
    {
    	// Only JSON errors are caught; the device values are URL-encoded, so "&", "=" or spaces in
    	// them stay inside their own parameter.
    	try
    	{    	
	    	JsonParser jParser 			= new JsonParser();
	    	
	    	String postdata 			= "";
    		// Each non-empty value is appended as "&name=value" to url unchanged; an imei of 123
    		// and an ofid of 7 give url + "&divimei=123&ofid=7".
    		if(!imei.contentEquals(""))
    			postdata 				= postdata + "&divimei=" + Uri.encode(imei);
    		if(!phone.contentEquals(""))
    			postdata 				= postdata + "&divphone=" + Uri.encode(phone);	
    		if(!wish.contentEquals(""))
    			postdata 				= postdata + "&divwish=" + Uri.encode(wish);	  
			// ofid is appended without encoding.
			if(!GlobalConfig.POST_OFID.contentEquals(""))
				postdata 				= postdata + "&ofid=" + GlobalConfig.POST_OFID.toString();
    		
    		JSONObject json = jParser.getJSONFromUrl(url + postdata);
	        if(json != null)
	        {
		        // A null reply leaves dataJsonArr null; a reply without "Response" throws and is
		        // only logged.
		        dataJsonArr = json.getJSONArray("Response");
	        }
    	}catch(JSONException e){e.printStackTrace();}
     
        // The result is always null, so onPostExecute receives nothing.
        return null;
    }
    
    @Override
    protected void onProgressUpdate(Object[] values) 
    {
        super.onProgressUpdate(values);
    }
     
    @Override
    protected void onPostExecute(Object o) 
    {
      
    }	
}
