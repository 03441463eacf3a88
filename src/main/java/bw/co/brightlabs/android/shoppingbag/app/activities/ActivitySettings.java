package bw.co.brightlabs.android.shoppingbag.app.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

import java.util.List;

/**
 * The Preference calls on the activity itself (addPreferencesFromResource, findPreference) are
 * deprecated, so the warning is silenced for the whole class.
 */
@SuppressWarnings("deprecation")
public class ActivitySettings extends PreferenceActivity {

    /**
     * One stateless listener instance serves every preference bound through bindSummaryListener.
     */
    private static Preference.OnPreferenceChangeListener summaryListener = new SummaryChangeListener();


    /**
     * Single pane on devices older than Honeycomb or on screens smaller than xlarge. In that case
     * loadPreferences builds the whole list and no headers are used.
     */
    private static boolean useSinglePane(Context context) {
        final int version = Build.VERSION.SDK_INT;
        return version < Build.VERSION_CODES.HONEYCOMB || !isLargeScreen(context);
    }

    /**
     * Masks the size bits of screenLayout. True only for xlarge or larger size classes.
     */
    private static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }



    //bind summary listener on specified preference
    private static void bindSummaryListener(Preference preference) {
        preference.setOnPreferenceChangeListener(summaryListener);
        final String key = preference.getKey();
        // A change listener fires only on later edits, so it is run once here with the stored
        // value to show the current summary. "" is passed when nothing is stored.
        summaryListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                .getString(key, ""));

    }

    //bind currency symbol change listener to country list preference
    static void bindCurrencySummary(ListPreference target, ListPreference src) {
        Preference.OnPreferenceChangeListener listener = new CountryChangeListener(src, target);
        src.setOnPreferenceChangeListener(listener);
        // Runs once with the stored country so the currency selection and both summaries match it
        // when the screen opens.
        listener.onPreferenceChange(src, PreferenceManager.getDefaultSharedPreferences(src.getContext())
                .getString(src.getKey(), ""));
    }

    //bind listeners that keep the radius summary in step with the distance unit
    static void bindRadiusSummary(ListPreference radius, ListPreference unit) {
        final Preference.OnPreferenceChangeListener unitListener = new UnitChangeListener(unit, radius);
        final Preference.OnPreferenceChangeListener radiusListener = new RadiusChangeListener(unit, radius);
        //unit change updates unit and radius summaries
        unit.setOnPreferenceChangeListener(unitListener);
        unitListener.onPreferenceChange(unit, PreferenceManager.getDefaultSharedPreferences(unit.getContext())
                .getString(unit.getKey(), ""));
        //radius change updates radius summary
        radius.setOnPreferenceChangeListener(radiusListener);
        // Must run after the unit call above, because it appends the unit list's summary and that
        // call sets it. For example, radius entry "5" and unit entry "km" give "5 km".
        radiusListener.onPreferenceChange(radius, PreferenceManager.getDefaultSharedPreferences(radius.getContext())
                .getString(radius.getKey(), ""));
    }

    //set version number
    static void setVersionSummary(Preference preference, PackageInfo info) {
        // With null info, the summary from the XML stays as it is.
        if (info != null) {
            preference.setSummary("Version: " + info.versionName);
        }
    }

    /**
     * In multi-pane mode nothing is loaded here; each fragment below loads and binds its own part.
     */
    private void loadPreferences() {
        if (useSinglePane(this)) {
            addPreferencesFromResource(R.xml.pref_general);

            //locale header
            PreferenceCategory category = new PreferenceCategory(this);
            category.setTitle(R.string.pref_header_locale);
            // Each category is added before its XML, so its title heads the preferences that
            // follow on the single screen.
            getPreferenceScreen().addPreference(category);
            addPreferencesFromResource(R.xml.pref_locale);

            //search options header
            category = new PreferenceCategory(this);
            category.setTitle(R.string.pref_header_search);
            getPreferenceScreen().addPreference(category);
            addPreferencesFromResource(R.xml.pref_search);

            //about header
            category = new PreferenceCategory(this);
            category.setTitle(R.string.pref_header_about);
            getPreferenceScreen().addPreference(category);
            addPreferencesFromResource(R.xml.pref_about);

            // Bind the summaries of EditText/List preferences to their values. When their values change,
            // their summaries are updated automatically, or any other bind they need to their values
            bindSummaryListener(findPreference("BL_DISPLAY_NAME"));
            // set currency symbol
            final ListPreference country = (ListPreference) findPreference("BL_COUNTRY_ID");
            // The country and currency lists are matched by index, so both must be taken from the
            // same screen.
            bindCurrencySummary((ListPreference) findPreference("BL_CURRENCY_SYMBOL"), country);
            // set radius summary
            final ListPreference distUnit = (ListPreference) findPreference("BL_DISTANCE_SCALE");
            bindRadiusSummary((ListPreference) findPreference("BL_SEARCH_RADIUS"), distUnit);
            // set app version
            PackageInfo info = null;
            try {
                // Flag 0 asks only for basic package info, which includes versionName. On failure
                // the error is logged and info stays null.
                info = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                ShoppingUtils.logError(e.getMessage());
            }
            setVersionSummary(findPreference("BL_APP_VERSION"), info);
            bindSummaryListener(findPreference("BL_DEVELOPED_BY"));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        // In single-pane mode no headers are loaded; loadPreferences fills the screen instead.
        if (!useSinglePane(this)) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }
    }

    @Override
    public boolean onIsMultiPane() {
        // Multi-pane only for Honeycomb or newer on xlarge screens. This must agree with
        // useSinglePane so that headers and fragments match.
        return isLargeScreen(this) && !useSinglePane(this);
    }

    /**
     * Newer Android opens a header's fragment only when this accepts it: the four below.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return fragmentName.startsWith(ActivitySettings.class.getName() + "$");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadPreferences();
    }

    @Override
    protected void onStop() {
        super.onStop();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Records that the settings screen has been left at least once. The key is written only if
        // it is absent, and apply() saves it asynchronously.
        if(!preferences.contains("BL_INIT_SETTINGS")){
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.putBoolean("BL_INIT_SETTINGS", true);
            preferencesEditor.apply();
        }
    }

    //This fragment shows general preferences
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            bindSummaryListener(findPreference("BL_DISPLAY_NAME"));
        }
    }

    //This fragment shows locale preferences
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class LocalePreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_locale);
            // Bind the summaries of EditText/List preferences to their values. When their values change,
            // their summaries are updated automatically, or any other bind they need to their values
            final ListPreference country = (ListPreference) findPreference("BL_COUNTRY_ID");
            bindCurrencySummary((ListPreference) findPreference("BL_CURRENCY_SYMBOL"), country);
        }
    }

    //This fragment shows search options preferences
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class SearchPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_search);
            // bind unit listener
            // Bind the summaries of EditText/List preferences to their values. When their values change,
            // their summaries are updated automatically, or any other bind they need to their values
            final ListPreference distUnit = (ListPreference) findPreference("BL_DISTANCE_SCALE");
            bindRadiusSummary((ListPreference) findPreference("BL_SEARCH_RADIUS"), distUnit);
        }
    }

    //This fragment shows about preferences
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class AboutPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_about);
            PackageInfo info = null;
            try {
                // On failure the version summary keeps its XML value.
                info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                ShoppingUtils.logError(e.getMessage());
            }
            setVersionSummary(findPreference("BL_APP_VERSION"), info);
            bindSummaryListener(findPreference("BL_DEVELOPED_BY"));
        }
    }
}
