package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import bw.co.brightlabs.android.shoppingbag.extras.parallaxscroll.NotifyingScrollView;
import bw.co.brightlabs.android.shoppingbag.extras.parallaxscroll.ScrollListener;

class ParallaxScrollListener implements ScrollListener {

    final ParallaxFragment fragment;

    ParallaxScrollListener(ParallaxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged(NotifyingScrollView scrollView, int x, int y, int oldX, int oldY) {
        ActionBar actionBar = ((ActionBarActivity) fragment.getActivity()).getSupportActionBar();
        // Fade in the action bar background based on the scroll offset
        // The fade runs over the image height minus the action bar height. For example, with a
        // 400px image and a 100px bar, max is 300, and y = 150 gives 0.5 and alpha 127.
        int max = fragment.imageView.getHeight() - actionBar.getHeight();
        // Clamps the offset to max so that scrolling past the image keeps the alpha at 255.
        int offset = Math.min(Math.max(y, 0), max);
        float value = (float) offset / max; // ratio
        fragment.background.setAlpha((int) (255f * value));
        // set title visibility
        if (value > 0.9f) {
            actionBar.setTitle(fragment.title);
        } else {
            actionBar.setTitle("");
        }
    }
}
