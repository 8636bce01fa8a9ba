/*
 * Keyboard-size setting that stores the spinner position and applies the position plus 10 as the
 * size.
 */
package pl.weldevo.pianos.settings;

class NumberSetting extends Setting {
    /**
     * Computed once when the class loads: a default size of 14 gives position 4, and 18 gives
     * position 8.
     */
    private static final int defaultValue = SettingsAdapter.getDefaultKeyboardSize() - 10;

    public NumberSetting(String title, String[] values, int index, SettingsAdapter settingsAdapter) {
        super(title, values, index, settingsAdapter);
    }

    @Override
    protected int getDefaultIndex() {
        return defaultValue;
    }

    @Override
    protected void onValueChanged(int newValue) {
        saveValue(newValue);
        getAdapter().setKeyboardSize(newValue + 10);
    }
}
