/*
 * Base for the app's Robolectric tests. Before each test it empties the shop lists kept in
 * SuperGroup's statics and starts a Host serving FEED, and after each test it stops that server.
 * Subclasses call launch to bring MainActivity up, idle to run what background work posted to the
 * main looper, current for the fragment in the container, warning to read a dialog, and selectTab
 * to switch tabs.
 */
package com.bellavik.minutriologa;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bellavik.minutriologa.models.SuperGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stub.StubServer;

import static org.junit.Assert.assertTrue;

/** Runs the app as the program joins it: MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Three posts out of date order: one with a picture, one with a link and one with neither, so
     * tests can check the sorting and each kind of row.
     */
    static final String FEED = "[{\"id\":\"100_1\",\"created_time\":\"2026-12-01T09:00:00+0000\",\"message\":\"Uno\",\"picture\":\"/images/1.png\",\"full_picture\":\"/images/1.png\"},"
            + "{\"id\":\"100_3\",\"created_time\":\"2026-12-07T09:00:00+0000\",\"message\":\"Tres\",\"link\":\"https://recetas.example.com/3\"},"
            + "{\"id\":\"100_2\",\"created_time\":\"2026-12-05T09:00:00+0000\",\"message\":\"Dos\"}]";

    StubServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startHost() throws Exception {
        // Static fields outlive a single test in the same process, so each test starts with empty
        // lists and no selection.
        SuperGroup.shopList = new ArrayList<>();
        SuperGroup.myShopList = new ArrayList<>();
        SuperGroup.selected = 0;
        server = Host.start(FEED, 10);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        assertTrue(Host.waitFor(condition));
    }

    Fragment current() {
        // Idling first applies pending fragment transactions, so the fragment returned is the one
        // shown after the last click.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The message of the warning dialog on screen, which is closed; null when none shows. */
    String warning() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dialog after it closes, so a closed dialog counts as
        // none.
        if (dialog == null || !dialog.isShowing())
            return null;
        dialog.dismiss();
        return ((TextView) dialog.findViewById(R.id.popupWarningInstructionsTextView)).getText().toString();
    }

    void selectTab(int position) {
        activity.tabLayout.getTabAt(position).select();
        idle();
    }
}
