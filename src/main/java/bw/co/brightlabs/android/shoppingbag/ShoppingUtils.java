package bw.co.brightlabs.android.shoppingbag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import bw.co.brightlabs.android.shoppingbag.app.activities.ActivityFadingActionBar;
import bw.co.brightlabs.android.shoppingbag.app.activities.ActivityLoading;
import bw.co.brightlabs.android.shoppingbag.app.dialogs.QuantityDialogFragment;
import bw.co.brightlabs.android.shoppingbag.app.dialogs.RatingDialogFragment;
import bw.co.brightlabs.android.shoppingbag.app.items.BasketOffer;
import bw.co.brightlabs.android.shoppingbag.app.items.ExpiringOffer;
import bw.co.brightlabs.android.shoppingbag.app.items.ItemAdapter;
import bw.co.brightlabs.android.shoppingbag.app.items.Offer;
import bw.co.brightlabs.android.shoppingbag.app.navigationdrawer.NavigationDrawerFragment;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageCacheUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A global static access class consisting of convenient utility as well as
 * business logic methods.
 */
public class ShoppingUtils {
  public static String prefix = "P";

  /**
   * 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int before widening to long.
   */
  public static long millisPerDay = 24 * 60 * 60 * 1000;

  /**
   * Length of one international mile in meters.
   */
  public static Double metersPerMile = 1609.344;

  /**
   * Maps the BL_DISTANCE_SCALE preference value ("1" or "2") to a unit.
   */
  public static final Map<String, String> distanceScales = new DistanceScaleMap();
  public static final Map<String, Integer> typeDrawables = new TypeDrawableMap();
  public static final Map<String, Integer> typeColors = new TypeColorMap();
  public static final Map<String, String> typeImageFolders = new TypeImageFolderMap();

  public static final List pluralTypes = Collections.unmodifiableList(Arrays.asList("stores", "promotions", "specials", "deals"));
  /**
   * "deal" is absent here, so openItem routes deals to ActivityLoading.
   */
  public static final List singularTypes = Collections.unmodifiableList(Arrays.asList("store", "promotion", "special"));
  public static final List dealType = Collections.unmodifiableList(Arrays.asList("deal"));
  public static final List nonDealTypes = Collections.unmodifiableList(Arrays.asList("store", "promotion", "special"));
  public static final List dealOnlyTypes = Collections.unmodifiableList(Arrays.asList("deal"));

  /**
   * Receives error messages; nothing is logged.
   *
   * @param msg The message to be logged.
   */
  public static void logError(String msg) {
  }

  /**
   * Saves a {@code JSONArray} of shopping list items in the app's shared preferences.
   *
   * @param context  Context object the method requires to access the shared preferences.
   * @param jsonList Shopping list in JSON format that needs to be saved.
   * @param adapter  If the function is being called within the context of an ItemArrayAdapter then a reference to the adapter can be passed in.
   */
  public static void saveShoppingList(Context context, JSONArray jsonList, ItemAdapter adapter) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
        .edit();
    editor.putString("BL_SHOPPING_LIST_DATA", jsonList.toString());
    // apply writes asynchronously, but the in-memory preferences update at once, so a following
    // getShoppingList already sees this list.
    editor.apply();

    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }

    // The navigation drawer's adapter is refreshed on every save, whether or not an adapter was
    // passed.
    NavigationDrawerFragment.adapter.notifyDataSetChanged();
  }

  /**
   * Retrieves the shopping list from the shared preferences provided in the {@code context} object parameter.
   *
   * @param context Context object the method requires to access the shared preferences.
   * @return Shopping list as a {@code JSONArray}, empty if no valid JSON data has been stored in the default
   * shared preferences
   */
  public static JSONArray getShoppingList(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // A missing key or unparsable JSON both yield an empty array, so the next save replaces the
    // stored data.
    String shoppingListData = prefs.getString("BL_SHOPPING_LIST_DATA", null);
    JSONArray rawList = new JSONArray();

    if (shoppingListData != null) {
      try {
        rawList = new JSONArray(shoppingListData);
      } catch (JSONException e) {
        logError(e.getMessage());
      }
    }

    return rawList;
  }

  /**
   * Finds the specified {@code Offer} in the shopping list if it is present and returns its index.
   *
   * @param context   Context object the method requires to access the shopping list.
   * @param shopOffer offer to be found.
   * @return -1 if {@code Offer} is not found in the shopping list, otherwise an integer 0 or greater.
   */
  public static int findShoppingListIndex(Context context, Offer shopOffer) {
    int index = -1;
    // Only deals are looked up; any other offer always gets -1.
    if (shopOffer.isDeal()) {
      JSONArray shoppingList = getShoppingList(context);
      int l = shoppingList.length();
      if (l > 0) {
        for (int i = 0; i < l; i++) {
          try {
            // getString returns an object entry as its JSON text, so entries stored as strings or
            // as objects both parse here. Malformed entries are skipped.
            JSONObject item = new JSONObject(shoppingList.getString(i));
            String endpoint = item.getString("endpoint");

            // Matched by endpoint ignoring case; the first match wins.
            if (shopOffer.getEndpoint()
                .equalsIgnoreCase(endpoint)) {
              index = i;
              break;
            }
          } catch (JSONException e) {
            logError(e.getMessage());
          }
        }
      }
    }

    return index;
  }

  /**
   * Creates an Offer subtype from the Json object depending on whether it describes a deal.
   *
   * @param data The JSON object from which to instantiate the Offer subtype.
   * @return The Offer subtype object.
   */
  public static Offer createShopItem(JSONObject data) {
    // A plain Offer is built first just to ask isDeal, then rebuilt from the same data as an
    // ExpiringOffer.
    Offer item = new Offer(data);
    if (item.isDeal()) {
      item = new ExpiringOffer(data);
    }

    return item;
  }

  /**
   * Hashes the string {@code msg} with the MD5 algorithm and joins the signed decimal values of the digest bytes.
   *
   * @param msg The string object to be hashed.
   * @return The joined digest values, or {@code msg} itself if hashing failed.
   */
  public static String md5Hash(String msg) {
    MessageDigest md5Digest = null;
    byte[] digest = null;
    byte[] bytes = null;
    try {
      bytes = msg.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      logError(e.getMessage());
    }

    try {
      md5Digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      logError(e.getMessage());
    }

    if (bytes != null && md5Digest != null) {
      digest = md5Digest.digest(bytes);
    }

    // The result is not hex. Each of the 16 digest bytes is appended as a signed decimal, e.g.
    // bytes {-1, 16} give "-116", so the length varies. If hashing failed, the input is returned
    // unchanged.
    String signature = msg;
    if (digest != null) {
      signature = "";
      for (byte b : digest) {
        signature += b;
      }
    }

    return signature;
  }

  /**
   * Formats the distance in the {@code rawDistance} parameter based on the distance units set.
   * The distance scale can either be {@code km} or {@code ml} for displaying distances in kilometers or miles respectively.
   * The value for the distance scale is retrieved from the app's shared preferences.
   *
   * @param rawDistance The raw distance in meters, which needs to be represented
   *                    in a more presentable number.
   * @param context     The context object in order to access the user preferences and resources.
   * @return The formatted distance string with an extension of either mile(s) or kilometer(s).
   */
  public static String formatDistance(String rawDistance, Context context) {
    String distance = "";

    // "-1" marks an unknown distance; it and null give an empty string.
    if (rawDistance == null || rawDistance.equalsIgnoreCase("-1")) {
      return distance;
    }

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // The preference must hold a key of distanceScales; any other value maps to null.
    String unit = distanceScales.get(prefs.getString("BL_DISTANCE_SCALE", "1"));

    // Example: "1500" gives 1500 / 1609.344 = 0.93, shown as "0.9 ml", or 1500 / 1000 shown as
    // "1.5 km". Non-numeric input throws NumberFormatException.
    if (unit.equalsIgnoreCase("ml")) {
      DecimalFormat df = new DecimalFormat("#0.0");
      Double miles = Double.parseDouble(rawDistance) / metersPerMile;
      distance = df.format(miles) + " ml";
    } else {
      DecimalFormat df = new DecimalFormat("#0.0");
      Double kilometers = Double.parseDouble(rawDistance) / 1000;
      distance = df.format(kilometers) + " km";
    }

    return distance;
  }

  /**
   * Truncates the deal's end-entity to days(s) left of availability, or simply says the deal is expired or ends today.
   *
   * @param endDate The /date/ of availability of the deal.
   * @return A predetermined string that conveys days left availability or the status of expiry of the deal.
   */
  public static String formatExpiry(Date endDate) {
    long diff;
    DecimalFormat dcmFormat = new DecimalFormat("#0");
    String expiry = "";
    Date now = new Date();

    if (endDate == null) {
      return expiry;
    }

    if (endDate.before(now)) {
      expiry = "Expired";
    } else {
      // Integer division truncates to whole days. 47 hours left gives 1, shown as "1 day left";
      // under 24 hours gives 0, shown as "Ends Today".
      diff = (endDate.getTime() - now.getTime()) / millisPerDay;

      String d = dcmFormat.format(diff);
      int daysLeft = Integer.parseInt(d);

      if (daysLeft < 1) {
        expiry = "Ends Today";
      } else if (daysLeft == 1) {
        expiry = "1 day left";
      } else {
        expiry = d + " days left";
      }
    }

    return expiry;
  }

  /**
   * Returns a string of days left to expiry of the deal
   * based on the curren time and the time of expiry in seconds.
   *
   * @param epochTime The timestamp in seconds in DateTime.
   * @return A string of the days left to expiry or ready to expire.
   */
  public static String formatEndDate(String epochTime) {
    Date endDate = null;

    if (epochTime != null) {
      // Seconds are parsed as an int, so values above 2,147,483,647 throw. They are multiplied by
      // 1000L in long arithmetic, e.g. "1400000000" becomes 1,400,000,000,000 ms.
      endDate = new Date(Integer.parseInt(epochTime) * 1000L);
    }

    return formatExpiry(endDate);
  }

  /**
   * Checks whether the device has an active network connection and shows a toast if it has none.
   *
   * @param context requires the context object to check availability of the active network.
   * @return true if a connection can be established, and false if no connection is available.
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();

    boolean success = false;
    if (info != null && info.isConnectedOrConnecting()) {
      success = true;
    } else {
      // The toast is a side effect of every failed check.
      Toast.makeText(context, "No network connection.", Toast.LENGTH_LONG).show();
    }

    return success;
  }

  /**
   * Opens the specified Item/Offer in either {@code ActivityLoading} or {@code ActivityFadingActionBar} depending on
   * the defined type of the deal in the {@code JSONObject data} parameter.
   *
   * @param data     The JSONObject containing the details of the deal that requires opening.
   * @param activity The activity with which the item is associated to.
   */
  public static void openItem(JSONObject data, FragmentActivity activity) {
    // Only title, type and endpoint are forwarded. Without a type, nothing is opened.
    JSONObject itemData = copyItemSummary(data);

    String type = null;
    try {
      type = itemData.getString("type");
    } catch (JSONException ignored) {
    }

    if (type != null) {
      Intent target;
      // Singular store, promotion and special open in ActivityFadingActionBar. Every other type,
      // including "deal" and all plurals, opens in ActivityLoading.
      if (ShoppingUtils.singularTypes.contains(type)) {
        target = new Intent(activity, ActivityFadingActionBar.class);
      } else {
        target = new Intent(activity, ActivityLoading.class);
      }

      Bundle extras = new Bundle();
      extras.putString("bw.co.brightlabs.android.shoppingbag.ARG_DATA_OBJECT", itemData.toString());
      target.putExtra("bw.co.brightlabs.android.shoppingbag.INTENT_EXTRA", extras);

      activity.startActivity(target);
    }
  }

  /**
   * Copies the general summary info of the item, such as title, type and endpoint.
   *
   * @param completeData The complete details (this case item details) of the deal.
   * @return A JSONObject containing cherry picked summary details.
   */
  private static JSONObject copyItemSummary(JSONObject completeData) {
    JSONObject summary = new JSONObject();

    // Keys are copied in order, and the first missing one stops the copy. A missing title
    // therefore also drops type and endpoint.
    try {
      summary.put("title", completeData.getString("title"));
      summary.put("type", completeData.getString("type"));
      summary.put("endpoint", completeData.getString("endpoint"));
    } catch (JSONException ignored) {
    }

    return summary;
  }

  /**
   * Deletes the cached contents of the application.
   *
   * @param context Context to determine the storage type to use for image caching
   */
  public static void clearCache(Context context) {
    File cache = null;
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && ImageCacheUtils.isExternalStorageWritable()) {
      cache = context.getCacheDir();
    } else {
      cache = ImageCacheUtils.getCacheDir(context);
    }

    if (cache != null && cache.exists()) {
      // The cache directory itself is deleted too, not only its contents.
      deleteRecursively(cache);
    }
  }

  /**
   * Deletes all files that are in the cache folder.
   *
   * @param dir The cache folder.
   * @return true if the cache files have been deleted, false is unable to delete.
   */
  public static boolean deleteRecursively(File dir) {
    if (dir.exists()) {
      File[] fileList = dir.listFiles();
      if (fileList == null) {
        return true;
      }
      // Failures to delete single files are ignored. The result reflects only the deletion of dir,
      // which fails if anything is left inside.
      for (File f : fileList) {
        if (f.isDirectory()) {
          deleteRecursively(f);
        } else {
          f.delete();
        }
      }
    }
    return dir.delete();
  }

  public static String getStatusFromEndTime(String endTime) {
    // Seconds, as in formatEndDate. A null end time counts as "Running".
    Date endDate = endTime == null ? null : new Date(Integer.parseInt(endTime) * 1000L);
    return endDate != null && endDate.before(new Date()) ? "Expired" : "Running";
  }

  /**
   * Shows the popup menu for a list item.
   * The basket/shopping list menu has addition features to edit the quantity and remove an item from the basket.
   *
   * @param context   a convenient reference to the context to access preferences among other resources.
   * @param anchor    the view which triggered the menu.
   * @param shopItem  the item with which the actions affect.
   * @param basketImg the shopping list basket image view.
   * @param adapter   the adapter associated with the item, to be notified when the item has been modified.
   */
  public static void showItemMenu(final Context context, View anchor, final Offer shopItem, final ImageView basketImg, final ItemAdapter adapter) {
    final PopupMenu menu = new PopupMenu(context, anchor);
    menu.setOnMenuItemClickListener(new ItemMenuClickListener(shopItem, context, basketImg, adapter, menu));

    int menuId = R.menu.list_item_options_default;
    // BasketOffer is tested first, so it gets the shopping-list menu whatever isDeal returns.
    if (shopItem instanceof BasketOffer) {
      menuId = R.menu.list_item_options_shopping_list;
    } else if (shopItem.isDeal()) {
      menuId = R.menu.list_item_options_deal;
    }

    menu.getMenuInflater().inflate(menuId, menu.getMenu());
    if (!(shopItem instanceof BasketOffer) && shopItem instanceof ExpiringOffer) {
      ExpiringOffer offer = (ExpiringOffer) shopItem;
      MenuItem item = menu.getMenu().findItem(R.id.action_add_to_shopping_list);

      if (item != null) {
        // The in-list check takes precedence over expiry when disabling the add entry.
        if (findShoppingListIndex(context, shopItem) > -1) {
          item.setEnabled(false);
          item.setTitle(shopItem.getTitle() + " is in your Shopping List");
        } else {
          if (offer.isExpired()) {
            item.setEnabled(false);
            item.setTitle(shopItem.getTitle() + " is expired");
          } else {
            item.setTitle("Add " + shopItem.getTitle() + " to Shopping List");
          }
        }
      }
    }
    menu.show();
  }

  /**
   * Shows the quantity picker {@code QuantityDialogFragment} in order to aid in choosing a quantity for an item.
   *
   * @param context   The context which contains the view that triggered the quantity picker.
   * @param shopItem  The item for which a quantity is being chosen/edited for.
   * @param basketImg The shopping list image in view, if any.
   * @param adapter   The data source adapter which needs to be notified so the that changes are immediately reflected.
   * @param freshPick {@code true} if the user is adding the item to the shopping list, {@code false} otherwise.
   */
  public static void showQuantityPicker(Context context, Offer shopItem, ImageView basketImg, ItemAdapter adapter, boolean freshPick) {
    QuantityDialogFragment picker = new QuantityDialogFragment();
    picker.setListener(new QuantityPickerListener(context, shopItem, basketImg, adapter, freshPick));
    // The context must be an ActionBarActivity, or the cast throws ClassCastException.
    picker.show(((ActionBarActivity) context).getSupportFragmentManager(), "dialogNumberPickerFragment");
  }

  /**
   * Shows the rating dialog {@code RatingDialogFragment} in order to aid in submitting the rating score for a {@code DialogFragment}.
   *
   * @param context  The context which contains the view that triggered the quantity picker.
   * @param shopItem The item for which a rating is being submitted for.
   */
  public static void showRatingDialog(Context context, Offer shopItem) {
    RatingDialogFragment rateDialog = new RatingDialogFragment();
    rateDialog.setCallback(new DialogDismisser());
    rateDialog.show(((ActionBarActivity) context).getSupportFragmentManager(), "dialogRatingFragment");
  }

  /**
   * This methods adds an {@code Expiring} offer to shopping list if it is not already present.
   * If the offer already exists in the shopping list, the old offer be will replaced the new one and the quantity will be updated.
   *
   * @param context   the application context used to access preferences and other resources.
   * @param shopItem  the basic offer to be added to the shopping list.
   * @param basketImg the image view being used to represent the shopping list.
   * @param adapter   the data source of the adapter associated with the list view displaying the shopping list.
   */
  static void addToShoppingList(Context context, Offer shopItem, ImageView basketImg, ItemAdapter adapter, int quantity, boolean freshPick) {
    // The chosen quantity is wrapped with the offer's JSON into a new basket entry.
    final BasketOffer item = new BasketOffer(shopItem.getJson(), quantity);

    JSONArray jsonList = getShoppingList(context);
    int index = findShoppingListIndex(context, item);

    // An entry with the same endpoint is replaced in place, keeping its position; otherwise the
    // entry is appended.
    if (index > -1) {
      try {
        jsonList.put(index, item);
      } catch (JSONException e) {
        logError(e.getMessage());
      }
    } else {
      jsonList.put(item);
    }

    // The passed adapter is notified only when a basket item is being edited. Other calls refresh
    // only the drawer.
    ItemAdapter finalAdapter = shopItem instanceof BasketOffer ? adapter : null;
    saveShoppingList(context, jsonList, finalAdapter);

    if (basketImg != null) {
      basketImg.setVisibility(View.VISIBLE);
      basketImg.setImageResource(item.getBasketIcon(freshPick));
      // The basket image stops reacting to clicks once the item has been added.
      basketImg.setOnClickListener(null);
    }
  }

  /**
   * Removes the item from the shopping list.
   *
   * @param context   The application context.
   * @param shopItem  the item to be removed.
   * @param adapter   the data set associated with the list to be modified.
   */
  static void removeFromShoppingList(Context context, Offer shopItem, ItemAdapter adapter) {
    // Only deals can be found, so removing any other offer does nothing.
    int index = findShoppingListIndex(context, shopItem);
    if (index > -1) {
      JSONArray shoppingList = getShoppingList(context);
      // The list is rebuilt without the matched index. Kept entries are stored as their string
      // form.
      JSONArray jsonList = new JSONArray();
      String item = "";

      int l = shoppingList.length();
      for (int i = 0; i < l; i++) {
        try {
          if (i != index) {
            item = shoppingList.getString(i);
            jsonList.put(item);
          }
        } catch (JSONException e) {
          logError(e.getMessage());
        }
      }
      saveShoppingList(context, jsonList, adapter);
    }
  }

  /**
   * Prompts the user for a confirmation if he/she really wants to remove the item.
   * Removes the item from the shopping list if the user clicks the positive button.
   *
   * @param context  the application context used to access preferences and other resources.
   * @param shopItem the item to be removed if the user confirms the removal.
   * @param adapter  the data source of the adapter associated with the list view displaying the shopping list.
   */
  static void confirmRemove(Context context, Offer shopItem, ItemAdapter adapter) {
    // shopItem must be a BasketOffer, or the cast throws ClassCastException.
    String title = ((BasketOffer) shopItem).getBaseTitle();
    new AlertDialog.Builder(context)
        .setIcon(R.drawable.ic_action_remove)
        .setTitle("Remove from Shopping List")
        .setMessage("Remove " + title + "?")
        .setPositiveButton("Yes", new RemoveConfirmListener(context, shopItem, adapter))
        .setNegativeButton("Cancel", null)
        .show();
  }

  /**
   * Shares the details of the item specified in the {@code shopItem} parameter.
   *
   * @param context  that is used in conjunction with the {@code Intent} to start an activity
   * @param shopItem containing the details of the item that is to be shared.
   */
  public static void shareItem(Context context, Offer shopItem) {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_TEXT, getShareHeader(context) + shopItem.getShareData() +
        "\n\n\n - via the Shopping Bag app.\nGet it at Google Play\nhttps://play.google.com/store/apps/details?id=bw.co.brightlabs.android.shoppingbag");

    context.startActivity(Intent.createChooser(share, "Share via ..."));
  }

  public static String getShareHeader(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String defaultName = prefs.getString("BL_DISPLAY_NAME", null);

    // The sender line is left out when no display name is set or it equals the default name,
    // ignoring case.
    if (defaultName != null && !defaultName.equalsIgnoreCase(
        context.getResources().getString(R.string.pref_default_display_name))) {
      return "\n" + defaultName + " would like to share the following -\n\n";
    } else {
      return "\n";
    }
  }
}
