/*
 * Reacts to a change of distance unit by updating the unit summary and rebuilding the radius
 * summary from the radius's current entry plus the new unit name.
 */
package bw.co.brightlabs.android.shoppingbag.app.activities;

import android.preference.ListPreference;
import android.preference.Preference;

final class UnitChangeListener implements Preference.OnPreferenceChangeListener {

    final ListPreference sourceList;
    final ListPreference targetList;

    UnitChangeListener(ListPreference src, ListPreference target) {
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
        // Uses the looked-up entry rather than the unit's stored value, which is not yet saved
        // while this listener runs.
        preference.setSummary(summary);
        //get target index
        index = targetList.findIndexOfValue(targetList.getValue());
        //set unit
        final String radiusSummary = targetList.getEntries()[index] + " " + summary;
        targetList.setSummary(radiusSummary);
        return true;
    }
}
