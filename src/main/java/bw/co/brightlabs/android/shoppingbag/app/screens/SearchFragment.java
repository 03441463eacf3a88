/*
 * Runs a search against the data service and lists the results with images. onCreateView binds the
 * views, builds two image loaders with their caches and starts a SearchQueryTask, whose completion
 * calls runSearch. runSearch reads the query from the arguments and starts ServiceDataLoader with
 * this fragment as the result listener. onDataLoaded hides the keyboard and spinner, then either
 * builds a ListAdapter from the parsed items or reports a network error, and each shown result set
 * is announced to an optional SearchResultsListener. The loaders are paused and flushed in
 * onPause, resumed in onResume and closed in onDestroy.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.ListAdapter;
import bw.co.brightlabs.android.shoppingbag.app.services.ServiceDataLoader;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.data.BLResultReceiver;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.data.DataResultListener;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements DataResultListener {

    ProgressBar progressBar;
    ImageView emptyImage;
    TextView countText;
    View headerView;
    ListView resultsList;
    ListAdapter resultsAdapter;

    ImageLoader searchImageLoader;
    ImageLoader iconImageLoader;

    /**
     * Optional. It stays null unless setResultsListener is called, and showResults checks for
     * that.
     */
    SearchResultsListener resultsListener;

    @Override
    public Context getHostContext() {
        return this.getActivity();
    }

    @Override
    public void onDataLoaded(int resultCode, Bundle resultData)   {
        // Results arriving after the fragment has left its activity are ignored. The spinner is
        // hidden whether or not the call succeeded.
        if(isAdded()){
            hideKeyboard();
            progressBar.setVisibility(View.GONE);

            if(resultCode == 0)   {
                showResults(resultData);
            }
            else {
                // On failure the earlier results stay on screen if an adapter with items exists.
                // The empty image appears only when there is nothing to show.
                Toast.makeText(getActivity(), "A network error occurred.", Toast.LENGTH_LONG).show();

                if(resultsAdapter == null || resultsAdapter.isEmpty())   {
                    showEmpty();
                }
                else   {
                    emptyImage.setVisibility(View.GONE);
                    resultsList.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Reads the entry at pos as a string and parses it again into an object. If that fails, the
     * error is logged and nothing opens.
     */
    void openItem(int pos, JSONArray dataMaster)    {
        JSONObject data = null;
        try  {
            data = new JSONObject(dataMaster.getString(pos));
        } catch (JSONException e)  {
            ShoppingUtils.logError(e.getMessage());
        }

        if(data != null)   {
            ShoppingUtils.openItem(data, getActivity());
        }
    }

    void showResults(Bundle resultData)  {
        // Starts empty so that a missing or unparsable data string counts as zero results and
        // shows the empty image.
        JSONArray data = new JSONArray();
        try  {
            data = new JSONArray(resultData.getString("data"));
        } catch (JSONException e)  {
            ShoppingUtils.logError(e.getMessage());
        }

        int resultsTotal = data.length();

        headerView.setVisibility(View.VISIBLE);
        countText.setVisibility(View.VISIBLE);
        // The count header is shown even for zero results; for example, a result of [] shows "0"
        // above the empty image.
        countText.setText(""+resultsTotal);

        if(resultsTotal < 1)    {
            showEmpty();
        }
        else    {
            showList(data);
        }

        // The listener is told in both the empty and the filled case.
        if(resultsListener != null)   {
            resultsListener.onResultsShown();
        }
    }

    public void setResultsListener(SearchResultsListener listener)   {
        this.resultsListener = listener;
    }

    void showList(final JSONArray dataMaster) {
        emptyImage.setVisibility(View.GONE);
        resultsList.setVisibility(View.VISIBLE);


        // A fresh adapter replaces any earlier one on every result. The click listener keeps the
        // raw array, so clicks open entries from it by position.
        resultsAdapter = new ListAdapter(getActivity(), parseItems(dataMaster), searchImageLoader, iconImageLoader, true);
        resultsList.setAdapter(resultsAdapter);
        resultsList.setOnItemClickListener(new SearchResultClickListener(this, dataMaster));
    }

    /**
     * Entries that fail to read as objects are logged and left out, so the returned list can be
     * shorter than the array.
     */
    List parseItems(JSONArray dataMaster) {
        List items = new ArrayList();

        int resultsTotal = dataMaster.length();
        JSONObject data;
        for(int i=0; i<resultsTotal; i++)	{
            try {
                data = dataMaster.getJSONObject(i);

                items.add(ShoppingUtils.createShopItem(data));
            } catch (JSONException e) {
                ShoppingUtils.logError(e.getMessage());
            }
        }

        return items;
    }

    /**
     * Does nothing when there is no activity or no focused view, since the keyboard is hidden
     * through that view's window token.
     */
    void hideKeyboard() {
        FragmentActivity parentActivity = this.getActivity();
        View v = null;
        if(parentActivity != null)
            v = parentActivity.getCurrentFocus();
        if (v == null)
            return;
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(v.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Every result view is hidden and the spinner shown before the request starts; onDataLoaded
     * reveals the right views afterwards.
     */
    void runSearch() {
        Bundle args       = getArguments();
        final String query = args.getString("BL_SEARCH_QUERY_BUNDLE_HOLDER");

        headerView.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        resultsList.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        BLResultReceiver resultReceiver = new BLResultReceiver(new Handler());
        resultReceiver.setListener(this);

        Intent intent = new Intent(getActivity(), ServiceDataLoader.class);
        intent.putExtra("BL_LOAD_ENDPOINT", "/search/query/");
        // The query travels as the "q" extra alongside the fixed search endpoint.
        intent.putExtra("q", query);

        intent.putExtra("resultsReceiverInstance", resultReceiver);
        getActivity().startService(intent);
    }

    void showEmpty() {
        headerView.setVisibility(View.GONE);
        resultsList.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        countText = (TextView) rootView.findViewById(R.id.search_results_count);
        headerView = rootView.findViewById(R.id.search_header);
        emptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        resultsList = (ListView) rootView.findViewById(R.id.listview);

        searchImageLoader = new ImageLoader(getActivity());
        searchImageLoader.addImageCache(getActivity(), ShoppingUtils.typeImageFolders.get("search"));
        searchImageLoader.setImageFadeIn(true);

        iconImageLoader = new ImageLoader(getActivity());
        iconImageLoader.addImageCache(getActivity(), "ICONS");
        iconImageLoader.setImageFadeIn(true);

        // The search starts through the task rather than directly, so runSearch runs after
        // onCreateView has returned and every view field is set.
        new SearchQueryTask(this).execute("");

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchImageLoader.closeCache();
        iconImageLoader.closeCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Work is paused and pending cache writes flushed while the fragment is off screen;
        // onResume lets work continue.
        searchImageLoader.setExitTasksEarly(false);
        searchImageLoader.setPauseWork(true);
        searchImageLoader.flushCache();

        iconImageLoader.setExitTasksEarly(false);
        iconImageLoader.setPauseWork(true);
        iconImageLoader.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        searchImageLoader.setPauseWork(false);
        iconImageLoader.setPauseWork(false);
    }
}
