/*
 * Binds SettingsFragment's list and reset-button fields to views in an inflated layout and clears
 * them on unbind. findRequiredViewAsType fails if a view is missing or has the wrong type.
 */
package pl.weldevo.pianos.settings;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.weldevo.pianolessonsbeethoven.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.settingsListView = Utils.findRequiredViewAsType(source, R.id.settingsListView, "field 'settingsListView'", ListView.class);
    target.resetAdsButton = Utils.findRequiredViewAsType(source, R.id.resetAdsButton, "field 'resetAdsButton'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // The first call clears target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsListView = null;
    target.resetAdsButton = null;
  }
}
