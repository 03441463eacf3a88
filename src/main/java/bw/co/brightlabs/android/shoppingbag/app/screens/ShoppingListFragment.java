/*
 * Shows the saved shopping list with item and price totals, and offers clear, share and
 * remove-expired actions in the options menu. onResume calls reloadItems, which rebuilds the item
 * list from ShoppingUtils.getShoppingList, recomputes the totals, sets the menu items' state and
 * installs a new adapter. That adapter's observer calls reloadItems again whenever its data
 * changes. The menu item fields are shared by onCreateOptionsMenu and reloadItems and may be null
 * until the menu is built, so each use checks them. Clear and remove-expired ask for confirmation
 * first, and share sends a plain-text summary through the system chooser.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.BasketOffer;
import bw.co.brightlabs.android.shoppingbag.app.items.Offer;
import bw.co.brightlabs.android.shoppingbag.app.items.ShoppingListAdapter;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListFragment extends Fragment {

    ListView listView;
    ImageView emptyImage;
    /**
     * Holds BasketOffer objects, and is replaced by a new list on every reload.
     */
    List items;
    ShoppingListAdapter adapter;
    TextView itemCountText;
    TextView totalAmountText;
    MenuItem clearItem;
    MenuItem shareItem;
    MenuItem removeExpiredItem;

    String currency;

    /**
     * The sum of quantities, not of list rows; grandTotal is the sum of each item's total price.
     * Both are recomputed by loadItems and reused by buildShareText.
     */
    int itemCount;
    double grandTotal;
    ImageLoader dealImageLoader;
    ImageLoader iconImageLoader;

    /**
     * Reads the stored list, recomputes the totals and menu state, then builds a new adapter, so
     * the screen matches storage after each call.
     */
    void reloadItems() {
        items = new ArrayList();
        loadItems(ShoppingUtils.getShoppingList(getActivity()));

        // An empty list disables clear, share and remove-expired, and a filled one enables them
        // again; the menu items are null-checked because the menu may not exist yet.
        if(items.size() < 1)    {
            disableListActions();

            emptyImage.setVisibility(View.VISIBLE);
        }
        else    {
            if(clearItem != null)   {
                clearItem.setEnabled(true);
            }
            if(shareItem != null)   {
                shareItem.setEnabled(true);
            }
            // Remove-expired is shown and enabled here only when at least one item has expired.
            if(hasExpiredItems())   {
                enableRemoveExpired();
            }
            emptyImage.setVisibility(View.GONE);
        }

        setUpAdapter();
    }

    /**
     * Positions index items, which holds only the entries that parsed, and the item's own JSON is
     * what opens.
     */
    void openItem(int pos)   {
        ShoppingUtils.openItem(((Offer) items.get(pos)).getJson(), getActivity());
    }

    /**
     * Resets the totals before summing, so a reload never adds to the previous values. For
     * example, an item of quantity 2 with total 10.0 and one of quantity 1 with total 4.5 give a
     * count of 3 and a total of the currency prefix followed by 14.50. Entries that fail to parse
     * are logged and skipped, adding nothing.
     */
    void loadItems(JSONArray data)	{
        itemCount = 0;
        grandTotal = 0.0;

        int total = data.length();

        JSONObject currentItem;

        BasketOffer item;

        for(int i = 0; i < total; i++) {
            try {
                currentItem = new JSONObject(data.getString(i));

                item = new BasketOffer(currentItem);

                items.add(item);
                itemCount += item.getQuantity();
                grandTotal += item.getTotalPrice();

            } catch (JSONException e) {
                ShoppingUtils.logError(e.getMessage());
            }
        }

        //======= DISPLAY SUMMARY DATA =======//
        itemCountText.setText(""+itemCount);
        // The pattern always gives two decimals and at least one integer digit, so 0.5 becomes
        // 0.50 and 1234.5 becomes 1234.50.
        totalAmountText.setText(currency + new DecimalFormat("#0.00").format(grandTotal));
    }

    void setUpAdapter() {
        adapter = new ShoppingListAdapter(getActivity(), items, dealImageLoader, iconImageLoader);
        listView.setAdapter(adapter);

        // Any change the adapter reports triggers reloadItems through this observer, which
        // installs a new adapter with its own observer.
        adapter.registerDataSetObserver(new ShoppingListObserver(this));

        listView.setOnItemClickListener(new ListItemClickListener(this));
    }

    void disableListActions()   {
        if(clearItem != null)   {
            clearItem.setEnabled(false);
        }

        if(shareItem != null)   {
            shareItem.setEnabled(false);
        }

        // Remove-expired is hidden as well as disabled, unlike clear and share, which are only
        // disabled.
        disableRemoveExpired();
    }

    void disableRemoveExpired() {
        if(removeExpiredItem != null)   {
            removeExpiredItem.setEnabled(false);
            removeExpiredItem.setVisible(false);
        }
    }

    void enableRemoveExpired() {
        if(removeExpiredItem != null)   {
            removeExpiredItem.setEnabled(true);
            removeExpiredItem.setVisible(true);
        }
    }

    /**
     * Returns true to mark the menu selection as handled. The Yes button hands off to
     * ClearCartClickListener, and Cancel only dismisses the dialog.
     */
    boolean confirmClear()   {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_action_remove)
                .setTitle("Clear Shopping List")
                .setMessage("Empty this shopping list?")
                .setPositiveButton("Yes", new ClearCartClickListener(this))
                .setNegativeButton("Cancel", null)
                .show();

        return true;
    }

    /**
     * Builds the text from the current items and totals, then lets the user choose the app that
     * sends it.
     */
    boolean shareList()  {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n"+buildShareText()+"\n - via the Shopping Bag app.\n Get it at Google Play\nhttps://play.google.com/store/apps/details?id=bw.co.brightlabs.android.shoppingbag");

        getActivity().startActivity(Intent.createChooser(sharingIntent,"Share Shopping List via ..."));
        return true;
    }

    boolean confirmRemoveExpired()   {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_action_remove_expired)
                .setTitle("Remove Expired Items")
                .setMessage("Remove expired items from the shopping list?")
                .setPositiveButton("Yes", new RemoveExpiredClickListener(this))
                .setNegativeButton("Cancel", null)
                .show();

        return true;
    }

    /**
     * Stops at the first expired item, and an empty list gives false. Each item is cast to
     * BasketOffer, matching what loadItems stores.
     */
    boolean hasExpiredItems() {
        boolean hasExpiredItems = false;

        for(Offer current : (List<Offer>) items)    {
            if(((BasketOffer) current).isExpired())   {
                hasExpiredItems = true;
                break;
            }
        }

        return hasExpiredItems;
    }

    /**
     * Numbers items from 1, so the second item starts with "2) " followed by its share data,
     * quantity and formatted total. Then it appends the item count and grand total from the last
     * loadItems.
     */
    String buildShareText()    {
        String generatedText = ShoppingUtils.getShareHeader(getActivity())+"\n=== SHOPPING LIST ===\n\n";

        BasketOffer currentItem;

        int index = 0;
        for(Offer current : (List<Offer>) items)    {
            currentItem = (BasketOffer) current;

            generatedText   += (index + 1) + ") " + currentItem.getShareData()
                    + "\n------------\n" + "Quantity   : " + currentItem.getQuantity()
                    + "\n" + "Item Total : " + currentItem.getFormattedTotal()
                    + "\n------------\n\n";

            index++;
        }

        generatedText += "\n======================";
        generatedText += "\nTotal Items : " + itemCount;
        generatedText += "\nGRAND TOTAL : " + currency + new DecimalFormat("#0.00").format(grandTotal);
        generatedText += "\n========= END ========="
                + "\n\n";

        return generatedText;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.shopping_list, menu);
        clearItem = menu.findItem(R.id.action_clear_shopping_list);
        shareItem = menu.findItem(R.id.action_share_shopping_list);
        removeExpiredItem = menu.findItem(R.id.action_remove_expired);

        // The menu can be built after reloadItems has run, so the expired state is applied here
        // too.
        if(hasExpiredItems())   {
            enableRemoveExpired();
        }
        else    {
            disableRemoveExpired();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shopping_list, container, false);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        emptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
        listView = (ListView) rootView.findViewById(R.id.listview);
        itemCountText = (TextView) rootView.findViewById(R.id.text_item_count_amount);
        totalAmountText = (TextView) rootView.findViewById(R.id.text_item_total_amount);

        // Set here so it is ready before onResume's reloadItems formats the total.
        currency = ShoppingUtils.prefix;

        dealImageLoader = new ImageLoader(getActivity());
        dealImageLoader.addImageCache(getActivity(), ShoppingUtils.typeImageFolders.get("deal"));
        dealImageLoader.setImageFadeIn(true);

        iconImageLoader = new ImageLoader(getActivity());
        iconImageLoader.addImageCache(getActivity(), "ICONS");
        iconImageLoader.setImageFadeIn(true);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dealImageLoader.closeCache();
        iconImageLoader.closeCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handler returns true to consume the selection; any other item goes to the default
        // handling.
        return (item.getItemId() == R.id.action_clear_shopping_list) ? confirmClear()
                : ((item.getItemId() == R.id.action_share_shopping_list) ? shareList()
                : (item.getItemId() == R.id.action_remove_expired) ? confirmRemoveExpired()
                : super.onOptionsItemSelected(item));
    }

    @Override
    public void onPause() {
        super.onPause();
        dealImageLoader.setExitTasksEarly(false);
        dealImageLoader.setPauseWork(true);
        dealImageLoader.flushCache();

        iconImageLoader.setExitTasksEarly(false);
        iconImageLoader.setPauseWork(true);
        iconImageLoader.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        dealImageLoader.setPauseWork(false);
        iconImageLoader.setPauseWork(false);
        // Reloading on each resume picks up changes made to the stored list while this screen was
        // away.
        reloadItems();
    }
}
