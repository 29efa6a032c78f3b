/*
 * Drives the diet tab end to end: the form's checks and what it saves, the graph with its IMC and
 * its links to the form and the diet PDF, and the add-weight screen's one entry a day. store
 * writes height, goal and a weight history the way the form leaves them, so a test can start on
 * the graph. history reads the weight list back as Gson maps to check what was saved.
 */
package com.bellavik.minutriologa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bellavik.TinyDB;
import com.bellavik.minutriologa.models.GraphWeight;
import com.google.gson.internal.LinkedTreeMap;
import com.jjoe64.graphview.GraphView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DietTest extends AppTest {
    /**
     * Formatted in the default zone and locale; this is the date that the tests compare with
     * today's history entry.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    void fillForm(String height, String weight, String goal) {
        View view = current().getView();
        ((EditText) view.findViewById(R.id.heightEditText)).setText(height);
        ((EditText) view.findViewById(R.id.weightEditText)).setText(weight);
        ((EditText) view.findViewById(R.id.goalEditText)).setText(goal);
        view.findViewById(R.id.calculateIMCButton).performClick();
        idle();
    }

    /** The warning dialog's message, dismissing it; null when none opened. */
    ArrayList<LinkedTreeMap<String, Object>> history() {
        // Reads the stored weight history raw, so each entry is a LinkedTreeMap with a "date"
        // string and a Double "weight"; it is null before anything is stored.
        return (ArrayList<LinkedTreeMap<String, Object>>) new TinyDB(activity).getObject(APIURL.WEIGHT, ArrayList.class);
    }

    /** Height 1.65 m, goal 60 kg and the given weights stored, as the form leaves them. */
    void store(GraphWeight... weights) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before the next step reads them.
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putFloat(APIURL.HEIGHT, 1.65f).putFloat(APIURL.GOAL, 60).commit();
        ArrayList<GraphWeight> list = new ArrayList<>();
        for (GraphWeight w : weights) list.add(w);
        new TinyDB(context).putObject(APIURL.WEIGHT, list);
    }

    @Test
    public void formRejectsBadValuesAndSavesGoodOnes() {
        launch();
        selectTab(3);
        assertTrue(current() instanceof IMCFormFragment);
        // Weight 501, weight 0 and an empty goal each bring a warning; a goal of "." and a height
        // with a decimal comma bring none, but they leave the form on screen.
        fillForm("165", "501", "60");
        assertEquals(activity.getString(R.string.invalid_value_weight), warning());
        fillForm("165", "0", "60");
        assertEquals(activity.getString(R.string.invalid_value), warning());
        fillForm("165", "70", "");
        assertEquals(activity.getString(R.string.invalid_value), warning());
        fillForm("165", "70", ".");
        assertEquals(null, warning());
        fillForm("1,65", "70", "60");
        assertEquals(null, warning());
        assertTrue(current() instanceof IMCFormFragment);

        // The height is typed in centimetres and saved in metres: 165 becomes 1.65.
        fillForm("165", "70.5", "60");
        assertTrue(current() instanceof UserGraphFragment);
        SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE);
        assertEquals(1.65f, prefs.getFloat(APIURL.HEIGHT, 0), 0.001);
        assertEquals(60f, prefs.getFloat(APIURL.GOAL, 0), 0.001);
        assertEquals(1, history().size());
        assertEquals(TODAY, history().get(0).get("date"));
        assertEquals(70.5, (Double) history().get(0).get("weight"), 0.001);
        // Leaving the tab and coming back must show the graph, now that height and goal are
        // stored.
        selectTab(0);
        selectTab(3);
        assertTrue(current() instanceof UserGraphFragment);
    }

    @Test
    public void graphShowsHistoryImcAndOpensTheFormAndTheDiet() {
        // Entries in date order, so the last weight is 70 and the Y range runs from 70 to 72.
        store(new GraphWeight("2026-11-01", 72), new GraphWeight("2026-11-25", 71), new GraphWeight("2026-12-07", 70));
        launch();
        selectTab(3);
        assertTrue(current() instanceof UserGraphFragment);
        GraphView graph = (GraphView) current().getView().findViewById(R.id.weightGraph);
        // Draws the graph once so its viewport is computed from the series before it is read.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        // The X axis runs from the oldest to the newest stored date, so every weight is drawn
        assertTrue(graph.getSeries().get(0).getLowestValueX() < graph.getSeries().get(0).getHighestValueX());
        assertEquals(graph.getSeries().get(0).getHighestValueX(), graph.getViewport().getMaxX(false), 0);
        assertEquals(graph.getSeries().get(0).getLowestValueX(), graph.getViewport().getMinX(false), 0);
        assertEquals(70, graph.getSeries().get(0).getLowestValueY(), 0.001);
        assertEquals(72, graph.getSeries().get(0).getHighestValueY(), 0.001);
        assertTrue(text(R.id.lastWeightTextView).contains("70"));
        assertTrue(text(R.id.goalTextView).contains("60"));
        // 25.7 is 70 kg over 1.65 m squared; the comma is replaced because the number is formatted
        // by locale.
        assertTrue(text(R.id.imcTextView).replace(',', '.').contains("25.7"));

        current().getView().findViewById(R.id.editDataButton).performClick();
        IMCFormFragment form = (IMCFormFragment) current();
        assertTrue(form.willShowBackButton);
        assertEquals("165", text(R.id.heightEditText));
        assertEquals("70.0", text(R.id.weightEditText));
        assertEquals("60.0", text(R.id.goalEditText));
        activity.onBackPressed();
        assertTrue(current() instanceof UserGraphFragment);

        current().getView().findViewById(R.id.viewDietButton).performClick();
        assertTrue(current() instanceof PDFViewerFragment);
        // From a goal of 60: 1500 kcal gives 13 carbohydrate, 11 protein and 10 fat portions.
        assertEquals("13", text(R.id.carbohydratesTextView));
        assertEquals("11", text(R.id.proteinTextView));
        assertEquals("10", text(R.id.fatTextView));

        // The menu action must start a PDF viewer on a written, non-empty copy of the diet.
        current().onOptionsItemSelected(new RoboMenuItem(R.id.action_open_new));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(new File(view.getData().getPath()).length() > 0);
        assertTrue(view.getData().getPath().endsWith("MiNutriologa/dieta.pdf"));
    }

    @Test
    public void addWeightKeepsOneEntryADayAndCancelStoresNothing() {
        // Today already holds 70, so accepting a weight must replace that entry and keep two.
        store(new GraphWeight("2026-11-01", 72), new GraphWeight(TODAY, 70));
        launch();
        selectTab(3);
        // Each pass sets the kilos and 5 on the grams wheel, and expects today's entry to become
        // kilos + 0.5: first 71.5, then 69.5.
        for (int kilos : new int[]{71, 69}) {
            activity.fab.performClick();
            AddWeightFragment add = (AddWeightFragment) current();
            assertFalse(activity.fab.isShown());
            NumberPicker picker = (NumberPicker) add.getView().findViewById(R.id.kilogramsPicker);
            // NumberPicker's setValue does not notify its listener, so the registered listener is
            // called directly, as a user's scroll would call it.
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, picker.getValue(), kilos);
            picker = (NumberPicker) add.getView().findViewById(R.id.gramsPicker);
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 5);
            add.getView().findViewById(R.id.PickerAcceptButton).performClick();
            assertTrue(current() instanceof UserGraphFragment);
            assertEquals(2, history().size());
            assertEquals(kilos + 0.5, (Double) history().get(1).get("weight"), 0.001);
        }
        activity.fab.performClick();
        NumberPicker picker = (NumberPicker) current().getView().findViewById(R.id.kilogramsPicker);
        // The kilogram wheel opens at the last saved weight, 69.
        assertEquals(69, picker.getValue());
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 69, 80);
        // Cancelling after moving the wheel to 80 must leave 69.5 in place.
        current().getView().findViewById(R.id.PickerCancelbutton).performClick();
        assertTrue(current() instanceof UserGraphFragment);
        assertEquals(69.5, (Double) history().get(1).get("weight"), 0.001);

        // A weight the wheels can't show is saved as they show it
        store(new GraphWeight(TODAY, 70.25f));
        selectTab(0);
        selectTab(3);
        activity.fab.performClick();
        // 70.25 shows as 2 tenths on the grams wheel, and accepting saves 70.2.
        assertEquals(2, ((NumberPicker) current().getView().findViewById(R.id.gramsPicker)).getValue());
        current().getView().findViewById(R.id.PickerAcceptButton).performClick();
        assertEquals(70.2, (Double) history().get(0).get("weight"), 0.001);
    }
}
