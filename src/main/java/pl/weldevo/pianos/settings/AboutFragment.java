/*
 * Shows the about page from a layout, where tapping the logo opens the link stored in string
 * resources through LinkOpener.
 */
package pl.weldevo.pianos.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.util.links.LinkOpener;

import pl.weldevo.pianolessonsbeethoven.R;

public class AboutFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.about_fragment, container, false);
        rootView.findViewById(R.id.logoWeldevoImageView).setOnClickListener(v -> LinkOpener.openLink(getActivity(),
                getString(R.string.pianos_www_link)));
        return rootView;
    }
}
