/*
 * Handles each intent on an IntentService worker by fetching one API endpoint and reporting
 * through the ResultReceiver in the "resultsReceiverInstance" extra. onHandleIntent reads the
 * endpoint (and "q" for search), fetchFromServer joins getBaseUrl, the endpoint and
 * buildQueryParams into a GET URL and returns the raw body, and the JSON reply becomes a result
 * code. Code 0 carries the "data" array as a string, 100 means the server sent ERROR code 100, and
 * 1 covers no network, no endpoint, no response or another status. An "/init" reply is also cached
 * in preferences.
 */
package bw.co.brightlabs.android.shoppingbag.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDataLoader extends IntentService {

	/**
	 * Set from each handled intent before sendResult uses it.
	 */
	private ResultReceiver resultReceiver;
	
	private String getBaseUrl() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString("BL_API_BASE_URL", "http://api.example");
	}
	
	/**
	 * Joins every line with line terminators dropped, so the lines "{" and "}" come back as "{}";
	 * the stream closes in finally even when reading throws.
	 */
	private static String readStream(InputStream is) throws IOException { 
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		StringBuilder total = new StringBuilder();
		
		String line;
		try {
			while ((line = r.readLine()) != null) {
			    total.append(line);
			}
		} finally {
			is.close();
		}
		return total.toString(); 
	}
	
	/**
	 * Returns null when the request throws (its message is logged) or there is no content;
	 * onHandleIntent reports null as status 1.
	 */
	private String fetchFromServer(String endpoint, String query) {
		String resolvedEndpoint = endpoint;
		// Only the search endpoint takes the query, encoded with spaces as %20; "milk bread"
		// becomes /search/query/milk%20bread. Without a query the server answers code 100.
		if(endpoint.equalsIgnoreCase("/search/query/") && query != null) {
			resolvedEndpoint = endpoint + Uri.encode(query);
		}
		
		String url = getBaseUrl() + resolvedEndpoint + buildQueryParams();
		
        String response = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream is = httpEntity.getContent();
            if(is != null) {
                response = readStream(is);
            }
        } catch(Exception e) {
        	ShoppingUtils.logError(e.getMessage());
        }
        return response;
	}
	
	private void sendResult(int resultCode, Bundle resultData) {
		resultReceiver.send(resultCode, resultData);
	}
	
	// builds the location, radius, country, image definition and version path parameters
	private String buildQueryParams() {
		// With unset coordinates, country, definition and version, and a radius of "5" on a scale
		// other than "ml", the suffix is
		// "/lt/x/ln/x/rad/5000.0/lmt/20/cid/1/def/med/ptfm/and/vc/5".
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return "/lt/" + prefs.getString("BL_COORDS_LATITUDE", "x") + "/ln/"
				+ prefs.getString("BL_COORDS_LONGITUDE", "x") + "/rad/" + getSearchRadius() + "/lmt/20/cid/"
				+ Integer.parseInt(prefs.getString("BL_COUNTRY_ID", "1")) + "/def/"
				+ prefs.getString("BL_IMAGE_DEFINITION", "med") + "/ptfm/and/vc/"
				+ prefs.getInt("BL_APP_VERSION_CODE", 5);
	}
	
	// converts the search radius to the selected distance scale
	private String getSearchRadius() {
		// Kept when the preference is not a whole number; "2.5" fails parseInt and leaves 20.0.
		double radius = 20.0;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			radius = Integer.parseInt(prefs.getString("BL_SEARCH_RADIUS", "20"));
		} catch(Exception e) {
			// keep the default radius
		}
		// Radii above -1 become metres, times metersPerMile when the scale maps to "ml" and
		// otherwise times 1000, so 5 gives "5000.0"; -1 or less returns unchanged as "-1.0".
		return "" + (radius > -1.0
				? ShoppingUtils.distanceScales.get(prefs.getString("BL_DISTANCE_SCALE", "1"))
				.equalsIgnoreCase("ml") ? ShoppingUtils.metersPerMile.doubleValue() * radius : 1000.0 * radius : radius);
	}
	
    public ServiceDataLoader() {
        super("ServiceDataLoader");
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
    	// get the receiver
    	resultReceiver = intent.getParcelableExtra("resultsReceiverInstance");
    	
    	// check if there is a network connection
		boolean isNetworkAvailable = ShoppingUtils.isNetworkAvailable(getApplicationContext());
		// error
		int statusCode = 1;
		Bundle resultData = null;
		
		if(isNetworkAvailable) {
	    	/// get the endpoint
	    	String endpoint = intent.getStringExtra("BL_LOAD_ENDPOINT");
	        // A missing endpoint skips the request and reports status 1.
	        if(endpoint != null) {
	        	String query = null;
	        	if(endpoint.equalsIgnoreCase("/search/query/")) {
	        		query = intent.getStringExtra("q");
	        	}
	        	
	            // fetch data
	            String response = fetchFromServer(endpoint, query);
	        	try {
	        		if(response != null) {
	        			JSONObject responseObject = new JSONObject(response);
	        			// A missing "status" throws JSONException, caught below with status still
	        			// 1.
	        			if(responseObject.getString("status").equalsIgnoreCase("OK")) {
	        				// success
	        				statusCode = 0;
	        				
	        				// extract data
	                		JSONArray responseBody = responseObject.getJSONArray("data");
	                		
	                		// add fetched data to the bundle
	        				resultData = new Bundle();
	        				// The array travels as its JSON text, since a Bundle holds strings
	        				// rather than JSONArray.
	        				resultData.putString("data", responseBody.toString());
	                		
	                		// check if we need to cache, and cache the data if necessary
	                		if(endpoint.equalsIgnoreCase("/init")) {

	                			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	                			SharedPreferences.Editor edit = prefs.edit();
	                			
	                			/// extract the new data / init version
	        					int newInitVersion = responseObject.getInt("init_data_version");
	        					
	        					/// get the old init version
	        					int oldInitVersion = prefs.getInt("BL_INIT_DATA_VERSION", 0);
	        					
	        					// check if the version has changed
	        					if(newInitVersion != oldInitVersion) {
	        						// we need to clear the cache since the content has changed
	        						ShoppingUtils.clearCache(getApplicationContext());
	        					}
	        					
	        					// Version and data are stored on every successful /init; on a
	        					// first run the old version is 0, so any nonzero version clears
	        					// the cache.
	        					edit.putInt("BL_INIT_DATA_VERSION", newInitVersion);
	        					edit.putString("BL_INIT_DATA", responseBody.toString());
	        					edit.apply();
	                		}
	        			} else {
	        				// Only status "ERROR" with code "100", the search-without-query case,
	        				// maps to 100.
	        				if(responseObject.getString("status").equalsIgnoreCase("ERROR") 
	        						&& responseObject.getString("code").equalsIgnoreCase("100")) {
	        					// search query required
	        					statusCode = 100;
	        				} else {
	        					statusCode = 1;
	        				}
	        			}
	        		}
	        	} catch(JSONException e) {
	        		ShoppingUtils.logError(e.getMessage());
	        	}
	        }
		}
		
		// With no network the receiver gets status 1 and a null bundle.
		sendResult(statusCode, resultData);
    }
}
