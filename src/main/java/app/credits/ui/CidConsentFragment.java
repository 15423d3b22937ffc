/*
 * Presents an agree-or-cancel screen. Agreeing hands control to MainActivity.onConsentGiven, while
 * cancelling finishes the activity and then ends the whole process.
 */
package app.credits.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import another.caller.id.changer.R;
import another.caller.id.changer.newui.MainActivity;

public class CidConsentFragment extends Fragment {
    public Button agreeButton;
    public Button cancelButton;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment after a
     * configuration change or process restore.
     */
    public CidConsentFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_cid_consent, container, false);

        agreeButton = ((Button) rootView.findViewById(R.id.button_cid_agree));

        cancelButton = ((Button) rootView.findViewById(R.id.button_cid_cancel));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // finish closes the activity, and System.exit(0) then terminates the process, so
                // no other component keeps running after a refusal.
                getActivity().finish();
                System.exit(0);
            }
        });

        // The cast requires the host activity to be MainActivity.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                ((MainActivity) getActivity()).onConsentGiven();
            }
        });
        return rootView;
    }
}
