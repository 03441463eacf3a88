/*
 * Shows one pager page for an item: its name, a detail line and an image. The item's JSON string
 * arrives in the fragment arguments. The fragment owns its own image loader, creating it in
 * onCreateView and pausing, flushing and closing it through the lifecycle callbacks. A click on
 * the page opens the item from the parsed JSON.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemFragment extends Fragment{
    /**
     * Parsed from the arguments. It stays null if the argument string is not valid JSON.
     */
    protected JSONObject json;
    protected ImageLoader imageLoader;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_small_viewpager, container, false);
        String name = "";
        String detail = "";
        String image = null;
        String type = "";
        // A missing key leaves its value empty (no detail is null, and shows nothing) and the
        // others are still read.
        try{
            // The key must match the one ItemPagerAdapter stores under.
            json = new JSONObject(getArguments().getString("BL.AbstractFragmentSmallViewPager.BUNDLE_ARG"));
            name = json.optString("name");
            detail = json.optString("detail", null);
            image = json.optString("image", null);
            type = json.optString("type");
        }
        catch(JSONException e){}

        TextView nameView = (TextView)view.findViewById(R.id.name);
        nameView.setText(name);

        // For promotions and specials, the raw detail is turned into end-date text before it is
        // shown.
        if (type.equalsIgnoreCase("promotion") || type.equalsIgnoreCase("special"))
            detail = ShoppingUtils.formatEndDate(detail);

        TextView detailView = (TextView)view.findViewById(R.id.detail);
        detailView.setText(detail);

        ImageView imageView = (ImageView)view.findViewById(R.id.image);
        // Each fragment creates its own loader. The cache folder comes from the map entry for the
        // item type.
        imageLoader = new ImageLoader(getActivity());
        imageLoader.addImageCache(getActivity(), ShoppingUtils.typeImageFolders.get(type));
        imageLoader.setImageFadeIn(true);
        // Without an image key, nothing is loaded and the view keeps its layout default.
        if (image != null)
            imageLoader.loadImage(image, imageView);

        view.setOnClickListener(new FragmentClickListener(this));

        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The loader is created in onCreateView, and this releases its cache when the fragment
        // goes away.
        imageLoader.closeCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing is turned off and tasks are told to stop early, so no loads hang while the page
        // is not visible. Pending cache writes are flushed.
        imageLoader.setPauseWork(false);
        imageLoader.setExitTasksEarly(true);
        imageLoader.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets loads run normally again after onPause stopped them early.
        imageLoader.setExitTasksEarly(false);
    }

}
