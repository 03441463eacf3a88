/*
 * Ties the currency list to the country list: a country change sets the country summary and
 * selects the currency entry at the same position, so both lists must share one order.
 */
package bw.co.brightlabs.android.shoppingbag.app.activities;

import android.preference.ListPreference;
import android.preference.Preference;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

final class CountryChangeListener implements Preference.OnPreferenceChangeListener{

    final ListPreference sourceList;
    final ListPreference targetList;

    CountryChangeListener(ListPreference src, ListPreference target){
        sourceList = src;
        targetList = target;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        final String stringValue = value.toString();
        CharSequence summary = null;
        int index = sourceList.findIndexOfValue(stringValue);
        // Set the summary to reflect the new value.
        if (index >= 0) {
            summary = sourceList.getEntries()[index];
        }

        preference.setSummary(summary);
        //set currency symbol
        targetList.setValueIndex(index);
        targetList.setSummary(targetList.getEntries()[index]);
        // Publishes the chosen currency value in a static field, on every country change and once
        // when the listener is bound.
        ShoppingUtils.prefix = targetList.getValue();
        return true;
    }
}
