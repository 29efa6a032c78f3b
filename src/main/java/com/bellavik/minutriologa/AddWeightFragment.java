/*
 * Lets the user pick a weight on two number wheels and saves it as today's entry in a dated weight
 * history. onCreateView styles the views, sets the wheel ranges and wires the listeners, then
 * preFillFields seeds the wheels from the weight field. Each wheel change rebuilds the shown text
 * from the kilos and gramos strings and parses it back into weight, so weight follows the display.
 * Accept runs calculateIMC, which rewrites the TinyDB list under APIURL.WEIGHT and opens
 * UserGraphFragment; Cancel opens it without saving.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bellavik.TinyDB;
import com.bellavik.minutriologa.models.GraphWeight;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.internal.LinkedTreeMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddWeightFragment extends Fragment {

    TextView weigthSymbol, weightTextView, point, AcceptButton, CancelButton;
    Typeface type, typeb;
    NumberPicker kilosPicker, gramosPicker;
    ActionBar actionBar;
    MainActivity parent;
    public boolean willShowBackButton = false;
    /**
     * Whatever weight holds when onCreateView runs seeds the wheels; left at 0 it becomes "0.0",
     * and the kilos wheel clamps that up to 45.
     */
    float weight = 0, goal, height;
    /**
     * kilos and gramos keep each wheel's current text, so a listener for one wheel can rebuild the
     * full value with the other wheel's last value.
     */
    String  kilos = "0",
            gramos = "0",
            delimitadores = "[ .,;?!¡¿'\"\\[\\]]+";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // parent and the action bar are set only under MainActivity, yet the button handlers and
        // calculateIMC call parent; setTab(3) matches the index passed to replaceFragment.
        if(getActivity() instanceof MainActivity) {
            parent = (MainActivity) getActivity();
            actionBar = parent.getSupportActionBar();
            actionBar.setTitle(R.string.tab_diet);
            parent.setTab(3);
        }

        type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/kalinga.ttf");

        View view = inflater.inflate(R.layout.fragment_add_weight, container, false);

        weigthSymbol = (TextView)view.findViewById(R.id.weightSymbolUpdateWeightTextView);
        weightTextView = (TextView)view.findViewById(R.id.updateWeightTextView);
        point = (TextView)view.findViewById(R.id.pointTextView);
        CancelButton = (Button)view.findViewById(R.id.PickerCancelbutton);
        AcceptButton = (Button)view.findViewById(R.id.PickerAcceptButton);

        weigthSymbol.setTypeface(type);
        weightTextView.setTypeface(type);
        point.setTypeface(type);
        CancelButton.setTypeface(type);
        AcceptButton.setTypeface(type);

        kilosPicker = (NumberPicker) view.findViewById(R.id.kilogramsPicker);
        gramosPicker = (NumberPicker) view.findViewById(R.id.gramsPicker);

        // Whole units 45 to 500 on one wheel and a single tenth digit 0 to 9 on the other; with
        // wrap off the wheels stop at their ends instead of jumping from 500 back to 45.
        kilosPicker.setMinValue(45);
        kilosPicker.setMaxValue(500);
        kilosPicker.setWrapSelectorWheel(false);
        gramosPicker.setMinValue(0);
        gramosPicker.setMaxValue(9);
        gramosPicker.setWrapSelectorWheel(false);

        kilosPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                kilos = String.valueOf(newVal);
                weightTextView.setText(kilos + "." + gramos);
                // Example: kilos "72" and a new tenth of 5 give "72.5", parsed to 72.5f;
                // Float.parseFloat always reads '.', whatever the locale.
                weight = Float.parseFloat(weightTextView.getText().toString());
            }
        });

        gramosPicker.setOnValueChangedListener(new  NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                gramos = String.valueOf(newVal);
                weightTextView.setText(kilos + "." + gramos);
                weight = Float.parseFloat(weightTextView.getText().toString());
            }
        });

        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = new UserGraphFragment();
                parent.replaceFragment(frag, 3);
                parent.pushRootFragment(frag);
            }
        });

        AcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateIMC();
            }
        });

        // Must run after the ranges are set, because NumberPicker.setValue clamps to the current
        // min and max.
        preFillFields();
        return view;
    }

    /**
     * Splits weight on its decimal point to seed the wheels. Float.toString always uses '.',
     * whatever the locale, so 72.5f gives "72.5" and the parts "72" and "5". Only the first
     * fractional digit fits the tenths wheel, and the wheels clamp to 45.0..500.9; weight then
     * takes what they show, so Accept saves the shown value.
     */
    public void preFillFields() {
        // split the weight into its integer and decimal parts for the pickers
        String peso = Float.toString(weight);
        String[] PesoSeparado = peso.split(delimitadores);
        kilosPicker.setValue(Integer.parseInt(PesoSeparado[0]));
        gramosPicker.setValue(Integer.parseInt(PesoSeparado[1].substring(0, 1)));
        kilos = String.valueOf(kilosPicker.getValue());
        gramos = String.valueOf(gramosPicker.getValue());
        weightTextView.setText(kilos + "." + gramos);
        weight = Float.parseFloat(weightTextView.getText().toString());
    }

    /**
     * The history matches days by this exact string, so it must stay in step with
     * IMCFormFragment.getDate.
     */
    String getDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Saves weight as today's history entry and logs the editForm event; nothing else is computed.
     */
    void calculateIMC() {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(parent);
        mFirebaseAnalytics.logEvent(AnalyticsEvents.editForm, null);
        TinyDB tinyDB = new TinyDB(parent);

        String date = getDate();
        ArrayList<GraphWeight> saveList;
        try {
            tinyDB.checkForNullKey(APIURL.WEIGHT);
            tinyDB.checkForNullValue(APIURL.WEIGHT);
            // Read with the raw ArrayList class, so Gson returns each entry as a LinkedTreeMap;
            // the loop turns them back into GraphWeight objects.
            ArrayList list =  (ArrayList)tinyDB.getObject(APIURL.WEIGHT, ArrayList.class);
            saveList = new ArrayList<>();
            for(Object o: list) {
                LinkedTreeMap<String, String> elem = (LinkedTreeMap<String, String>)o;
                Object kWeight = elem.get("weight");
                float fWeight = 0;
                // A stored number comes back as Double, and text such as "72.5" is parsed; any
                // other type or a missing key leaves 0.
                if (kWeight instanceof Double) {
                    fWeight = ((Double) kWeight).floatValue();
                } else if (kWeight instanceof String) {
                    fWeight = Float.valueOf((String) kWeight);
                }
                saveList.add(new GraphWeight(elem.get("date"), fWeight));
            }
            // only one entry per day: replace today's entry if it exists
            if (saveList.get(saveList.size()-1).date.equals(date))
                saveList.remove(saveList.size()-1);
            // Only the last entry is compared with today, which fits every save appending at the
            // end: saving 72.5 and then 73.0 on one day leaves one 73.0 entry.
            saveList.add(new GraphWeight(date, weight));

            tinyDB.putObject(APIURL.WEIGHT, saveList);
        } catch (NullPointerException e){
            // A NullPointerException anywhere in the try, as when no history is stored yet, ends
            // with a list holding only today's entry.
            saveList = new ArrayList<>();
            saveList.add(new GraphWeight(date, weight));
            tinyDB.putObject(APIURL.WEIGHT, saveList);
        }

        Fragment frag = new UserGraphFragment();
        parent.replaceFragment(frag, 3);
        parent.pushRootFragment(frag);
    }
}
