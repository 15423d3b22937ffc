/*
 * Builds a trial offer screen from the text entries in the static MainActivity.setupConfig map and
 * the store's product details for the trial product. onCreateView inflates the layout and checks
 * every view it fills and every config key it reads. If any check fails, it sets the activity's
 * purchaseCount to 0 and navigates away before returning the unfilled view. On success it fills
 * the title and five details by substituting the [*], [$$] and [$] placeholders, then wires a buy
 * button and a cancel button that both set purchaseCount to -1. Navigation goes through goBack,
 * which falls back to showFragment with a DialerFragment.
 */
package app.credits.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import another.caller.id.changer.R;
import another.caller.id.changer.newui.MainActivity;

import com.android.billingclient.api.SkuDetails;
import app.billing.PriceFormatter;

public class TrialFragment extends Fragment {
    public TextView creditsTitle;
    public TextView detailOne;
    public TextView detailTwo;
    public TextView detailThree;
    public TextView detailFour;
    public TextView detailFive;

    /**
     * Pops the back stack only when it holds an entry and state is not yet saved, because popping
     * after state is saved throws IllegalStateException. Otherwise it swaps in a DialerFragment
     * without recording a back stack entry.
     */
    public void goBack(){
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStack();
        }else{
            showFragment(new DialerFragment(), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The text view fields stay null until this runs, so nothing else should read them before
        // onCreateView.
        View v = inflater.inflate(R.layout.fragmen_buy_cid_trial, container, false);
        Button startCidTrialButton = (Button) v.findViewById(R.id.start_trial_cid_button);
        creditsTitle = (TextView) v.findViewById(R.id.credits_cid_title);
        detailOne = (TextView) v.findViewById(R.id.trial_details_cid_1);
        detailTwo = (TextView) v.findViewById(R.id.trial_details_cid_2);
        detailThree = (TextView) v.findViewById(R.id.trial_details_cid_3);
        detailFour = (TextView) v.findViewById(R.id.trial_details_cid_4);
        detailFive = (TextView) v.findViewById(R.id.trial_details_cid_5);

        // With no attached activity, no view is filled and the bare layout reaches the final
        // return.
        if (getActivity() == null) {
            goBack();
        }else{
            // Every failure branch below follows the same pattern: reset purchaseCount to 0, leave
            // via goBack, and return the view early so no listener is attached.
            if (creditsTitle == null || detailOne == null ||
                    detailTwo == null || detailThree == null ||
                    detailFour == null || detailFive == null){
                ((MainActivity) getActivity()).purchaseCount = 0;
                goBack();
                return v;
            }
            if (MainActivity.setupConfig == null){
                ((MainActivity) getActivity()).purchaseCount = 0;
                goBack();
                return v;
            }else{
                // All six text keys must be present because each one is read with getText()
                // further down and would fail on a missing entry.
                if (MainActivity.setupConfig.get("t1") == null ||
                        MainActivity.setupConfig.get("t2") == null ||
                        MainActivity.setupConfig.get("t3") == null ||
                        MainActivity.setupConfig.get("t4") == null ||
                        MainActivity.setupConfig.get("t5") == null ||
                        MainActivity.setupConfig.get("t6") == null){
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    goBack();
                    return v;
                }else{

                    // A null result means the activity has no details for the product named by
                    // p_trial, so the offer cannot be priced.
                    SkuDetails planDetails = ((MainActivity) getActivity()).findSkuDetails(1, MainActivity.setupConfig.get("p_trial").getText());
                    if (planDetails == null) {
                        ((MainActivity) getActivity()).purchaseCount = 0;
                        goBack();
                        return v;
                    }else{
                        if (MainActivity.setupConfig.get("tc") == null || MainActivity.setupConfig.get("tcf") == null){
                            ((MainActivity) getActivity()).purchaseCount = 0;
                            goBack();
                            return v;
                        }else{
                            if (MainActivity.setupConfig.get("p_trial") == null || ((MainActivity) getActivity()).findSkuDetails(1, MainActivity.setupConfig.get("p_trial").getText()) == null){
                                ((MainActivity) getActivity()).purchaseCount = 0;
                                goBack();
                                return v;
                            }else{

                                creditsTitle.setText(MainActivity.setupConfig.get("t1").getText());

                                ((MainActivity) getActivity()).updateTabColors(0);

                                // Each template's [*] marker is filled from tc or tcf: for
                                // example, t2 "Get [*] credits" with tc "50" yields "Get 50
                                // credits". t3 and t4 both take tcf.
                                String detailOneText = MainActivity.setupConfig.get("t2").getText().replace("[*]", MainActivity.setupConfig.get("tc").getText());
                                String detailTwoText = MainActivity.setupConfig.get("t3").getText().replace("[*]", MainActivity.setupConfig.get("tcf").getText());
                                String detailThreeText = MainActivity.setupConfig.get("t4").getText().replace("[*]", MainActivity.setupConfig.get("tcf").getText());

                                //get trial price
                                SkuDetails trialDetails = ((MainActivity) getActivity()).findSkuDetails(1, MainActivity.setupConfig.get("p_trial").getText());
                                // This default survives only when the repeated lookup just below
                                // returns null.
                                String trialPrice = "1.0";
                                if (trialDetails != null){
                                    // The introductory price and its period are joined with
                                    // no separator, so any spacing must already be in those
                                    // values.
                                    trialPrice = trialDetails.json.optString("introductoryPrice") + trialDetails.getIntroductoryPricePeriod();
                                }

                                // Only the first detail gets the [$$] substitution, and it runs
                                // after [*] was already replaced, so a [$$] inside tc would also
                                // be filled.
                                detailOne.setText(detailOneText.replace("[$$]", trialPrice));
                                detailTwo.setText(detailTwoText);
                                detailThree.setText(detailThreeText);

                                // A null result from the formatter aborts the screen even though
                                // every other check has passed.
                                String overallTrialPrice = PriceFormatter.getPrice(MainActivity.setupConfig, "p_trial", MainActivity.skuPrices);

                                String detailFourText = MainActivity.setupConfig.get("t5").getText();

                                if (overallTrialPrice != null){
                                    detailFour.setText(detailFourText.replace("[$]", overallTrialPrice));
                                }else{
                                    ((MainActivity) getActivity()).purchaseCount = 0;
                                    // Unlike the other failure paths, this one skips goBack and
                                    // replaces the screen directly, ignoring any back stack entry.
                                    // Details four and five and both buttons stay unset.
                                    showFragment(new DialerFragment(), false);
                                    return v;
                                }

                                detailFive.setText(MainActivity.setupConfig.get("t6").getText());

                                // The product id is read from setupConfig at click time rather
                                // than captured now, so a config change before the click changes
                                // what is bought.
                                startCidTrialButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((MainActivity) getActivity()).purchaseCount = -1;
                                        String product = MainActivity.setupConfig.get("p_trial").getText();
                                        ((MainActivity) getActivity()).buyCredits(product);
                                    }
                                });

                                // The cancel listener is attached only on the fully successful
                                // path. It sets purchaseCount to -1, as the buy button does,
                                // rather than to the 0 used by the failure paths.
                                Button backButton = (Button) v.findViewById(R.id.cancel_trial_cid_button);
                                backButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((MainActivity) getActivity()).purchaseCount = -1;
                                        goBack();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        return v;
    }
    /**
     * Replaces whatever fragment occupies R.id.frameLayout. addToBackStack is unboxed, so it must
     * not be null. Passing false means the back button cannot return to the replaced screen.
     */
    public final void showFragment(Fragment fragment, Boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        if (addToBackStack){
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }
}
