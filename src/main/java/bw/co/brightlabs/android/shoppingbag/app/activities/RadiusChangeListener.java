/*
 * Shows the chosen search radius with the distance unit appended; for example, radius entry 10 and
 * unit summary miles give the summary 10 miles.
 */
package bw.co.brightlabs.android.shoppingbag.app.activities;

import android.preference.ListPreference;
import android.preference.Preference;

final class RadiusChangeListener implements Preference.OnPreferenceChangeListener {

    final ListPreference sourceList;
    final ListPreference targetList;

    RadiusChangeListener(ListPreference src, ListPreference target) {
        sourceList = src;
        targetList = target;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        final String stringValue = value.toString();
        // Reads the unit's current summary, so the unit listener must run first, as
        // bindRadiusSummary arranges.
        final CharSequence unit = sourceList.getSummary();
        int index = targetList.findIndexOfValue(stringValue);
        // Set the summary to reflect the new value.
        final String summary = index >= 0 ? targetList.getEntries()[index] + " " + unit : null;
        preference.setSummary(summary);
        return true;
    }
}
