/*
 * Lists the language, keyboard size and subtitles settings as rows with a spinner, stores their
 * values in one private SharedPreferences file, and forwards changes to PianoActivity. It also
 * swaps the settings, about and more-apps fragments into one container layout, sets the title
 * text, and closes them on back. Each setting's position is stored under the key prefix plus its
 * index. The language code is also stored on its own, so getLanguage can read it from any Context.
 */
package pl.weldevo.pianos.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.MoreAppsFragment;
import pl.weldevo.pianos.PianoActivity;
import pl.weldevo.pianos.PianoApplication;

public class SettingsAdapter extends ArrayAdapter<Setting> {
    private static final String PREFS_SETTINGS_NAME = "SettingsManager";
    private static final String LANGUAGES_KEY = "LANGUAGES_KEY";
    /**
     * Per-setting keys are this prefix plus the index, for example KEY_PREFIX1 for the keyboard
     * size.
     */
    private static final String PREFS_SETTINGS_KEY_PREFIX = "KEY_PREFIX";
    private static final int PREFS_KEYBOARD_SIZE_VALUE_INDEX = 1;
    private static final int PREFS_SUBTITLES_VALUE_INDEX = 2;

    private final PianoActivity activity;
    private final List<Setting> settings;
    private final FrameLayout container;
    private final TextView titleView;
    private AboutFragment aboutFragment;
    private MoreAppsFragment moreAppsFragment;
    private SettingsFragment settingsFragment;

    public SettingsAdapter(PianoActivity pianoActivity, FrameLayout container, TextView title) {
        super(pianoActivity, 0);
        this.activity = pianoActivity;
        this.container = container;
        this.titleView = title;

        settings = createSettings();
        addAll(settings);
    }

    public static int getDefaultKeyboardSize() {
        final PianoApplication application = PianoApplication.getPianoApplication();
        final Context baseContext = application.getBaseContext();
        final Resources resources = baseContext.getResources();

        // The method is static, so it reads resources through the application rather than an
        // activity: 18 keys on tablets, 14 otherwise.
        return resources.getBoolean(R.bool.isTablet) ? 18 : 14;
    }

    public static String getLanguage(Context context) {
        final SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS_NAME, Context.MODE_PRIVATE);
        final String systemLocale = context.getString(R.string.language_code);

        // The null default tells a stored language apart from none; with none stored, the resource
        // language code is returned.
        final String savedLocale = settings.getString(LANGUAGES_KEY, null);

        return savedLocale != null ? savedLocale : systemLocale;
    }

    private List<Setting> createSettings() {
        final List<Setting> settings = new ArrayList<>();
        // List order sets the row order in getView; the index passed selects the title and the
        // preference key.
        settings.add(SettingFactory.createLanguageSetting(0, this));
        settings.add(SettingFactory.createNumberSetting(PREFS_KEYBOARD_SIZE_VALUE_INDEX, this));
        settings.add(SettingFactory.createBooleanSetting(PREFS_SUBTITLES_VALUE_INDEX, this));

        return settings;
    }

    private void saveLanguage(String language) {
        activity
                .getSharedPreferences(PREFS_SETTINGS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(LANGUAGES_KEY, language)
                .apply();
    }

    public boolean isPianoSubtitlesOn() {
        // A default of 0 means off, matching BooleanSetting's default position.
        return getSetting(PREFS_SUBTITLES_VALUE_INDEX, 0) == 1;
    }


    public Resources getResources() {
        return activity.getResources();
    }

    /**
     * Returns defaultValue when nothing has been stored. Values written by putSetting's apply are
     * visible here at once.
     */
    public int getSetting(int settingIndex, int defaultValue) {
        return activity
                .getSharedPreferences(PREFS_SETTINGS_NAME, Context.MODE_PRIVATE)
                .getInt(PREFS_SETTINGS_KEY_PREFIX + settingIndex, defaultValue);
    }

    public int getKeyboardSize() {
        // The stored position plus 10. With nothing stored on a phone, the default 14 - 10 = 4 is
        // read back as 14.
        return getSetting(PREFS_KEYBOARD_SIZE_VALUE_INDEX, getDefaultKeyboardSize() - 10) + 10;
    }

    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A fresh row is inflated on every call, ignoring convertView, and its spinner is bound
        // again each time.
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View settingView = inflater.inflate(R.layout.settings_element, parent, false);
        final TextView textView = settingView.findViewById(R.id.settingElementTextView);
        final Setting setting = settings.get(position);

        textView.setText(setting.getTitle());

        final Spinner spinner = settingView.findViewById(R.id.settingElementSpinner);
        setting.bindSpinner(spinner);

        return settingView;
    }

    /**
     * Closes the about page first, then more apps, then settings; only one is removed per call.
     * Returns true when one was closed, and false so the caller can handle back itself.
     */
    public boolean onBackPressed() {
        if (aboutFragment != null) {
            container.setVisibility(View.INVISIBLE);
            final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(aboutFragment);
            transaction.commit();
            aboutFragment = null;
            // The about and more-apps branches reset the title to settings; closing settings
            // leaves the title unchanged.
            titleView.setText(R.string.settings);
            return true;
        } else if (moreAppsFragment != null) {
            container.setVisibility(View.INVISIBLE);
            final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(moreAppsFragment);
            transaction.commit();
            moreAppsFragment = null;
            titleView.setText(R.string.settings);
            return true;
        } else if (settingsFragment != null) {
            container.setVisibility(View.INVISIBLE);
            final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(settingsFragment);
            transaction.commit();
            settingsFragment = null;
            return true;
        }

        return false;
    }

    /**
     * Takes the keyboard size itself, not the spinner position; NumberSetting adds the 10.
     */
    public void setKeyboardSize(int value) {
        activity.setVisibleKeys(value);
    }

    public void setLanguage(String language) {
        // Applies the code to the activity, then keeps it under LANGUAGES_KEY for getLanguage.
        activity.setLanguage(language);
        saveLanguage(language);
    }

    public void setPianoSubtitles(boolean value) {
        activity.setPianoSubtitles(value);
    }

    public void showMoreApps() {
        titleView.setText(R.string.more_apps);
        // The field marks this page as open for onBackPressed.
        moreAppsFragment = new MoreAppsFragment();
        container.setVisibility(View.VISIBLE);
        final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // replace puts the page into the settingsFragmentLayout container, taking the place of
        // whatever was shown there.
        transaction.replace(R.id.settingsFragmentLayout, moreAppsFragment);
        transaction.commit();
    }

    public void reloadSounds() {
        activity.getSoundsManager().reload();
    }

    public void putSetting(int settingIndex, int value) {
        activity
                .getSharedPreferences(PREFS_SETTINGS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(PREFS_SETTINGS_KEY_PREFIX + settingIndex, value)
                .apply();
    }

    public void showAbout() {
        titleView.setText(R.string.about_title);
        aboutFragment = new AboutFragment();
        container.setVisibility(View.VISIBLE);
        final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settingsFragmentLayout, aboutFragment);
        transaction.commit();
    }

    public void showSettings() {
        titleView.setText(R.string.settings);
        settingsFragment = new SettingsFragment();
        // The fragment gets this adapter before the transaction is committed.
        settingsFragment.setAdapter(this);
        container.setVisibility(View.VISIBLE);
        final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settingsFragmentLayout, settingsFragment);
        transaction.commit();
    }

    @Override
    public boolean hasStableIds() {
        // ArrayAdapter uses positions as item ids, and the settings list is filled once in the
        // constructor and not changed afterwards.
        return true;
    }
}
