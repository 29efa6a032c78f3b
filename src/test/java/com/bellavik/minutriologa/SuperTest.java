/*
 * Drives the list screens of tab 2 through Robolectric. Those screens are the checklist of food
 * sections (SuperListFragment), the saved list (MySuperListFragment) and SuperFragment, which
 * shows when no list is saved. The tests work through taps on laid-out ExpandableListView rows,
 * menu items and dialog buttons. Each then checks both the static SuperGroup lists and the copy
 * TinyDB keeps under APIURL.MYSUPERLIST, so the two must agree.
 */
package com.bellavik.minutriologa;

import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bellavik.TinyDB;
import com.bellavik.minutriologa.models.SuperGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SuperTest extends AppTest {

    /**
     * Looked up on each call because the fragment on screen changes between steps; a view kept
     * from earlier would belong to the old fragment.
     */
    ExpandableListView list() {
        return (ExpandableListView) current().getView().findViewById(R.id.superListView);
    }

    /** Taps an item of the list on screen, as a finger would. */
    View tap(int group, int child) {
        ExpandableListView list = list();
        // The flat position counts every visible header and child above the row: with group 0
        // expanded, group 0 child 1 is flat 2 (header at 0, child 0 at 1).
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // Scrolls the row into the laid-out range, and idle() lets that layout run; getChildAt
        // below takes an index among rows on screen, hence the subtraction.
        list.setSelection(flat);
        idle();
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        // A click with the row view goes through the list's own click handling as a tap would, and
        // the idle after it runs what the handler posts.
        list.performItemClick(row, flat, 0);
        idle();
        return row;
    }

    Button saveButton() {
        return (Button) current().getView().findViewById(R.id.saveSuperList);
    }

    /** Tab "Súper", create a list with the given items of section 0, save it. */
    void createList(int... items) {
        launch();
        selectTab(2);
        assertTrue(current() instanceof SuperFragment);
        current().getView().findViewById(R.id.createListButton).performClick();
        assertTrue(current() instanceof SuperListFragment);
        for (int item : items)
            tap(0, item);
        saveButton().performClick();
        assertTrue(current() instanceof MySuperListFragment);
    }

    @Test
    public void createListSavesOnlyCheckedItemsAndEnablesSaveAtOneOrMore() {
        launch();
        selectTab(2);
        current().getView().findViewById(R.id.createListButton).performClick();
        // Twelve sections, the last one, 11, already expanded, and save stays off while nothing is
        // checked.
        assertEquals(12, list().getExpandableListAdapter().getGroupCount());
        assertEquals("Frutas", list().getExpandableListAdapter().getGroup(0));
        assertTrue(list().isGroupExpanded(11));
        assertFalse(saveButton().isEnabled());

        View row = tap(0, 1);
        assertTrue(((CheckBox) row.findViewById(R.id.rowCheckBox)).isChecked());
        assertTrue(saveButton().isEnabled());
        // Tapping the same row again unchecks it, and save turns off again at zero checked.
        tap(0, 1);
        assertFalse(saveButton().isEnabled());
        tap(0, 0);
        tap(2, 1);
        saveButton().performClick();

        assertTrue(current() instanceof MySuperListFragment);
        // Only sections with a checked item are kept: sections 0 and 2, each with one item, while
        // section 1 is dropped.
        assertEquals(2, SuperGroup.myShopList.size());
        assertEquals("Manzana", SuperGroup.myShopList.get(0).items.get(0).title);
        assertEquals("Res", SuperGroup.myShopList.get(1).items.get(0).title);
        assertEquals(2, ((ArrayList<?>) new TinyDB(activity).getObject(APIURL.MYSUPERLIST, ArrayList.class)).size());
    }

    @Test
    public void myListStrikesItemsAndEditDeletesThemUntilEmpty() {
        createList(0, 1);
        // The saved list has section 0 with items 0 and 1; tapping its first row turns
        // strike-through on, a second tap turns it off.
        TextView title = (TextView) tap(0, 0).findViewById(R.id.rowTitleText);
        assertTrue((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        title = (TextView) tap(0, 0).findViewById(R.id.rowTitleText);
        assertEquals(0, title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        MySuperListFragment fragment = (MySuperListFragment) current();
        RoboMenuItem edit = new RoboMenuItem(R.id.action_edit);
        // In edit mode a tap removes the row, and the removal shows only after the main looper's
        // clock moves on 500 ms.
        fragment.onOptionsItemSelected(edit);
        tap(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, SuperGroup.myShopList.get(0).items.size());
        fragment.onOptionsItemSelected(edit);
        // One of two items is left, and the stored copy, read after edit is left, holds its one
        // section.
        assertEquals(1, ((ArrayList<?>) new TinyDB(activity).getObject(APIURL.MYSUPERLIST, ArrayList.class)).size());

        fragment.onOptionsItemSelected(edit);
        tap(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Removing the last item removes its section too; leaving edit then goes back to
        // SuperFragment and the stored key reads as null.
        assertEquals(0, SuperGroup.myShopList.size());
        fragment.onOptionsItemSelected(edit);
        assertTrue(current() instanceof SuperFragment);
        assertNull(new TinyDB(activity).getObject(APIURL.MYSUPERLIST, ArrayList.class));
    }

    @Test
    public void deleteAsksAndClearsTheList() {
        createList(0);
        ((MySuperListFragment) current()).onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.AcceptButton).performClick();
        assertTrue(current() instanceof SuperFragment);
        assertEquals(0, SuperGroup.myShopList.size());
        assertNull(new TinyDB(activity).getObject(APIURL.MYSUPERLIST, ArrayList.class));
        // Leaving the tab and coming back still shows SuperFragment, so the deleted list isn't
        // reloaded.
        selectTab(0);
        selectTab(2);
        assertTrue(current() instanceof SuperFragment);
    }

    @Test
    public void fabOpensTheChecklistWithTheSavedItemsChecked() {
        createList(0, 1);
        assertTrue(activity.fab.isShown());
        activity.fab.performClick();
        assertTrue(current() instanceof SuperListFragment);
        // The checklist opens with items 0 and 1 of section 0 checked in shopList, item 2 not.
        assertTrue(SuperGroup.shopList.get(0).items.get(0).isChecked);
        assertTrue(SuperGroup.shopList.get(0).items.get(1).isChecked);
        assertFalse(SuperGroup.shopList.get(0).items.get(2).isChecked);
        // One of the two unchecked: one item is still checked, so the list can be saved
        tap(0, 0);
        assertTrue(saveButton().isEnabled());
        saveButton().performClick();
        assertEquals("Plátano", SuperGroup.myShopList.get(0).items.get(0).title);
    }

    @Test
    public void restartWithASavedListShowsItInTabTwo() {
        createList(0, 2);
        // On the second start myShopList still has one section, so a later load doesn't add to
        // what the first one left in the static list.
        for (int i = 0; i < 2; i++) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            selectTab(2);
            assertTrue(current() instanceof MySuperListFragment);
            assertEquals(1, SuperGroup.myShopList.size());
            // Items 0 and 2 were saved, so the second saved item is section 0's item 2.
            assertEquals("Naranja", SuperGroup.myShopList.get(0).items.get(1).title);
        }
    }
}
