package bw.co.brightlabs.android.shoppingbag.app.activities;

import android.preference.ListPreference;
import android.preference.Preference;

////////////////////////////////////////////////////////////////////////////////////////////
//Summary change listener
////////////////////////////////////////////////////////////////////////////////////////////
final class SummaryChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        CharSequence summary = null;
        // value must be non-null, because toString is called on it.
        String stringValue = value.toString();
        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            ListPreference listPreference = (ListPreference) preference;
            // An unknown value gives index -1 and leaves summary null, which clears the summary.
            int index = listPreference.findIndexOfValue(stringValue);
            // Set the summary to reflect the new value.
            if (index >= 0) {
                summary = listPreference.getEntries()[index];
            }
        } else {
            summary = stringValue;
        }
        preference.setSummary(summary);
        // Returning true lets the new value be saved.
        return true;
    }
}
