/*
 * Shows the tip strings from R.array.tips as swipeable pages with back and next buttons, and logs
 * an analytics event whenever the screen starts. When hosted by MainActivity it also sets the
 * action bar title and selects tab 1.
 */
package com.bellavik.minutriologa;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bellavik.minutriologa.adapters.FragmentListPagerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class TipsPagerFragment extends Fragment {
    ViewPager tipsViewPager;
    ImageButton tipsNextButton;
    ImageButton tipsBackButton;
    ActionBar actionBar;
    Typeface type;
    Typeface typeb;
    MainActivity parent;

    public TipsPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Under any other host, parent stays null and the title and tab are left unchanged.
        if (getActivity() instanceof MainActivity) {
            parent = (MainActivity) getActivity();
            actionBar = parent.getSupportActionBar();
            actionBar.setTitle(R.string.actionBar_tips);
            parent.setTab(1);
        }

        // One page per tip string, numbered from 1, so the tip at index 0 gets "1".
        ArrayList<Fragment> fragments = new ArrayList<>();
        String[] tips = getResources().getStringArray(R.array.tips);
        for (int i = 0; i < tips.length; i++) {
            fragments.add(TipPageFragment.newInstance(String.valueOf(i + 1), tips[i]));
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);

        View view = inflater.inflate(R.layout.fragment_tips_pager, container, false);
        tipsViewPager = (ViewPager)view.findViewById(R.id.tipsViewPager);
        tipsViewPager.setAdapter(pagerAdapter);

        tipsBackButton = (ImageButton)view.findViewById(R.id.tipsBackButton);
        tipsBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewPager keeps the index within its pages, so back on the first page and next
                // on the last page leave the page unchanged.
                tipsViewPager.setCurrentItem(tipsViewPager.getCurrentItem()-1);
            }
        });

        tipsNextButton = (ImageButton)view.findViewById(R.id.tipsNextButton);
        tipsNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipsViewPager.setCurrentItem(tipsViewPager.getCurrentItem()+1);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Runs on each start, including returns from the background, and sends no event
        // parameters.
        mFirebaseAnalytics.logEvent(AnalyticsEvents.openTipsTab, null);
    }

}
