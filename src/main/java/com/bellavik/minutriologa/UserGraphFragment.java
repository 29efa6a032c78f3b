/*
 * Builds the diet tab from stored data: height and goal from the app-named preferences and the
 * weight history from TinyDB. From them it draws a date-by-weight line and shows the last weight,
 * the goal and the IMC. The fields height, goal and weight carry those values from onCreateView to
 * the two buttons and to onFABClick, which hand them to the form, the diet and the add-weight
 * screens. onCreateView must have run before either button or the FAB is used.
 */
package com.bellavik.minutriologa;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellavik.TinyDB;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.internal.LinkedTreeMap;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Tab 3 once height and goal are stored: the weight history by date, the last weight, the goal
 * and the IMC. The FAB adds a weight; the buttons edit the form and open the diet.
 */
public class UserGraphFragment extends FABFragment {
    ActionBar actionBar;
    MainActivity parent;
    Typeface type, typeb;
    /**
     * weight is set only inside the history loop, so with no stored list it keeps its earlier
     * value, which is 0 on a new fragment.
     */
    float height, goal, weight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof MainActivity) {
            parent = (MainActivity) getActivity();
            actionBar = parent.getSupportActionBar();
            actionBar.setTitle(R.string.tab_diet);
            parent.setTab(3);
        }
        View view = inflater.inflate(R.layout.fragment_user_graph, container, false);
        type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kalinga.ttf");
        typeb = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kalingab.ttf");

        SharedPreferences preferences = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        height = preferences.getFloat(APIURL.HEIGHT, 0);
        goal = preferences.getFloat(APIURL.GOAL, 0);

        // The history is kept as Gson maps: a "yyyy-MM-dd" date and a weight number
        ArrayList<DataPoint> points = new ArrayList<>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Read as a raw ArrayList, so each entry arrives as a LinkedTreeMap and each number as a
        // Double, hence the map cast and the Number conversion below.
        ArrayList list = (ArrayList) new TinyDB(getActivity()).getObject(APIURL.WEIGHT, ArrayList.class);
        if (list != null) {
            for (Object o : list) {
                LinkedTreeMap<String, Object> elem = (LinkedTreeMap<String, Object>) o;
                // Assigned before the date is parsed, so an entry whose date fails to parse is
                // left off the graph but still counts as the last weight.
                weight = ((Number) elem.get("weight")).floatValue();
                try {
                    // DataPoint takes the parsed Date as X in milliseconds, and the date label
                    // formatter turns the axis back into dates.
                    points.add(new DataPoint(df.parse((String) elem.get("date")), weight));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        GraphView graph = (GraphView) view.findViewById(R.id.weightGraph);
        LineGraphSeries<DataPoint> series = new LineGraphSeries<>(points.toArray(new DataPoint[0]));
        series.setDrawDataPoints(true);
        graph.addSeries(series);
        graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(getActivity()));
        graph.getGridLabelRenderer().setNumHorizontalLabels(3);
        // Dates as X: the axis spans exactly from the oldest to the newest stored weight
        graph.getGridLabelRenderer().setHumanRounding(false, true);
        graph.getViewport().setMinX(series.getLowestValueX());
        graph.getViewport().setMaxX(series.getHighestValueX());
        // Manual bounds make the viewport keep the min and max just set instead of scaling itself
        // to the data.
        graph.getViewport().setXAxisBoundsManual(true);

        // With height 1.65 and a last weight of 70, this shows 25.7, as DietTest checks.
        final float imc = Misc.CalculateIMC(height, weight);
        TextView weightTextView = (TextView) view.findViewById(R.id.lastWeightTextView);
        TextView goalTextView = (TextView) view.findViewById(R.id.goalTextView);
        TextView imcTextView = (TextView) view.findViewById(R.id.imcTextView);
        weightTextView.setTypeface(type);
        goalTextView.setTypeface(type);
        imcTextView.setTypeface(typeb);
        weightTextView.setText(getString(R.string.graph_weight, weight));
        goalTextView.setText(getString(R.string.graph_goal, goal));
        imcTextView.setText(getString(R.string.graph_imc, imc));

        Button editButton = (Button) view.findViewById(R.id.editDataButton);
        Button dietButton = (Button) view.findViewById(R.id.viewDietButton);
        editButton.setTypeface(typeb);
        dietButton.setTypeface(typeb);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form opens prefilled with the current values and with willShowBackButton
                // set.
                IMCFormFragment frag = new IMCFormFragment();
                frag.willShowBackButton = true;
                frag.height = height;
                frag.weight = weight;
                frag.goal = goal;
                parent.pushFragment(frag);
            }
        });
        dietButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Daily portions from the goal: 25 kcal per kg, 50 % carbohydrate at 60 kcal a
                // portion, 20 % protein at 28 kcal, 30 % fat at 45 kcal, each rounded.
                float energy = 25 * goal;
                PDFViewerFragment frag = new PDFViewerFragment();
                frag.carb = String.valueOf(Math.round(energy * 0.5f / 60));
                frag.prot = String.valueOf(Math.round(energy * 0.2f / 28));
                frag.fat = String.valueOf(Math.round(energy * 0.3f / 45));

                Bundle bundle = new Bundle();
                // The event records the diet file's name and the goal, IMC and last weight, all as
                // text.
                bundle.putString(AnalyticsEvents.valueDiet, "dieta.pdf");
                bundle.putString(AnalyticsEvents.valueObjective, String.valueOf(goal));
                bundle.putString(AnalyticsEvents.valueIMC, String.valueOf(imc));
                bundle.putString(AnalyticsEvents.valueWeight, String.valueOf(weight));
                FirebaseAnalytics.getInstance(getActivity()).logEvent(AnalyticsEvents.viewDiet, bundle);
                parent.pushFragment(frag);
            }
        });
        return view;
    }

    @Override
    public int FABImageDrawable() {
        return R.drawable.ic_add_white_24dp;
    }

    @Override
    public void onFABClick(View view) {
        // The add-weight screen gets the last weight, height and goal; DietTest expects its
        // pickers to start at that last weight.
        AddWeightFragment frag = new AddWeightFragment();
        frag.weight = weight;
        frag.height = height;
        frag.goal = goal;
        frag.willShowBackButton = true;
        parent.pushFragment(frag);
    }
}
