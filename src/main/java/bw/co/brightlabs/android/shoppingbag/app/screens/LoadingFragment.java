/*
 * Shows a progress bar while a background service fetches one endpoint, then swaps itself for the
 * screen that shows the result. newInstance stores the endpoint and type in the arguments, and
 * onCreateView reads them back and binds the views. onStart calls loadData, which starts
 * ServiceDataLoader with a result receiver that points back at this fragment. On success with a
 * non-empty array, onDataLoaded uses the endpoint or type to pick a target fragment that replaces
 * this one in the container. Otherwise an error message and a reload button appear, and the
 * button's reload call repeats the fetch.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.services.ServiceDataLoader;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.data.BLResultReceiver;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.data.DataResultListener;

import org.json.JSONArray;
import org.json.JSONException;

public class LoadingFragment extends Fragment implements DataResultListener	{

	ProgressBar progressBar;
	TextView errorText;
	Button reloadButton;
	
	String endpoint;
	String loadType;

	/**
	 * The two keys written here are the ones onCreateView reads back, so they must stay in step.
	 */
	public static LoadingFragment newInstance(String loadEndPoint, String type) {
		LoadingFragment frag = new LoadingFragment();
		Bundle args = new Bundle();
		args.putString("BL_LOAD_ENDPOINT", loadEndPoint);
		args.putString("BL_LOAD_TYPE", type);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Context getHostContext() {
		return this.getActivity();
	}

	/**
	 * Runs on the receiver's handler. The isAdded check drops results that arrive after the
	 * fragment has left its activity, when getActivity and the views could no longer be used. Code
	 * 0 is the success case.
	 */
	@Override
	public void onDataLoaded(int resultCode, Bundle resultData) {
		if(this.isAdded()) {			
			if(resultCode == 0) {
				// Starts empty so that a missing or unparsable data string falls through to the
				// no-longer-available message instead of throwing.
				JSONArray data = new JSONArray();
				try {
					data = new JSONArray(resultData.getString("data"));
				} catch (JSONException e) {
					ShoppingUtils.logError(e.getMessage());
				}
				
				if(data.length() > 0) {					
					Fragment targetFragment = null;
					// The endpoint test comes first and ignores case, so "/INIT" also goes home
					// whatever the type. Otherwise the type is matched against the plural,
					// singular and deal sets in that order, and a type in none of them leaves the
					// progress bar showing.
					if(endpoint.equalsIgnoreCase("/init"))	{
						targetFragment = HomeFragment.createHomeFragment(true);						
					}
					else if(ShoppingUtils.pluralTypes.contains(loadType))	{
						targetFragment = new TabbedFragment();						
					}
					else if(ShoppingUtils.singularTypes.contains(loadType))	{
						targetFragment = ParallaxFragment.createFragment(loadType);						
					}
					else if(ShoppingUtils.dealType.contains(loadType))	{
						targetFragment = new DealFragment();						
					}
					
					if(targetFragment != null) {
						if(isVisible()) {
							// The whole result bundle, plus the type, becomes the target's
							// arguments.
							resultData.putString("type", loadType);
							targetFragment.setArguments(resultData);
							
							getActivity().getSupportFragmentManager().beginTransaction()
							.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left).replace(R.id.container, targetFragment).commit();
						}
					}
				}
				else {
					errorText.setText("This item is no longer available.");
					errorText.setVisibility(View.VISIBLE);
					reloadButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
			else {
				errorText.setText("Network error");
				errorText.setVisibility(View.VISIBLE);
				reloadButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		}
		
	}

	void reload() {
		errorText.setVisibility(View.GONE);
		reloadButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
		loadData();
	}
	
	/**
	 * A new receiver is made for each request. Its Handler binds to the calling thread's looper,
	 * so results come back on the UI thread.
	 */
	void loadData() {
		BLResultReceiver resultReceiver = new BLResultReceiver(new Handler());
		resultReceiver.setListener(this);
    	
    	Intent intent = new Intent(getActivity(), ServiceDataLoader.class);    	
		intent.putExtra("BL_LOAD_ENDPOINT", endpoint);
    	intent.putExtra("resultsReceiverInstance", resultReceiver);
		getActivity().startService(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		endpoint = getArguments().getString("BL_LOAD_ENDPOINT");
		loadType = getArguments().getString("BL_LOAD_TYPE");
		
		View rootView = inflater.inflate(R.layout.fragment_loading, container, false);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		errorText = (TextView) rootView.findViewById(R.id.loading_error_text);
		reloadButton = (Button) rootView.findViewById(R.id.reload_button);
		
		reloadButton.setOnClickListener(new ReloadClickListener(this));
		
		return rootView;
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to this fragment fetches again.
		loadData();
	}
}
