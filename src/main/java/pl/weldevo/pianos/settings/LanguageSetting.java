/*
 * Language setting whose spinner positions line up with the language codes array. A change applies
 * the matching code through the adapter and saves the position.
 */
package pl.weldevo.pianos.settings;

import pl.weldevo.pianolessonsbeethoven.R;

class LanguageSetting extends Setting {
    LanguageSetting(String title, String[] values, int index, SettingsAdapter settingsAdapter) {
        super(title, values, index, settingsAdapter);
    }

    @Override
    protected int getDefaultIndex() {
        // Defaults to the position of the resource language code in the codes array, or to 0 if no
        // entry matches.
        final String languageCode = getAdapter().getResources().getString(R.string.language_code);
        final String[] languageCodes = getAdapter().getResources().getStringArray(R.array.languages_codes_array);

        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(languageCode)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onValueChanged(int newValue) {
        final String[] languageCodes = getAdapter().getResources().getStringArray(R.array.languages_codes_array);
        getAdapter().setLanguage(languageCodes[newValue]);
        saveValue(newValue);
    }
}
