/*
 * Base for item screens whose action bar starts transparent and fades in while scrolling.
 * createFragment maps a type name to StoreFragment, PromotionFragment or SpecialFragment and
 * returns null for any other type. setUpData extends the parent's setup: it reads the title from
 * "name", picks the type's background drawable with a blue fallback, makes it fully transparent,
 * and registers ParallaxScrollListener, which later reads background and title to drive the fade.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.extras.parallaxscroll.NotifyingScrollView;
import bw.co.brightlabs.android.shoppingbag.extras.parallaxscroll.ScrollListener;

import org.json.JSONException;

/**
 * An item fragment whose action bar background fades in, and whose title
 * appears, as the content is scrolled
 *
 */
public abstract class ParallaxFragment extends ItemFragment {

    Drawable background;
    String title;

    protected ScrollListener scrollListener = new ParallaxScrollListener(this);

    public static Fragment createFragment(String type) {
        Fragment fragment = null;

        // Matching ignores case, so "Store" and "STORE" both give a StoreFragment.
        if (type.equalsIgnoreCase("store")) {
            fragment = new StoreFragment();
        } else if (type.equalsIgnoreCase("promotion")) {
            fragment = new PromotionFragment();
        } else if (type.equalsIgnoreCase("special")) {
            fragment = new SpecialFragment();
        }

        return fragment;
    }

    @Override
    void setUpData() {
        super.setUpData();

        // Stays empty when "name" is missing, so no title appears even when the bar is fully
        // shown.
        title = "";
        try {
            title = data.getString("name");
        } catch (JSONException exception) {
            ShoppingUtils.logError(exception.getMessage());
        }
        Integer drawableID = ShoppingUtils.typeDrawables.get(type);
        if (drawableID != null) {
            background = getResources().getDrawable(drawableID);
        } else {
            background = getResources().getDrawable(R.drawable.patterned_blue);
        }
        // Its own copy of the state, so the alpha changes leave other screens' bars alone.
        background = background.mutate();
        background.setAlpha(0);

        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        // Blank at first; the scroll listener sets the title only once the fade passes 90 percent.
        actionBar.setTitle("");
        actionBar.setBackgroundDrawable(background);

        ((NotifyingScrollView) rootView.findViewById(R.id.notifying_scroll_view))
                .setOnScrollChangedListener(scrollListener);
    }
}
