package bw.co.brightlabs.android.shoppingbag.extras.parallaxscroll;

/**
 * Told of every scroll change of a NotifyingScrollView.
 */
public interface ScrollListener {
    void onScrollChanged(NotifyingScrollView view, int x, int y, int oldX, int oldY);
}
