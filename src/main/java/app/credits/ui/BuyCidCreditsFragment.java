/*
 * Builds a purchase screen with three credit slots and an optional trial row, filling each slot
 * from MainActivity.setupConfig texts with a price from PriceFormatter.getPrice put in place of
 * the "[$]" placeholder. onCreateView runs a long chain of guards. When a required view, config
 * entry or price is missing, most guards reset the activity's purchaseCount to 0 and call
 * popOrShowHome, which pops the back stack or shows DialerFragment. When the "s" entry reads "1",
 * each slot may offer a subscription product instead, based on a lookup against
 * MainActivity.purchaseIds. The chosen product ids are kept in fields that the buy buttons pass to
 * MainActivity.buyCredits; the trial button also sets purchaseCount to -2, which onResume turns
 * into a switch to TrialFragment.
 */
package app.credits.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import another.caller.id.changer.R;
import another.caller.id.changer.newui.MainActivity;

import app.billing.PriceFormatter;
import com.android.billingclient.api.SkuDetails;

public class BuyCidCreditsFragment extends Fragment {
    public View rootView;
    public LinearLayout trialBuyLayout;
    public TextView creditsText1, creditsText2, creditsText3, trialTitleText, trialText, cancelText;

    /**
     * These are filled during onCreateView and read later by the click listeners. price is
     * overwritten by every lookup, so after onCreateView it holds whichever price was fetched
     * last.
     */
    public String price, productId1, productId2, productId3, trialProductId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_buy_cid_credits, container, false);


        TextView creditsTitleText = (TextView) rootView.findViewById(R.id.credits_cid_title);
        creditsText1 = (TextView) rootView.findViewById(R.id.credits_cid_1);
        creditsText2 = (TextView) rootView.findViewById(R.id.credits_cid_2);
        creditsText3 = (TextView) rootView.findViewById(R.id.credits_cid_3);
        trialBuyLayout = (LinearLayout) rootView.findViewById(R.id.buy_cid_4);
        trialTitleText = (TextView) rootView.findViewById(R.id.trial_cid_title);
        trialText = (TextView) rootView.findViewById(R.id.trial_cid_text);

        cancelText = (TextView) rootView.findViewById(R.id.cancel_cid_txt);

        // Every later branch casts getActivity() to MainActivity, so this exit must come before
        // any of those casts.
        if (getActivity() == null || rootView == null) {
            popOrShowHome();
            return rootView;
        }

        // All seven views must exist in the inflated layout. If any is absent, purchaseCount is
        // cleared and the screen is left before a listener or text is set.
        if (creditsText1 == null || creditsText2 == null || creditsText3 == null || trialBuyLayout == null ||
                trialTitleText == null || trialText == null || cancelText == null) {
            ((MainActivity) getActivity()).purchaseCount = 0;
            popOrShowHome();
            return rootView;
        }

        // This is the first price gate. setupConfig, its "p_1" entry and skuPrices must all be
        // present, and a price must resolve for "p_1". A null from getPrice leaves the screen.
        if (MainActivity.setupConfig == null || MainActivity.setupConfig.get("p_1") == null ||
                MainActivity.skuPrices == null || PriceFormatter.getPrice(MainActivity.setupConfig, "p_1",
                MainActivity.skuPrices) == null) {
            ((MainActivity) getActivity()).purchaseCount = 0;
            popOrShowHome();
            return rootView;
        }

        // All three "p_N" entries are required here whatever mode "s" selects later.
        if (MainActivity.setupConfig.get("p_1") == null || MainActivity.setupConfig.get("p_2") == null ||
                MainActivity.setupConfig.get("p_3") == null) {
            ((MainActivity) getActivity()).purchaseCount = 0;
            popOrShowHome();
            return rootView;
        }


        // The matching "cN" texts are also required in both modes, because the plain fallback of
        // each slot reads them.
        if (MainActivity.setupConfig.get("c1") == null || MainActivity.setupConfig.get("c2") == null
                || MainActivity.setupConfig.get("c3") == null) {
            ((MainActivity) getActivity()).purchaseCount = 0;
            popOrShowHome();
            return rootView;
        }

        if (MainActivity.skuPrices == null) {
            ((MainActivity) getActivity()).purchaseCount = 0;
            popOrShowHome();
            return rootView;
        }

        // This value is checked again just below, and that check is the only exit in the method
        // that shows a Toast before leaving.
        this.price = PriceFormatter.getPrice(MainActivity.setupConfig, "p_1", MainActivity.skuPrices);

        if (price == null) {
            ((MainActivity) getActivity()).purchaseCount = 0;
            Toast.makeText(getActivity(), "Please check your connection ",
                    Toast.LENGTH_LONG).show();
            popOrShowHome();
            return rootView;
        }

        // "s" must exist, because the next line calls getText on it without a null check.
        if (MainActivity.setupConfig.get("s") == null) {
            ((MainActivity) getActivity()).purchaseCount = 0;
            popOrShowHome();
            return rootView;
        }

        // Any text other than exactly "1" selects the plain branch. For example, "0" or "" shows
        // p_1..p_3 with c1..c3, and "1" lets each slot switch to a subscription product.
        if (!MainActivity.setupConfig.get("s").getText().equals("1")) {
            if (MainActivity.setupConfig.get("p_1") == null || MainActivity.setupConfig.get("c1") == null ||
                    PriceFormatter.getPrice(MainActivity.setupConfig, "p_1", MainActivity.skuPrices) == null) {
                ((MainActivity) getActivity()).purchaseCount = 0;
                popOrShowHome();
                return rootView;
            }
            if (MainActivity.setupConfig.get("p_2") == null || MainActivity.setupConfig.get("c2") == null
                    || PriceFormatter.getPrice(MainActivity.setupConfig, "p_2", MainActivity.skuPrices) == null) {
                ((MainActivity) getActivity()).purchaseCount = 0;
                popOrShowHome();
                return rootView;
            }

            if (MainActivity.setupConfig.get("p_3") == null ||
                    MainActivity.setupConfig.get("c3") == null || PriceFormatter.getPrice(MainActivity.setupConfig, "p_3", MainActivity.skuPrices) == null) {
                ((MainActivity) getActivity()).purchaseCount = 0;
                popOrShowHome();
                return rootView;
            }
            // The ids are taken from the config text, and the buy buttons later pass these same
            // strings to buyCredits.
            productId1 = MainActivity.setupConfig.get("p_1").getText();
            productId2 = MainActivity.setupConfig.get("p_2").getText();
            productId3 = MainActivity.setupConfig.get("p_3").getText();


            String creditsText1s = MainActivity.setupConfig.get("c1").getText();
            price = PriceFormatter.getPrice(MainActivity.setupConfig, "p_1", MainActivity.skuPrices);
            if (price != null) {
                // String.replace swaps every literal "[$]". For example, a c1 text of "50 credits
                // for [$]" with the price "$1.99" becomes "50 credits for $1.99".
                creditsText1s = creditsText1s.replace("[$]", price);
                creditsText1.setText(creditsText1s);
            } else {
                ((MainActivity) getActivity()).purchaseCount = 0;
                // In this branch a missing price swaps in DialerFragment but does not return, so
                // the remaining slots are still processed.
                replaceFragment(new DialerFragment(), false);
            }
            String creditsText2s = MainActivity.setupConfig.get("c2").getText();
            price = PriceFormatter.getPrice(MainActivity.setupConfig, "p_2", MainActivity.skuPrices);
            if (price != null) {
                creditsText2s = creditsText2s.replace("[$]", price);
                creditsText2.setText(creditsText2s);
            } else {
                ((MainActivity) getActivity()).purchaseCount = 0;
                replaceFragment(new DialerFragment(), false);
            }

            String creditsText3s = MainActivity.setupConfig.get("c3").getText();
            price = PriceFormatter.getPrice(MainActivity.setupConfig, "p_3", MainActivity.skuPrices);
            if (price != null) {
                creditsText3s = creditsText3s.replace("[$]", price);
                creditsText3.setText(creditsText3s);
            } else {
                ((MainActivity) getActivity()).purchaseCount = 0;
                replaceFragment(new DialerFragment(), false);
            }

        } else {

            // Set when the user owns no purchase of the subscription product, so the slot offers it
            boolean offerSubscription = false;
            // A subscription is considered only when purchaseIds is loaded and a "c1s" text
            // exists, and then "p_sub1" becomes mandatory. getPrice is called with purchaseIds
            // rather than skuPrices here, and a null result is what sets the flag.
            if (MainActivity.purchaseIds != null && MainActivity.setupConfig.get("c1s") != null) {
                if (MainActivity.setupConfig.get("p_sub1") == null) {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                }
                if (PriceFormatter.getPrice(MainActivity.setupConfig, "p_sub1", MainActivity.purchaseIds) == null) {
                    offerSubscription = true;
                }
            }


            if (offerSubscription) {
                String creditsText1s = MainActivity.setupConfig.get("c1s").getText();
                // The displayed price for the subscription still comes from skuPrices; purchaseIds
                // served only to choose the branch.
                String price1 = PriceFormatter.getPrice(MainActivity.setupConfig, "p_sub1", MainActivity.skuPrices);
                if (price1 != null) {
                    creditsText1s = creditsText1s.replace("[$]", price1);
                    creditsText1.setText(creditsText1s);
                } else {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                }
                productId1 = MainActivity.setupConfig.get("p_sub1").getText();
            } else {
                // In the plain fallback, p_1, c1 and its price are checked again because this path
                // can be reached from the "s" equals "1" mode.
                if (MainActivity.setupConfig.get("p_1") == null || MainActivity.setupConfig.get("c1") == null
                        || PriceFormatter.getPrice(MainActivity.setupConfig, "p_1", MainActivity.skuPrices) == null) {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                }


                String creditsText1s = MainActivity.setupConfig.get("c1").getText();
                String price1 = PriceFormatter.getPrice(MainActivity.setupConfig, "p_1", MainActivity.skuPrices);
                if (price1 == null) {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                } else {
                    creditsText1s = creditsText1s.replace("[$]", price1);
                    creditsText1.setText(creditsText1s);
                }
                // productId1 receives either the subscription id or the plain id, never both,
                // depending on the branch taken.
                productId1 = MainActivity.setupConfig.get("p_1").getText();
            }

            // The flag is reset so that slot 1's decision does not carry over into slot 2.
            offerSubscription = false;

            // This is the same rule as slot 1, using "c2s" and "p_sub2" against purchaseIds.
            if (MainActivity.purchaseIds != null && MainActivity.setupConfig.get("c2s") != null) {
                if (MainActivity.setupConfig.get("p_sub2") == null) {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                }
                if (PriceFormatter.getPrice(MainActivity.setupConfig, "p_sub2", MainActivity.purchaseIds) == null) {
                    offerSubscription = true;
                }
            }

            if (offerSubscription) {
                if (MainActivity.setupConfig.get("p_sub2") == null || MainActivity.setupConfig.get("c2s") == null) {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                }


                String creditsText2s = MainActivity.setupConfig.get("c2s").getText();
                String price2 = PriceFormatter.getPrice(MainActivity.setupConfig, "p_sub2", MainActivity.skuPrices);
                if (price2 != null) {
                    creditsText2s = creditsText2s.replace("[$]", price2);
                    creditsText2.setText(creditsText2s);
                } else {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                }
                // Slot 2's buy button will purchase the subscription id read from "p_sub2".
                productId2 = MainActivity.setupConfig.get("p_sub2").getText();
            } else {

                if (MainActivity.setupConfig.get("p_2") == null || MainActivity.setupConfig.get("c2") == null
                        || PriceFormatter.getPrice(MainActivity.setupConfig, "p_2", MainActivity.skuPrices) == null) {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    replaceFragment(new DialerFragment(), false);
                }


                String creditsText2s = MainActivity.setupConfig.get("c2").getText();
                String price2 = PriceFormatter.getPrice(MainActivity.setupConfig, "p_2", MainActivity.skuPrices);

                if (price2 == null) {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                } else {
                    creditsText2s = creditsText2s.replace("[$]", price2);
                    creditsText2.setText(creditsText2s);
                }
                productId2 = MainActivity.setupConfig.get("p_2").getText();
            }

            // The flag is reset again before slot 3 is evaluated on its own keys.
            offerSubscription = false;
            // This is the same rule for slot 3, using "c3s" and "p_sub3".
            if (MainActivity.purchaseIds != null && MainActivity.setupConfig.get("c3s") != null) {
                if (MainActivity.setupConfig.get("p_sub3") == null) {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                }
                if (PriceFormatter.getPrice(MainActivity.setupConfig, "p_sub3", MainActivity.purchaseIds) == null) {
                    offerSubscription = true;
                }
            }

            // The test is inverted compared with slots 1 and 2, so here the plain product comes
            // first and the subscription sits in the else branch.
            if (!offerSubscription) {
                if (MainActivity.setupConfig.get("p_3") == null || MainActivity.setupConfig.get("c3") == null
                        || PriceFormatter.getPrice(MainActivity.setupConfig, "p_3", MainActivity.skuPrices) == null) {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                }


                String creditsText3s = MainActivity.setupConfig.get("c3").getText();
                String price3 = PriceFormatter.getPrice(MainActivity.setupConfig, "p_3", MainActivity.skuPrices);

                if (price3 == null) {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                } else {
                    creditsText3s = creditsText3s.replace("[$]", price3);
                    creditsText3.setText(creditsText3s);
                }
                productId3 = MainActivity.setupConfig.get("p_3").getText();
            } else {
                if (MainActivity.setupConfig.get("p_sub3") == null || MainActivity.setupConfig.get("c3s") == null) {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                }

                String creditsText3s = MainActivity.setupConfig.get("c3s").getText();
                String price3 = PriceFormatter.getPrice(MainActivity.setupConfig, "p_sub3", MainActivity.skuPrices);
                if (price3 == null) {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    popOrShowHome();
                    return rootView;
                } else {
                    creditsText3s = creditsText3s.replace("[$]", price3);
                    creditsText3.setText(creditsText3s);
                }
                productId3 = MainActivity.setupConfig.get("p_sub3").getText();
            }
        }

        //Trial

        if (MainActivity.setupConfig.get("p_trial").getText().length() > 1) {
            // This block is reached only when the "p_trial" text has two or more characters. The
            // row becomes visible only when findSkuDetails(1, ...) returns details; otherwise the
            // row keeps the visibility set in the layout.
            SkuDetails sku = ((MainActivity) getActivity()).findSkuDetails(1, MainActivity.setupConfig.get("p_trial").getText());
            if (sku != null) {
                trialBuyLayout.setVisibility(View.VISIBLE);
                trialProductId = MainActivity.setupConfig.get("p_trial").getText();
                // "c3t1" supplies the trial title and "c3t2" supplies the body, which holds the
                // "[$]" and "[$$]" placeholders.
                String trialTitleString = MainActivity.setupConfig.get("c3t1").getText();
                String trialString = MainActivity.setupConfig.get("c3t2").getText();

                price = PriceFormatter.getPrice(MainActivity.setupConfig, "p_trial",
                        MainActivity.skuPrices);
                // When no trial price resolves, DialerFragment is swapped in, but the rest of this
                // block still runs.
                if (price != null) {
                    trialString = trialString.replace("[$]", price);
                    trialTitleText.setText(trialTitleString);
                } else {
                    ((MainActivity) getActivity()).purchaseCount = 0;
                    replaceFragment(new DialerFragment(), false);
                }
                SkuDetails trialDetails = ((MainActivity) getActivity()).findSkuDetails(1, MainActivity.setupConfig.get("p_trial").getText());
                // "1.0" is the fallback when no details are found. Otherwise the value is the
                // product's introductoryPrice followed by its introductory price period, and it
                // fills the "[$$]" placeholder.
                String introPrice = "1.0";
                if (trialDetails != null) {
                    // The two parts are joined with no separator. For example, "$0.99" and the
                    // period "P1W" give "$0.99P1W".
                    introPrice = trialDetails.json.optString("introductoryPrice") + trialDetails.getIntroductoryPricePeriod();
                }
                trialString = trialString.replace("[$$]", introPrice);
                trialTitleText.setText(trialTitleString);
                trialText.setText(trialString);
            }
        }

        // The cancel row is shown only when the "ct" text is longer than five characters;
        // otherwise it keeps the visibility set in the layout.
        if (MainActivity.setupConfig.get("ct").getText().length() > 5) {
            cancelText.setVisibility(View.VISIBLE);
        }

        ((MainActivity) getActivity()).updateTabColors(0);

        // Each buy button resets purchaseCount to 0 and then passes the product id that the
        // branches above chose for its slot.
        LinearLayout button_buy_credits_1 = (LinearLayout) rootView.findViewById(R.id.buy_cid_1);
        button_buy_credits_1.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                ((MainActivity) getActivity()).purchaseCount = 0;
                ((MainActivity) getActivity()).buyCredits(productId1);
            }
        });

        LinearLayout button_buy_credits_2 = (LinearLayout) rootView.findViewById(R.id.buy_cid_2);
        button_buy_credits_2.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                ((MainActivity) getActivity()).purchaseCount = 0;
                ((MainActivity) getActivity()).buyCredits(productId2);
            }

        });

        LinearLayout button_buy_credits_3 = (LinearLayout) rootView.findViewById(R.id.buy_cid_3);
        button_buy_credits_3.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                ((MainActivity) getActivity()).purchaseCount = 0;
                ((MainActivity) getActivity()).buyCredits(productId3);
            }
        });

        LinearLayout button_buy_credits_4 = (LinearLayout) rootView.findViewById(R.id.buy_cid_4);
        // buy_cid_4 is the same view as trialBuyLayout. The value -2 marks a trial purchase so
        // that onResume can react to it.
        button_buy_credits_4.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                ((MainActivity) getActivity()).purchaseCount = -2;
                ((MainActivity) getActivity()).buyCredits(trialProductId);
            }
        });

        LinearLayout cancelLink = (LinearLayout) rootView.findViewById(R.id.cancel_cid_lnk);
        // The cancel link is added to the back stack, so Back from the cancel screen returns here.
        cancelLink.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                replaceFragment(new CancelSubscriptionFragment(), true);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If purchaseCount still holds the -2 set by the trial button when this fragment resumes,
        // the screen is replaced by TrialFragment without a back stack entry.
        if (((MainActivity) getActivity()).purchaseCount == -2) {
            replaceFragment(new TrialFragment(), false);
        }
    }

    public void popOrShowHome() {
        FragmentManager fragmentManager = getFragmentManager();
        // Popping happens only when there is an entry to pop and the state has not yet been saved,
        // because FragmentManager rejects a pop after onSaveInstanceState with an
        // IllegalStateException. In every other case, DialerFragment replaces the frame instead.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0 && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
        } else {
            replaceFragment(new DialerFragment(), false);
        }
    }

    /**
     * This swaps the content of R.id.frameLayout. Passing true lets Back restore this fragment.
     * commit schedules the transaction rather than running it at once.
     */
    public final void replaceFragment(Fragment fragment, Boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        if (addToBackStack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

}
