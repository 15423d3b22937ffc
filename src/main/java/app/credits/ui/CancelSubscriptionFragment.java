/*
 * Shows the "ct" config text as the title and the "cs" text as the details, then marks tab 2
 * through MainActivity.updateTabColors. When setupConfig or "ct" is absent, it returns the bare
 * layout with no text set and no tab change.
 */
package app.credits.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import another.caller.id.changer.R;
import another.caller.id.changer.newui.MainActivity;

public class CancelSubscriptionFragment extends Fragment {
    public TextView subscriptionDetailsText;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cancel_cid_sub, container, false);
        TextView cancelTextTitle = (TextView) rootView.findViewById(R.id.cancel_title_sc_txt);

        subscriptionDetailsText = (TextView) rootView.findViewById(R.id.cancel_sub_sc_dets);

        // This early return skips both the activity check and the tab update below.
        if (MainActivity.setupConfig == null || MainActivity.setupConfig.get("ct") == null) {
            return rootView;
        } else {
            // "cs" is not null-checked.
            cancelTextTitle.setText(MainActivity.setupConfig.get("ct").getText());
            subscriptionDetailsText.setText(MainActivity.setupConfig.get("cs").getText());
        }


        // The check runs only after the texts are set. Without an activity it applies the same
        // pop-or-DialerFragment rule as BuyCidCreditsFragment.popOrShowHome.
        if (getActivity() == null) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0 && !fragmentManager.isStateSaved()) {
                fragmentManager.popBackStack();
            } else {
                replaceFragment(new DialerFragment(), false);
            }
            return rootView;
        }

        ((MainActivity) getActivity()).updateTabColors(2);

        return rootView;
    }

    /**
     * This replaces the content of R.id.frameLayout, optionally adds the change to the back stack,
     * and commits it asynchronously.
     */
    private void replaceFragment(Fragment fragment, Boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        if (addToBackStack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
