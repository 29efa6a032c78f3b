/*
 * Shows one tip: newInstance packs the number and the text into the arguments bundle, and
 * onCreateView reads them back into two text views, with the number in the bold font and the text
 * in the regular one.
 */
package com.bellavik.minutriologa;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One page of the tips pager: the tip's number and its text.
 */
public class TipPageFragment extends Fragment {

    public static TipPageFragment newInstance(String number, String tip) {
        TipPageFragment fragment = new TipPageFragment();
        Bundle args = new Bundle();
        args.putString("number", number);
        args.putString("tip", tip);
        // Kept in the arguments rather than in fields, because the framework restores arguments
        // when it recreates the fragment, while fields set on the instance would be lost.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tip_page, container, false);
        // Both fonts are loaded from the assets on every view creation.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kalinga.ttf");
        Typeface typeb = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kalingab.ttf");

        TextView numberTextView = (TextView) view.findViewById(R.id.tipNumberTextView);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        numberTextView.setTypeface(typeb);
        tipTextView.setTypeface(type);
        numberTextView.setText(getArguments().getString("number"));
        tipTextView.setText(getArguments().getString("tip"));
        return view;
    }
}
