/*
 * Builds the three kinds of setting for SettingsAdapter. Each title is the entry of the
 * settings_array resource at the setting's index, so that array's order must match the indices
 * SettingsAdapter passes. Spinner values come from resource arrays, except the keyboard sizes,
 * which are generated.
 */
package pl.weldevo.pianos.settings;

import android.content.res.Resources;

import pl.weldevo.pianolessonsbeethoven.R;

class SettingFactory {
    public static Setting createNumberSetting(int index, SettingsAdapter adapter) {
        final Resources resources = adapter.getResources();
        // Fifteen sizes, 10 to 24. Position i means size i + 10, as NumberSetting and getKeyboardSize
        // expect.
        final String[] sizes = new String[15];
        for (int i = 0; i < 15; i++) {
            sizes[i] = Integer.toString(i + 10);
        }
        return new NumberSetting(getSettingTitles(resources)[index], sizes, index, adapter);
    }

    public static Setting createLanguageSetting(int index, SettingsAdapter adapter) {
        final Resources resources = adapter.getResources();
        // Spinner positions follow languages_array, which LanguageSetting maps to codes by the
        // same position.
        return new LanguageSetting(getSettingTitles(resources)[index], resources.getStringArray(R.array.languages_array), index, adapter);
    }

    public static Setting createBooleanSetting(int index, SettingsAdapter adapter) {
        final Resources resources = adapter.getResources();
        return new BooleanSetting(getSettingTitles(resources)[index], resources.getStringArray(R.array.boolean_array), index, adapter);
    }

    private static String[] getSettingTitles(Resources resources) {
        // The titles are read from resources again on every call; nothing is cached.
        return resources.getStringArray(R.array.settings_array);
    }
}
