/*
 * Shows one tab's items from the JSON object passed in its arguments. onCreateView parses that
 * object, sets up two image loaders, one cached per content type and one for icons, and starts
 * LoadContentTask, whose completion calls showContent to hide the progress bar and build a grid or
 * a list according to "displayAs". Both layouts turn the "data" array into shop items through
 * ShoppingUtils.createShopItem, and a tap opens the entry at the same index of that array. The
 * pause, resume and destroy callbacks flush, reset and close both loaders.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.GridAdapter;
import bw.co.brightlabs.android.shoppingbag.app.items.ListAdapter;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment that shows the items of one tab, either as a list or as a grid
 *
 */
public class TabContentFragment extends Fragment {

    /**
     * Inflated in onCreateView; showContent and subclasses look up their views in it.
     */
    View rootView;
    /**
     * After onCreateView this holds at least an empty object, kept when the argument fails to
     * parse.
     */
    JSONObject dataObject;

    ImageLoader imageLoader;
    ImageLoader iconLoader;

    protected void showContent() {
        rootView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        showLayout(rootView);
    }

    void openItem(int position) {
        JSONObject itemObject = null;
        try {
            // The adapter position indexes the raw "data" array, which lines up with the shown
            // rows as long as buildItems kept every element.
            itemObject = dataObject.getJSONArray("data").getJSONObject(position);
        } catch (JSONException exception) {
            ShoppingUtils.logError(exception.getMessage());
        }

        // A missing array or an out-of-range index is only logged, and the tap does nothing.
        if (itemObject != null) {
            ShoppingUtils.openItem(itemObject, getActivity());
        }
    }

    void showList(View view) {
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        ListAdapter adapter = new ListAdapter(getActivity(), buildItems(), imageLoader, iconLoader);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemOpenListener(this));
    }

    List buildItems() {
        List items = new ArrayList();

        // The empty fallback makes a missing "data" key produce an empty list rather than an
        // error.
        JSONArray dataArray = new JSONArray();
        try {
            dataArray = dataObject.getJSONArray("data");
        } catch (JSONException exception) {
            ShoppingUtils.logError(exception.getMessage());
        }

        int length = dataArray.length();
        for (int key = 0; key < length; key++) {
            try {
                // An element that is not an object, or that createShopItem rejects with
                // JSONException, is logged and skipped.
                items.add(ShoppingUtils.createShopItem(dataArray.getJSONObject(key)));
            } catch (JSONException exception) {
                ShoppingUtils.logError(exception.getMessage());
            }
        }

        return items;
    }

    void showGrid(View view) {
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setVisibility(View.VISIBLE);

        GridAdapter adapter = new GridAdapter(getActivity(), buildItems(), imageLoader, iconLoader);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridItemOpenListener(this));
    }

    void showLayout(View view) {
        try {
            // Only "grid", in any letter case, picks the grid; any other value, or no "displayAs"
            // key, falls back to the list.
            if (dataObject.getString("displayAs").equalsIgnoreCase("grid")) {
                showGrid(view);
            } else {
                showList(view);
            }
        } catch (JSONException exception) {
            showList(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_content, container, false);

        dataObject = new JSONObject();
        String type = getArguments().getString("bw.co.brightlabs.android.shoppingbag.ARG_TYPE");
        try {
            dataObject = new JSONObject(getArguments().getString("bw.co.brightlabs.android.shoppingbag.ARG_DATA_OBJECT"));
        } catch (JSONException exception) {
            // Could display an error
        }


        // Image loader
        imageLoader = new ImageLoader(getActivity());
        // The folder for the content image cache is looked up by the tab's type argument.
        imageLoader.addImageCache(getActivity(), ShoppingUtils.typeImageFolders.get(type));
        imageLoader.setImageFadeIn(true);

        iconLoader = new ImageLoader(getActivity());
        iconLoader.addImageCache(getActivity(), "ICONS");
        iconLoader.setImageFadeIn(true);

        LoadContentTask loadTask = new LoadContentTask(this);
        // showContent therefore runs after onCreateView has returned, on the UI thread, once the
        // empty task posts its result.
        loadTask.execute("");      // Dummy execute

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        imageLoader.closeCache();
        iconLoader.closeCache();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Image loader
        imageLoader.setPauseWork(false);
        imageLoader.setExitTasksEarly(true);
        imageLoader.flushCache();

        iconLoader.setPauseWork(false);
        iconLoader.setExitTasksEarly(true);
        iconLoader.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Image loader - reset to defaults ...
        imageLoader.setExitTasksEarly(false);

        // Only the exit-early flag is reset here; pause-work stays false as onPause left it.
        iconLoader.setExitTasksEarly(false);
    }
}
