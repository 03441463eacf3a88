/*
 * Base for item detail screens. onCreateView inflates the subclass layout, finds the main image
 * view, parses the item JSON from the arguments and then lets the subclass bind its views.
 * Subclasses supply getLayoutId and bindViews and read the shared rootView and data fields. Two
 * image loaders, one for the main image and one for the icon, are created on each view creation
 * and handled in onPause, onResume and onDestroy.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class ItemFragment extends Fragment
{
	View rootView;

	JSONObject data;
	String type;

	ImageLoader imageLoader;
	ImageView imageView;
	ImageLoader iconLoader;
	
	void setUpData()
	{
		// These defaults keep data an empty object and type empty when parsing fails, so the bind
		// steps fall back to "-" instead of meeting null.
		data = new JSONObject();
		type = "";
		
		try
		{
			Bundle bundle = getArguments();
			// The "data" argument is a JSON array string; only its first element is used, read as
			// a string and parsed again as the item object.
			String data_string = bundle.getString("data");
			
			JSONArray tmp = new JSONArray(data_string);
			data = new JSONObject(tmp.getString(0));
		}
		catch(JSONException e)
		{
			ShoppingUtils.logError(e.getMessage());
		}

		try
		{
			type = data.getString("type");
		}
		catch(JSONException e)
		{
			ShoppingUtils.logError(e.getMessage());
		}

		// Stays null when the key is missing, so the load below is skipped.
		String image = null;
		try
		{
			image = data.getString("image");
		}
		catch(JSONException e)
		{
			ShoppingUtils.logError(e.getMessage());
		}
		
		String icon = null;
		try
		{
			icon = data.getString("icon");
		}
		catch(JSONException e)
		{
			ShoppingUtils.logError(e.getMessage());
		}
		
		/* Images */
		imageLoader = new ImageLoader(getActivity());
		imageLoader.setImageFadeIn(true);
		// The main image cache folder is chosen by item type, while icons use the single "ICONS"
		// cache.
		imageLoader.addImageCache(getActivity(), ShoppingUtils.typeImageFolders.get(type));
		
		/* Icon */
		iconLoader = new ImageLoader(getActivity());
		iconLoader.setImageFadeIn(true);
		iconLoader.addImageCache(getActivity(), "ICONS");
		
		if(image != null)
		{
			// imageView must already be found, which onCreateView does before calling setUpData.
			imageLoader.loadImage(image, imageView);
		}
		
		ImageView icon_view = (ImageView)rootView.findViewById(R.id.icon);
		if(icon != null)
		{
			iconLoader.loadImage(icon, icon_view);
		}
	}
	
	abstract int getLayoutId();
	
	abstract void bindViews();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(getLayoutId(), container, false);
		imageView = (ImageView)rootView.findViewById(R.id.image);
		
		// setUpData must come before bindViews because the bind steps read data and type.
		setUpData();
		bindViews();

		return rootView;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		imageLoader.closeCache();
		iconLoader.closeCache();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// On pause both loaders get the exit flag set and their caches flushed; onResume clears
		// only the exit flag.
		imageLoader.setPauseWork(false);
		imageLoader.setExitTasksEarly(true);
		imageLoader.flushCache();
		
		iconLoader.setPauseWork(false);
		iconLoader.setExitTasksEarly(true);
		iconLoader.flushCache();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		imageLoader.setExitTasksEarly(false);
		iconLoader.setExitTasksEarly(false);
	}
}
