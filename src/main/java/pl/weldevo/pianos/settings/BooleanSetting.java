/*
 * On/off setting for piano subtitles: position 1 turns them on, any other position turns them off,
 * and the position is saved. The default is position 0.
 */
package pl.weldevo.pianos.settings;

class BooleanSetting extends Setting {
    BooleanSetting(String title, String[] values, int index, SettingsAdapter settingsAdapter) {
        super(title, values, index, settingsAdapter);
    }

    @Override
    protected void onValueChanged(int newValue) {
        getAdapter().setPianoSubtitles(newValue == 1);
        saveValue(newValue);
    }

    @Override
    protected int getDefaultIndex() {
        return 0;
    }
}
