/*
 * Collects height in centimeters, current weight and goal weight, checks them and stores them.
 * onCreateView styles the form, fills it through preFillFields and wires the button. The click
 * handler turns empty fields into "0", rejects any value above 500 with a dialog, and passes the
 * strings to calculateIMC. That method needs all three to match isNumeric and be nonzero; it then
 * logs a create or edit event, saves height in meters and the goal to SharedPreferences, replaces
 * or appends today's weight in the TinyDB history, and opens UserGraphFragment.
 */
package com.bellavik.minutriologa;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavik.TinyDB;
import com.bellavik.minutriologa.models.GraphWeight;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.internal.LinkedTreeMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class IMCFormFragment extends Fragment {

    TextView imcformInstructions, weightSymbolTextView, centimetersSymbolTextView, objectiveSymbolTextView, imcHeightTextView, imcWeightTextView, imcObjectveTextView;
    EditText heightEditText, weightEditText, goalEditText;
    Button calculateIMCButton;
    Typeface type, typeb;
    ActionBar actionBar;
    MainActivity parent;
    public boolean willShowBackButton = false;
    /**
     * height is kept in meters, weight and goal as entered; preFillFields reads them when the view
     * is built, so they must be set before onCreateView. willShowBackButton picks the analytics
     * event.
     */
    float height = 0, weight = 0, goal = 0;
    int minWeight = 15, maxWeight = 500;
    ArrayList<Integer> meters, hundred, kilos;
    ArrayAdapter<Integer> metersAdapter, hundredAdapter, kilosAdapter;

    /**
     * meters holds 1 and 2, hundred holds 0 to 99, and kilos holds minWeight to maxWeight, which
     * is 486 values for 15..500.
     */
    public IMCFormFragment(){
        meters = new ArrayList<>();
        hundred = new ArrayList<>();
        kilos = new ArrayList<>();
        for(int i = 1; i <= 2; i++){
            meters.add(i);
        }
        for(int i = 0; i < 100; i++){
            hundred.add(i);
        }
        for(int i = minWeight; i <= maxWeight; i++){
            kilos.add(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    public void preFillFields(){
        // Height is stored in meters but edited in whole centimeters: 1.65 times 100 rounds to
        // "165". String.valueOf always writes '.', so a weight of 70.5 shows as "70.5" and an
        // unset 0 as "0.0".
        heightEditText.setText(String.format(Locale.getDefault(),"%.0f",height * 100));
        weightEditText.setText(String.valueOf(weight));
        goalEditText.setText(String.valueOf(goal));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // parent is set only under MainActivity, and the adapters, preferences and navigation
        // below all use it.
        if(getActivity() instanceof MainActivity) {
            parent = (MainActivity) getActivity();
            actionBar = parent.getSupportActionBar();
            actionBar.setTitle(R.string.tab_diet);
            parent.setTab(3);
        }

        metersAdapter = new ArrayAdapter<>(parent, android.R.layout.simple_spinner_item, meters);
        hundredAdapter = new ArrayAdapter<>(parent, android.R.layout.simple_spinner_item, hundred);
        kilosAdapter = new ArrayAdapter<>(parent, android.R.layout.simple_spinner_item, kilos);

        metersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        metersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kilosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        View view = inflater.inflate(R.layout.fragment_imcform, container, false);

        type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/kalinga.ttf");
        typeb = Typeface.createFromAsset(getActivity().getAssets(),"fonts/kalingab.ttf");

        weightEditText = (EditText)view.findViewById(R.id.weightEditText);
        heightEditText = (EditText)view.findViewById(R.id.heightEditText);
        goalEditText = (EditText)view.findViewById(R.id.goalEditText);

        imcformInstructions = (TextView)view.findViewById(R.id.imcformInstructions);
        imcHeightTextView = (TextView)view.findViewById(R.id.imcHeightTextView);
        imcWeightTextView = (TextView) view.findViewById(R.id.imcWeightTextView);
        imcObjectveTextView = (TextView) view.findViewById(R.id.imcObjectveTextView);
        centimetersSymbolTextView =(TextView) view.findViewById(R.id.centimetersSymbolTextView);
        weightSymbolTextView = (TextView) view.findViewById(R.id.weightSymbolTextView);
        objectiveSymbolTextView = (TextView) view.findViewById(R.id.objectiveSymbolTextView);
        calculateIMCButton = (Button)view.findViewById(R.id.calculateIMCButton);

        weightEditText.setTypeface(type);
        heightEditText.setTypeface(type);
        goalEditText.setTypeface(type);

        imcformInstructions.setTypeface(type);
        imcHeightTextView.setTypeface(typeb);
        imcWeightTextView.setTypeface(typeb);
        imcObjectveTextView.setTypeface(typeb);
        centimetersSymbolTextView.setTypeface(type);
        weightSymbolTextView.setTypeface(type);
        objectiveSymbolTextView.setTypeface(type);
        calculateIMCButton.setTypeface(typeb);

        preFillFields();

        calculateIMCButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valueWeight = weightEditText.getText().toString();
                String valueGoal = goalEditText.getText().toString();
                String valueHeight = heightEditText.getText().toString();

                // Empty fields become "0" so the parse below cannot fail on them, and calculateIMC
                // then rejects the zero: a blank goal passes the 500 check and ends in the
                // invalid_value dialog.
                if(valueWeight.isEmpty()){valueWeight = "0";}
                if(valueGoal.isEmpty()){valueGoal = "0";}
                if(valueHeight.isEmpty()){valueHeight = "0";}

                // 500 is the ceiling for all three, including height, which is in centimeters
                // here. A value that is no number goes on to calculateIMC, which ignores it.
                try {
                    if(Float.parseFloat(valueWeight) > 500 || Float.parseFloat(valueGoal) > 500 || Float.parseFloat(valueHeight) > 500){
                        alertDialog(getString(R.string.invalid_value_weight));
                        return;
                    }
                } catch (NumberFormatException e) {
                }
                calculateIMC(valueHeight, valueWeight, valueGoal);
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_none, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu holds only action_none; returning true consumes its tap so nothing else handles
        // it.
        if (item.getItemId() == R.id.action_none){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The transparent window background lets only the dialog_warning layout's own drawing show;
     * the close image and the button both just dismiss. Text uses the type font loaded in
     * onCreateView.
     */
    void alertDialog(String message) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_warning);

        ImageView closeButton = (ImageView) dialog.findViewById(R.id.closeWarningImageButton);
        TextView title = (TextView) dialog.findViewById(R.id.popupWarningTitleTextView);
        TextView instruction = (TextView) dialog.findViewById(R.id.popupWarningInstructionsTextView);
        Button AcepptButton = (Button) dialog.findViewById(R.id.AcceptButton);

        title.setText(getString(R.string.warning));
        instruction.setText(message);
        title.setTypeface(type);
        instruction.setTypeface(type);
        AcepptButton.setTypeface(type);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });

        AcepptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });

        dialog.show();
    }

    void calculateIMC(String heightS, String weightS, String goalS) {

        // The pattern is an optional minus, digits, then an optional dot and digits: "165" and
        // "70.5" pass, while ".5", "70." or "70,5" fail, and the method then returns with no
        // message.
        if (isNumeric(heightS) && isNumeric(weightS) && isNumeric(goalS)) {

            if(willShowBackButton) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(parent);
                mFirebaseAnalytics.logEvent(AnalyticsEvents.editForm, null);
            }else{
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(parent);
                mFirebaseAnalytics.logEvent(AnalyticsEvents.createForm, null);
            }

            // Height goes from centimeters to meters, so "165" gives h = 1.65.
            float
                    w = Float.valueOf(weightS),
                    h = Float.valueOf(heightS) / 100,
                    meta = Float.valueOf(goalS);

            // Blank fields reach here as "0", so this check catches them too.
            if (w == 0 || h == 0 || meta == 0) {
                alertDialog(getString(R.string.invalid_value));
                return;
            }

            // The preferences file is named by the app_name string; apply writes in the
            // background. Weight goes only into the TinyDB history below.
            SharedPreferences sharedPreferences = parent.getSharedPreferences(parent.getString(R.string.app_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat(APIURL.HEIGHT, h);
            editor.putFloat(APIURL.GOAL, meta);
            editor.apply();

            TinyDB tinyDB = new TinyDB(parent);

            String date = getDate();
            ArrayList<GraphWeight> saveList;
            try {
                tinyDB.checkForNullKey(APIURL.WEIGHT);
                tinyDB.checkForNullValue(APIURL.WEIGHT);
                // Gson returns each entry as a LinkedTreeMap, and the loop turns a Double or
                // String weight into a float; any other type gives 0.
                ArrayList list =  (ArrayList)tinyDB.getObject(APIURL.WEIGHT, ArrayList.class);
                saveList = new ArrayList<>();
                for(Object o: list) {
                    LinkedTreeMap<String, String> elem = (LinkedTreeMap<String, String>)o;
                    Object kWeight = elem.get("weight");
                    float fWeight = 0;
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
                // Only the last entry is compared with today, so submitting the form twice in one
                // day keeps a single entry holding the latest w.
                saveList.add(new GraphWeight(date, w));

                tinyDB.putObject(APIURL.WEIGHT, saveList);
            } catch (NullPointerException e){
                // A NullPointerException anywhere in the try, as when no history exists yet,
                // starts a new list with today's entry alone.
                saveList = new ArrayList<>();
                saveList.add(new GraphWeight(date, w));
                tinyDB.putObject(APIURL.WEIGHT, saveList);
            }

            // Tab index 3 matches setTab(3) in onCreateView.
            Fragment frag = new UserGraphFragment();
            parent.replaceFragment(frag, 3);
            parent.pushRootFragment(frag);

        }
    }

    boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * The format and default time zone match AddWeightFragment.getDate, because the history
     * matches days by this exact string.
     */
    String getDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }
}
