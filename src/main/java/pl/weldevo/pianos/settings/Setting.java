/*
 * Base for a spinner-backed setting. The chosen position is stored under the setting's index
 * through SettingsAdapter. Subclasses give the default position and react to changes, and
 * bindSpinner wires a spinner to both.
 */
package pl.weldevo.pianos.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import pl.weldevo.pianolessonsbeethoven.R;

public abstract class Setting {
    private final int index;
    private final SettingsAdapter adapter;
    private String title;
    private String[] values;
    private int selectedIndex;

    Setting(String title, String[] values, int index, SettingsAdapter adapter) {
        this.title = title;
        this.values = values;
        this.index = index;
        this.adapter = adapter;
    }

    private int loadSavedValue() {
        // The default index is used only when nothing has been stored for this index.
        return adapter.getSetting(index, getDefaultIndex());
    }

    public String getTitle() {
        return title;
    }

    SettingsAdapter getAdapter() {
        return adapter;
    }

    void saveValue(int value) {
        adapter.putSetting(index, value);
    }

    void bindSpinner(Spinner spinner) {
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(spinner.getContext(), R.layout.spinner_item, values);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        // The saved position is loaded and selected before the listener is set.
        selectedIndex = loadSavedValue();
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Callbacks that report the position already held, such as the one Spinner sends
                // after setSelection, are ignored. This way onValueChanged runs only on a real
                // change.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    onValueChanged(selectedIndex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    protected int getDefaultIndex() {
        return 0;
    }

    protected abstract void onValueChanged(int newValue);
}
