/*
 * Hosts the main screen. A navigation drawer decides what fills R.id.container, the search action
 * opens a SearchFragment, and a location client keeps the latest coordinates in the default
 * SharedPreferences. Each drawer choice does one of three things: it swaps the container fragment,
 * expands the search item kept from onCreateOptionsMenu, or saves an image definition and starts
 * ActivitySettings. The location client and request are built in onCreate only when
 * isPlayServicesAvailable is true. onStart, onStop, onPause and onResume touch the client only
 * behind hasApiClient, so when no client exists all location work is skipped.
 */
package bw.co.brightlabs.android.shoppingbag.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.screens.HomeFragment;
import bw.co.brightlabs.android.shoppingbag.app.screens.SearchFragment;
import bw.co.brightlabs.android.shoppingbag.app.screens.ShoppingListFragment;
import bw.co.brightlabs.android.shoppingbag.app.navigationdrawer.NavigationDrawerFragment;
import bw.co.brightlabs.android.shoppingbag.app.navigationdrawer.NavigationDrawerCallbacks;

import com.google.android.gms.common.api.m;
import com.google.android.gms.common.api.n;
import com.google.android.gms.common.api.o;
import com.google.android.gms.common.api.p;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.g;
import com.google.android.gms.location.h;

public class ActivityMain extends ActionBarActivity
        implements MenuItemCompat.OnActionExpandListener, SearchView.OnQueryTextListener, NavigationDrawerCallbacks,
        o, p, g {
    /**
     * Found by id in onCreate; onCreateOptionsMenu and onMenuItemActionCollapse dereference it.
     */
    private NavigationDrawerFragment navigationDrawerFragment;
    /**
     * Assigned only in onQueryTextSubmit, so it is null until the first search;
     * onMenuItemActionCollapse checks for that.
     */
    SearchFragment searchFragment;
    SearchView searchView;

    // current drawer item title
    CharSequence title;
    /**
     * Kept from onCreateOptionsMenu so that drawer position 1 can expand the search view; it is
     * null until the menu has been built.
     */
    MenuItem searchMenuItem;


    /**
     * Stays null when isPlayServicesAvailable is false.
     */
    protected m apiClient;
    /**
     * Created together with apiClient in buildGoogleApiClient; startLocationUpdates does nothing
     * while it is null.
     */
    protected LocationRequest locationRequest;

    /**
     * Puts the stored title on the action bar. onSectionAttached sets that title after a drawer
     * choice, and this method runs from onCreateOptionsMenu while the drawer is closed.
     */
    void updateTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
    }

    // location

    // connection suspended: reconnect
    @Override
    public void a(int i) {
        apiClient.b();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, String title) {
        // A plain Fragment is the default; cases 0, 2 and the default case replace it with a real
        // screen.
        Fragment fragment = new Fragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean openSearch = false;
        // the settings screen opens unless an item below is handled
        boolean openSettings = true;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // without initial settings, the settings screen is opened
        if (prefs.contains("BL_INIT_SETTINGS")) {
            // For example, position 2 sets a ShoppingListFragment and clears openSettings, so the
            // final else branch swaps it in. Position 3 only breaks and leaves openSettings true,
            // so settings opens.
            switch (position) {
                case 0:
                    // The saved BL_INIT_DATA string is attached under "data" only when that key
                    // exists; otherwise no bundle is set here.
                    boolean hasInitData = prefs.contains("BL_INIT_DATA");
                    fragment = HomeFragment.createHomeFragment(hasInitData);
                    if (hasInitData) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", prefs.getString("BL_INIT_DATA", ""));
                        // The same type as the home LoadingFragment builds, so both keep one tab key.
                        bundle.putString("type", "home");
                        fragment.setArguments(bundle);
                    }
                    openSettings = false;
                    break;
                case 1:
                    openSearch = true;
                    openSettings = false;
                    break;
                case 2:
                    fragment = new ShoppingListFragment();
                    openSettings = false;
                    break;
                case 3:
                    break;
                default:
                    fragment = PlaceholderFragment.newInstance(position, title);
                    openSettings = false;
            }
        }
        // Opening search only expands the menu item: the container keeps its fragment and the
        // stored title is left as it was.
        if (openSearch && (searchMenuItem != null)) {
            MenuItemCompat.expandActionView(searchMenuItem);
        } else if (openSettings) {
            // The image definition is rewritten each time settings is opened from here.
            saveImageDefinition(prefs);
            startActivity(new Intent(ActivityMain.this, ActivitySettings.class));
        } else {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
            // Only stores the title; updateTitle later shows it on the action bar.
            onSectionAttached(title);
        }
    }

    // pick image definition suited for current screen density
    void saveImageDefinition(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        String imageDefinition;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // any other density defaults to "hi"
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
                imageDefinition = "med";
                break;
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                imageDefinition = "lo";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
                imageDefinition = "hi";
                break;
            default:
                imageDefinition = "hi";
                break;
        }
        editor.putString("BL_IMAGE_DEFINITION", imageDefinition);
        editor.apply();
    }

    @Override
    public void a(Location location) {
        // Each location delivered here overwrites the previously stored coordinates.
        saveCoordinates(location);
    }

    // connected callback
    @Override
    public void a(Bundle bundle) {
        // get the recent location
        Location lastLocation = h.b.a(apiClient);
        // save to shared prefs
        saveCoordinates(lastLocation);
        // Updates start even when the last location was null. saveCoordinates skips a null
        // location, so coordinates stored earlier stay in place.
        startLocationUpdates();
    }

    // connection failed callback
    @Override
    public void a(com.google.android.gms.common.a result) {
        ShoppingUtils.logError("Google API Client connection FAIL!.");
    }

    void onSectionAttached(String title) {
        this.title = title;
    }

    void resetTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.app_name);
    }

    /**
     * A null location leaves both keys unchanged. Each value is stored as text through
     * Double.toString, so 12.5 becomes "12.5".
     */
    void saveCoordinates(Location lastLocation) {
        // save to shared preferences in background
        if (lastLocation != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("BL_COORDS_LATITUDE", Double.toString(lastLocation.getLatitude()));
            editor.putString("BL_COORDS_LONGITUDE", Double.toString(lastLocation.getLongitude()));
            editor.apply();
        }
    }

    // Google API client
    protected synchronized void buildGoogleApiClient() {
        // The casts choose between the two a(...) overloads, because this activity is both an o
        // and a p. The client is assigned before createLocationRequest runs.
        apiClient = new n(this)
                .a((o) this)
                .a((p) this)
                .a(h.a)
                .b();
        createLocationRequest();
    }

    boolean isPlayServicesAvailable() {
        return com.google.android.gms.common.e.a(this) == 0;
    }

    boolean hasApiClient() {
        return apiClient != null;
    }

    boolean hasLocationRequest() {
        return locationRequest != null;
    }

    void createLocationRequest() {
        // Replaced on each call; buildGoogleApiClient is its only caller, so the request exists
        // exactly when the client does.
        locationRequest = new LocationRequest();
        locationRequest.a(300000L);
        locationRequest.b(150000L);
        locationRequest.a(102);
    }

    void startLocationUpdates() {
        if (hasLocationRequest()) {
            h.b.a(apiClient, locationRequest, this);
        }
    }

    void stopLocationUpdates() {
        // Dereferences apiClient without a check; its only caller, onPause, checks hasApiClient
        // and d() first.
        h.b.a(apiClient, this);
    }


    /* Activity overrides */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The currency chosen in Settings, also when this starts in a new process.
        ShoppingUtils.prefix = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("BL_CURRENCY_SYMBOL", ShoppingUtils.prefix);

        // setup custom action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.patterned_blue));

        // Starts from the activity title, so updateTitle has a value before any drawer choice.
        title = getTitle();

        // The drawer fragment comes from the layout inflated just above, so it can be looked up
        // and set up right after setContentView.
        navigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        navigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // Any other outcome leaves apiClient and locationRequest null, which makes the lifecycle
        // location hooks do nothing.
        if (isPlayServicesAvailable()) {
            buildGoogleApiClient();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // Stored for drawer position 1; registering this activity routes collapse events to
        // onMenuItemActionCollapse.
        searchMenuItem = menu.findItem(R.id.action_search_);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        // Reattached each time the menu is built, because onQueryTextSubmit removes it.
        searchView.setOnQueryTextListener(this);

        if (navigationDrawerFragment.isDrawerOpen()) {
            // drawer open: show the app name
            resetTitle();
        } else {
            updateTitle();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (searchFragment != null) {
            if (searchFragment.isVisible()) {
                // only if the current visible fragment is the search fragment
                // do we conditionally start synchronizing
                navigationDrawerFragment.onStart();
            }
        }
        // Returning true lets the search item collapse.
        return true;
    }

    /**
     * Returning true lets the search item expand.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // nothing to do
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hasApiClient()) {
            if (apiClient.d()) {
                stopLocationUpdates();
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing does nothing; only a submitted query starts a search.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Queries under three characters, such as "ab", are consumed by returning true and start
        // no search; "abc" goes on.
        if (s.length() < 3) {
            // not interested!
            return true;
        }
        // disable triggering search operations
        searchView.setOnQueryTextListener(null);
        // the search query string
        Bundle bundle = new Bundle();
        // The query reaches the SearchFragment under this key; a fresh fragment is made for every
        // search.
        bundle.putString("BL_SEARCH_QUERY_BUNDLE_HOLDER", s);

        searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        // Each new fragment gets its own SearchViewBinder built around this activity.
        searchFragment.setResultsListener(new SearchViewBinder(this));

        // Replacing R.id.container removes whichever drawer screen was showing, sliding the
        // results in from the right.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.container, searchFragment)
                .commit();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates restart only if a client was built and its d() check holds.
        if (hasApiClient()) {
            if (apiClient.d()) {
                startLocationUpdates();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (hasApiClient()) {
            // Matches c() in onStop; both need the client that onCreate may have built.
            apiClient.b();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (hasApiClient()) {
            // Also while still connecting, so that a connect completing later starts no updates.
            apiClient.c();
        }
    }
}
