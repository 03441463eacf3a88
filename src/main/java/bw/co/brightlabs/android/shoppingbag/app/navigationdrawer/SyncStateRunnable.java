package bw.co.brightlabs.android.shoppingbag.app.navigationdrawer;

/**
 * Defer code dependent on restoration of previous instance state.
 */
class SyncStateRunnable implements Runnable {
	
	final NavigationDrawerFragment fragment;
	
	SyncStateRunnable(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void run() {
		// Posted by setUp after drawerToggle is assigned, so the field is set when this runs.
		fragment.drawerToggle.syncState();
	}
}
