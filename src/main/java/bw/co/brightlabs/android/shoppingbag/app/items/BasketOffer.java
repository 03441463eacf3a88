/*
 * Wraps an offer that sits in the shopping basket together with a quantity, layered on the
 * expiring-offer JSON wrapper. It changes the basket icons and the title, and adds totals.
 * toString writes the quantity back into the JSON so that it can be stored and rebuilt later.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BasketOffer extends ExpiringOffer{
    int quantity;

    /**
     * Reads the quantity from the JSON. If the key is missing or not numeric, the error is logged
     * and quantity stays 0.
     */
    public BasketOffer(JSONObject json){
        super(json);
        try{
            quantity = json.getInt("quantity");
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
    }

    /**
     * Takes the quantity from the caller instead of the JSON. The adapter passes 0 just to get the
     * in-basket icons.
     */
    public BasketOffer(JSONObject json, int quantity){
        super(json);
        this.quantity = quantity;
    }

    @Override
    public int getBasketIcon(boolean big){
        // Expired is tested before about-to-expire, so an expired offer always gets the expired
        // icon.
        if(big)
            return isExpired() ? R.drawable.ic_basket_in_expired :
                    isAboutToExpire() ? R.drawable.ic_basket_in_about_to_expire : R.drawable.ic_basket_in ;
        else
            return isExpired() ? R.drawable.ic_basket_in_expired_small :
                    isAboutToExpire() ? R.drawable.ic_basket_in_about_to_expire_small : R.drawable.ic_basket_in_small;
    }

    public String getTitle(){
        // For example, quantity 3 and title "Milk" give "3 x Milk".
        return quantity + " x" + " " + super.getTitle();
    }

    public String getBaseTitle(){
        return super.getTitle();
    }

    public int getQuantity(){
        return quantity;
    }

    public double getTotalPrice(){
        // For example, 3 units at a price of 12.5 give 37.5. A missing price gives 0.
        return quantity * getPrice();
    }

    public String toString(){
        // This is the wrapped object itself, so the put adds or overwrites "quantity" in the JSON
        // the offer was built from.
        JSONObject json = super.getJson();
        try{
            json.put("quantity", getQuantity());
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
        return json.toString();
    }

    public String getFormattedTotal(){
        // The pattern keeps two decimals and at least one integer digit, so a total of 37.5 shows
        // as the prefix followed by "37.50".
        return ShoppingUtils.prefix+new DecimalFormat("#0.00").format(this.getTotalPrice());
    }
}
