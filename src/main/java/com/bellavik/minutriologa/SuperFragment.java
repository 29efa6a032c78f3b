/*
 * Shows an entry screen whose button logs an analytics event and pushes a new SuperListFragment
 * onto MainActivity. That fragment has isEditing set to false. When hosted by MainActivity, the
 * title is set and tab 2 is selected.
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
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SuperFragment extends Fragment {
    ActionBar actionBar;
    MainActivity parent;
    ImageView createListImageView;
    Button createListButton;
    Typeface type;
    Typeface typeb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Title and tab are set only under MainActivity; parent stays null otherwise.
        if(getActivity() instanceof MainActivity){
            parent =(MainActivity) getActivity();
            actionBar = parent.getSupportActionBar();
            actionBar.setTitle(R.string.actionBar_super);
            parent.setTab(2);
        }

        View view = inflater.inflate(R.layout.fragment_super, container, false);

        // Only the bold font is loaded; type is never assigned.
        typeb=Typeface.createFromAsset(getActivity().getAssets(), "fonts/kalingab.ttf");

        createListImageView = (ImageView)view.findViewById(R.id.createListImageView);

        createListButton = (Button)view.findViewById(R.id.createListButton);
        createListButton.setTypeface(typeb);
        createListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                mFirebaseAnalytics.logEvent(AnalyticsEvents.createSueprList, null);
                SuperListFragment frag = new SuperListFragment();
                // The pushed list is started with editing off.
                frag.isEditing = false;

                MainActivity parent = null;

                // Without a MainActivity host the click logs the event but opens nothing.
                if (getActivity() instanceof MainActivity) {
                    parent = (MainActivity) getActivity();
                }
                if (parent != null) {
                    parent.pushFragment(frag);
                }
            }
        });

        return view;
    }
}
