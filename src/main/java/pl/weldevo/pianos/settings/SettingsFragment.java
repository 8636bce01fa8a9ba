/*
 * Shows a settings list and a button for resetting ad consent. The adapter must be supplied
 * through setAdapter before onCreateView runs, because the stored adapter is given to the list
 * right after ButterKnife binds the views.
 */
package pl.weldevo.pianos.settings;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import pl.weldevo.ads.AdsConsent;
import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.PianoActivity;

public class SettingsFragment extends Fragment {



    private SettingsAdapter adapter;
    private Unbinder unbinder;







    @BindView(R.id.settingsListView)
    ListView settingsListView;

    @BindView(R.id.resetAdsButton)
    TextView resetAdsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        settingsListView.setAdapter(adapter);
        // The reset button appears only when AdsConsent allows a reset; otherwise GONE removes it
        // from the layout entirely.
        if (AdsConsent.canResetAds())
        {
            resetAdsButton.setVisibility(View.VISIBLE);
            resetAdsButton.setOnClickListener(view -> AdsConsent.resetAds(getActivity(), PianoActivity.class));
        }
        else
            resetAdsButton.setVisibility(View.GONE);

        return rootView;
    }


    public void setAdapter(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the unbinder created in onCreateView to null the bound view fields, so they are not
        // kept once the fragment's view is gone.
        unbinder.unbind();
    }
}
