package bw.co.brightlabs.android.shoppingbag.app.navigationdrawer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
     * Shared preference key that tracks whether the user has opened the drawer manually.
     */
    static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private View fragmentContainerView;

    /**
     * Index of the remembered drawer item; selectItem never stores Search (1) or Settings (3)
     * here, so saving and restoring only ever brings back Home or Shopping List.
     */
    private int currentPosition = 0;
    private boolean fromSavedState;
    boolean userLearnedDrawer;
    
    List items;
    
    /**
     * Replaced on every setUpAdapter call, so it refers to the most recently created adapter.
     */
    public static NavigationDrawerAdapter adapter;
    
    /**
     * The hosting activity must be an ActionBarActivity, or this cast throws ClassCastException.
     */
    private ActionBar getActionBar() {
    	return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }
    
    /**
     * Needs drawerListView to be inflated first. It also replaces items, so afterwards items and
     * the adapter's list are the same list.
     */
    public void setUpAdapter() {
    	
    	items = createDrawerItems();
        adapter = new NavigationDrawerAdapter(getActionBar().getThemedContext(), items);
        drawerListView.setAdapter(adapter);
    }

	/**
	 * This is the only place drawerToggle is assigned. onConfigurationChanged,
	 * onOptionsItemSelected and SyncStateRunnable all dereference it, so this must run before any
	 * of them.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        
        // enable ActionBar app icon to behave as action to toggle nav drawer
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.

        drawerToggle = new NavigationDrawerToggle(
        		this,
                getActivity(),
                drawerLayout,
                R.drawable.ic_drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        
        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!userLearnedDrawer && !fromSavedState) {
            // The drawer opens by itself only while the user has never opened it manually and the
            // fragment is not being restored.
            drawerLayout.openDrawer(fragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        drawerLayout.post(new SyncStateRunnable(this));

        // The toggle receives open and close events, which is how the learned flag gets persisted.
        drawerLayout.setDrawerListener(drawerToggle);
    }

	/**
	 * Item order is fixed: 0 Home, 1 Search, 2 Shopping List, 3 Settings. selectItem,
	 * refreshShoppingListItem and the notification extra rely on these indices. The Shopping List
	 * badge equals the cached list length, and 0 shows no badge.
	 */
	public List createDrawerItems() {
		
		// create items
		List items = new ArrayList();
		
		// home item
		items.add(new NavigationDrawerItem(this, "Home", R.drawable.ic_action_important));
		
		// search item
		items.add(new NavigationDrawerItem(this, "Search", R.drawable.ic_action_search_blue));
		
		// get shopping list data
		JSONArray cachedShoppingList = ShoppingUtils.getShoppingList(getActivity());
		int shoppingListCount = cachedShoppingList.length();
		
		// shopping list item
		items.add(new NavigationDrawerItem(this, "Shopping List", R.drawable.ic_action_shopping_list, true, shoppingListCount));
		
		// settings item
		items.add(new NavigationDrawerItem(this, "Settings", R.drawable.ic_action_settings, true));
		
		// return items
		return items;
	}
	
	/**
	 * Overwrites index 2 in the adapter's own list, which is also items after setUpAdapter. The
	 * count is recomputed from the cached shopping list.
	 */
	public void refreshShoppingListItem() {
		// get shopping list data
		JSONArray cachedShoppingList = ShoppingUtils.getShoppingList(getActivity());
		int shoppingListCount = cachedShoppingList.length();
		
		// get the adapter
		NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) drawerListView.getAdapter();
		// update item
		adapter.items.set(2, new NavigationDrawerItem(this, "Shopping List", R.drawable.ic_action_shopping_list, true, shoppingListCount));
	}
	
	final void selectItem(int position) {
		// Search and Settings are reported to the callbacks but not remembered as the current
		// position.
		if(position != 3 && position != 1) {
			currentPosition = position;
		}
		
        // onCreate calls this before the list and the layout exist, so these guards still let the
        // selection reach the callbacks.
        if (null != drawerListView) {
            drawerListView.setItemChecked(position, true);
        }
        // The drawer closes on a choice made while resumed, not on onStart's restore, which would
        // close the drawer that setUp opened for a user who has not learned it yet.
        if (null != drawerLayout && isResumed()) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        if (null != callbacks) {
        	// position must be a valid index into items, which holds four entries.
        	String itemTitle = ((NavigationDrawerItem)items.get(position)).getTitle();
            callbacks.onNavigationDrawerItemSelected(position, itemTitle);
        }
    }

    /**
     * @return whether the drawer is open.
     */
    public boolean isDrawerOpen() {
        // Returns false until setUp has supplied the layout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so that onOptionsItemSelected receives home-button presses and can pass them to
        // the toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity must implement NavigationDrawerCallbacks; the rethrown exception states
            // that requirement.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Requires setUp to have run, because drawerToggle is dereferenced without a check.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // A restored position also sets fromSavedState, which stops the drawer from auto-opening
        // in setUp.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            fromSavedState = true;
        }
        
        // create the drawer items
        items = createDrawerItems();

        // Select either the default item (0) or the last selected item.
        selectItem(currentPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        drawerListView = (ListView) inflater.inflate(R.layout.navigation_drawer_fragment, container, false);
        drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));
        
        // populate the adapter
        setUpAdapter();
        
        // register the data set observer
        adapter.registerDataSetObserver(new FragmentDataObserver(this));
        
        // Re-checks the restored row, since onCreate's selectItem ran before the list existed.
        drawerListView.setItemChecked(currentPosition, true);
        
        return drawerListView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, selectItem skips the callback.
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Forward the selected item to the drawer toggle component.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
    
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// This only covers instance-state restores. onStop also writes the position to preferences
    	// so it survives a full restart.
    	outState.putInt(STATE_SELECTED_POSITION, currentPosition);
    }
    
    @Override
    public void onStart() {
    	
    	super.onStart();
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    	
    	// get the intent extras
    	Intent callerIntent = getActivity().getIntent();
    	Bundle callerBundle = null;
    	// The notification bundle takes priority over the stored preference. Once used, the intent
    	// is cleared, so later onStart calls get a null intent and fall back to preferences.
    	if(callerIntent != null) {
    		callerBundle = callerIntent.getBundleExtra("bw.co.brightlabs.android.shoppingbag.NAV_DRAWER_INTENT_EXTRA");
    	}
    	
		// check if the activity is being created from a notification
		if(callerBundle != null) {
			// move to the specified position (but if no extra was found, use the current position)
			currentPosition = callerBundle.getInt("bw.co.brightlabs.android.shoppingbag.NAV_DRAWER_POSITION_EXTRA", currentPosition);
			
			// remove the data, since we've used it
			getActivity().setIntent(null);
		} else {
			/* there's no notification so load the last active item from the 
			 * stored preferences, if there's a stored value.
			 */
			if(prefs.contains(STATE_SELECTED_POSITION)) {
		    	// Without a notification bundle, the preference written in onStop overrides any
		    	// position restored in onCreate.
		    	currentPosition = prefs.getInt(STATE_SELECTED_POSITION, currentPosition);
		    }
		}
		
    	// move to the specified location
    	selectItem(currentPosition);
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	/* store the last selection to the shared preferences so we can load it when the activity is 
    	 * loaded again.
    	 */
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor edit = prefs.edit();
        // The value is read back in onStart.
        edit.putInt(STATE_SELECTED_POSITION, currentPosition);
        edit.apply();
    }
}
