/*
 * Builds the Us tab from six buttons, the shop first and then five networks. Each button logs an
 * analytics event and pushes a SocialNetworksFragment whose SOCIAL_NETWORK argument is the
 * button's place counted from 1. The button ids and the origins array share one order, so the two
 * must change together. The title, the tab highlight and the fragment stack that the buttons push
 * onto all come from the host, and are used only when it is MainActivity.
 */
package com.bellavik.minutriologa;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The "Us" tab: the shop and the social networks, each opened in SocialNetworksFragment.
 */
public class AboutUsFragment extends Fragment {
    ActionBar actionBar;
    MainActivity parent;
    Typeface typeb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof MainActivity) {
            parent = (MainActivity) getActivity();
            actionBar = parent.getSupportActionBar();
            actionBar.setTitle(R.string.tab_us);
            parent.setTab(4);
        }

        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        typeb = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kalingab.ttf");

        // Button ids in SOCIAL_NETWORK order, 1 to 6
        int[] buttons = {R.id.shopButton, R.id.facebookButton, R.id.twitterButton,
                R.id.instagramButton, R.id.pinterestButton, R.id.youtubeButton};
        // Index 0 is null because the shop button logs its own event and never reads an origin.
        final String[] origins = {null, AnalyticsEvents.valueFb, AnalyticsEvents.valueTwitter,
                AnalyticsEvents.valueInstagram, AnalyticsEvents.valuePinterest, AnalyticsEvents.valueYoutube};
        for (int i = 0; i < buttons.length; i++) {
            // A final copy per pass, so each listener keeps its own value; e.g. i = 1 gives social
            // 2, the facebook button, and origins[1], the facebook value.
            final int social = i + 1;
            Button button = (Button) view.findViewById(buttons[i]);
            button.setTypeface(typeb);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                    if (social == 1) {
                        mFirebaseAnalytics.logEvent(AnalyticsEvents.contactoShopify, null);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString(AnalyticsEvents.valueOrigin, origins[social - 1]);
                        mFirebaseAnalytics.logEvent(AnalyticsEvents.contactoSocial, bundle);
                    }
                    SocialNetworksFragment frag = new SocialNetworksFragment();
                    Bundle args = new Bundle();
                    args.putInt("SOCIAL_NETWORK", social);
                    frag.setArguments(args);
                    // parent is null when the host is not MainActivity; the event is still logged,
                    // but nothing opens.
                    if (parent != null)
                        parent.pushFragment(frag);
                }
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseAnalytics.getInstance(getActivity()).logEvent(AnalyticsEvents.openUsTab, null);
    }
}
