/*
 * Adds price and end-date handling to an offer, both read from the JSON. The end date drives the
 * expired and about-to-expire checks, which in turn pick one of three basket-out icons.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpiringOffer extends Offer{
    public ExpiringOffer(JSONObject json)
    {
        super(json);
    }

    public double getPrice(){
        double price = 0D;
        try{
            // The price is stored as a string and parsed here. If it is missing, the result is 0.
            price = Double.parseDouble(getJson().getString("price"));
        }
        catch(JSONException e){
            //Couldn't obtain price
        }
        return price;
    }

    public int getBasketIcon(boolean big){
        // Expired is checked first, so an expired offer never shows the about-to-expire icon.
        if(big)
            return isExpired() ? R.drawable.ic_basket_out_expired :
                    isAboutToExpire() ? R.drawable.ic_basket_out_about_to_expire : R.drawable.ic_basket_out ;
        else
            return isExpired() ? R.drawable.ic_basket_out_expired_small :
                    isAboutToExpire() ? R.drawable.ic_basket_out_about_to_expire_small : R.drawable.ic_basket_out_small;
    }

    public int getSmallBasketIcon(){
        return getBasketIcon(false);
    }

    public Date getEndDate(){
        Date endDate = null;
        String endTime = null;
        try{
            endTime = getJson().getString("date_end");
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
        if (endTime != null)
            endDate = new Date(1000L* Integer.parseInt(endTime));
        return endDate;
    }

    public boolean isExpired(){
        Date endDate = getEndDate();
        // An offer counts as expired as soon as its end instant is in the past. An offer with no
        // end date is never expired.
        return (endDate != null && endDate.before(new Date()));
    }

    public boolean isAboutToExpire(){
        Date endDate = getEndDate();
        boolean aboutTo = false;
        if (endDate != null){
            long diff = endDate.getTime() - (new Date()).getTime();
            // The conversion truncates. 47 hours left gives 1 day, which counts as about to
            // expire, while 49 hours gives 2 days, which does not. The effective window is
            // therefore under 48 hours.
            long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            // This excludes ends already passed, whose negative differences would also be under 2.
            aboutTo = !isExpired() && days < 2;
        }
        return aboutTo;
    }
}
