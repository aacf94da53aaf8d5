/*
 * Builds the settings screen from the prefs XML, and its values land in the app's default
 * SharedPreferences, where the tests seed and read them.
 */
package tw.caldanor.mympro_ad;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class PrefsActivity extends PreferenceActivity {
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
    }
}
