/*
 * Inflates the settings layout and wires its licence entry to start LicenseActivity from the
 * hosting activity.
 */
package home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.LicenseActivity;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

/**
 * The settings page shown by SettingPrefrence. Its one entry opens the licence screen.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home_settings, container, false);
        view.findViewById(R.id.license_entry).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), LicenseActivity.class)));
        return view;
    }
}
