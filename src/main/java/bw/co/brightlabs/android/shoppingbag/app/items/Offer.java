/*
 * Read-only view over one offer's JSON. Each getter reads a single key, logs a missing key and
 * falls back to an empty string or 0. The type string decides whether the offer counts as a deal,
 * a promotion (including "special") or a store, and how getDescription formats the detail.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import android.content.Context;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Offer {

    /**
     * Shared with subclasses and callers through getJson, not copied.
     */
    private JSONObject json;

    public Offer(JSONObject json){
        this.json = json;
    }

    /**
     * The raw "detail" becomes distance text for stores and a status from the end time for
     * promotions and specials. Other types return it unchanged.
     */
    public String getDescription(Context context){
        String detail = "";
        try{
            detail = json.getString("detail");
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
        if (getType().equalsIgnoreCase("store"))
            detail = ShoppingUtils.formatDistance(detail, context);
        if (getType().equalsIgnoreCase("promotion") || getType().equalsIgnoreCase("special"))
            detail = ShoppingUtils.getStatusFromEndTime(detail);
        return detail;
    }
    public String getImage(){
        String image = "";
        try{
            // Like each getter here, a missing key logs the error and returns the empty default
            // rather than throwing.
            image = json.getString("image");
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
        return image;
    }

    public String getIcon(){
        String icon = "";
        try{
            icon = json.getString("icon");
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
        return icon;
    }

    public String getTitle(){
        String title = "";
        try{
            title = json.getString("title");
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
        return title;
    }

    public String getSubtitle(){
        String subtitle = "";
        try{
            subtitle = json.getString("subtitle");
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
        return subtitle;
    }

    public int getRating(){
        int rating = 0;
        try{
            // A fractional rating is truncated, so 4.7 becomes 4.
            rating = json.getInt("rating");
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
        return rating;
    }

    public String getType(){
        String type = "";
        try{
            type = json.getString("type");
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
        return type;
    }

    public String getEndpoint(){
        String endpoint = "";
        try{
            endpoint = json.getString("endpoint");
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
        return endpoint;
    }

    public String getShareData(){
        String shareData = "";
        try{
            shareData = json.getString("share_data");
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
        return shareData;
    }

    public boolean isDeal(){
        return getType().equalsIgnoreCase("deal");
    }

    public boolean isPromotion(){
        // "special" is treated as a promotion, matching getDescription.
        return getType().equalsIgnoreCase("promotion") || getType().equalsIgnoreCase("special");
    }

    public boolean isStore(){
        return getType().equalsIgnoreCase("store");
    }

    public JSONObject getJson(){
        // Returns the wrapped object itself, so changes made through it, such as
        // BasketOffer.toString adding "quantity", change this offer too.
        return json;
    }

    @Override
    public String toString(){
        return json.toString();
    }
}
