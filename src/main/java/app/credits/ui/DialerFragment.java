/*
 * Inflates the dialer layout and, while building its view, marks tab 1 as selected in the hosting
 * MainActivity.
 */
package app.credits.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import another.caller.id.changer.R;
import another.caller.id.changer.newui.MainActivity;

/**
 * The home screen that the other screens fall back to.
 */
public class DialerFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_dialer, container, false);
        ((MainActivity) getActivity()).updateTabColors(1);
        return rootView;
    }
}
