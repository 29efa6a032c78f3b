/*
 * Shows the catalogue in SuperGroup.shopList as an expandable list of checkable item rows, with a
 * save button that is enabled while items are selected. onCreate prepares the shared SuperGroup
 * data, and onCreateView copies it into the collections SuperListAdapter reads. Row taps flip the
 * model item's isChecked flag and update the static selected count. Saving builds the user's list
 * with SuperGroup.prepareMyList and replaces this screen with MySuperListFragment.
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
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.bellavik.minutriologa.adapters.SuperListAdapter;
import com.bellavik.minutriologa.models.SuperGroup;
import com.bellavik.minutriologa.models.SuperItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuperListFragment extends Fragment {

	ActionBar actionBar;
	Button superListButton;
	ExpandableListView superListView;
	ExpandableListAdapter listAdapter;
	List<String> listDataHeader;
	List<String> listDataImage;
    HashMap<String, List<SuperItem>> listDataChild;
    Typeface type;
    Typeface typeb;
    boolean isEditing = false;

    public boolean showOptionsMenu = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both branches call SuperGroup.prepare; when editing, fillListData also re-checks the
        // items already in myShopList.
        if (isEditing) {
            fillListData();
        } else {
            SuperGroup.prepare(true, getContext());
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_super_list, container, false);

        typeb = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kalingab.ttf");

		superListView = (ExpandableListView)view.findViewById(R.id.superListView);
        superListButton = (Button)view.findViewById(R.id.saveSuperList);
        superListButton.setTypeface(typeb);

        // Must run before the adapter is built. The child lists are shopList's own item lists, so
        // flags set on shopList reach the adapter.
        prepareListData();

        toggleButton(SuperGroup.selected != 0);

		listAdapter = new SuperListAdapter(getActivity(), listDataHeader, listDataImage, listDataChild);
		superListView.setAdapter(listAdapter);

        superListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SuperGroup.prepareMyList(getActivity())){
                    MySuperListFragment frag = new MySuperListFragment();
                    frag.showOptionsMenu = false;
                    // The current entry is popped first. The new fragment is shown only when the
                    // host is MainActivity, so under any other host the tap just pops the back
                    // stack.
                    getFragmentManager().popBackStack();
                    MainActivity parent = null;
                    if (getActivity() instanceof MainActivity) {
                        parent = (MainActivity)getActivity();
                    }
                    if (parent != null) {
                        parent.replaceFragment(frag, 2);
                        parent.pushRootFragment(frag);
                    }
                }
            }
        });

        superListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The model item holds the check state, and the adapter rereads it when a row is
                // rebound, so the row's CheckBox is set here to update the visible row at once.
                boolean isChecked = !(SuperGroup.shopList.get(groupPosition).items.get(childPosition).isChecked);
                SuperGroup.shopList.get(groupPosition).items.get(childPosition).isChecked = isChecked;
                CheckBox c = (CheckBox) v.findViewById(R.id.rowCheckBox);
                c.setChecked(isChecked);
                // selected is a running count: two checks and one uncheck leave it at 1, which
                // keeps the button enabled.
                if (isChecked) {
                    SuperGroup.selected++;
                } else {
                    SuperGroup.selected--;
                }

                if (SuperGroup.selected > 0) {
                    toggleButton(true);
                } else {
                    toggleButton(false);
                }

                // Returning false reports the click as not handled by this listener.
                return false;
            }

        });

        for(int i=0; i < listAdapter.getGroupCount(); i++)
            superListView.expandGroup(i);

		return view;
	}

    /**
     * Colour, enabled, clickable and activated states move together, so a greyed button takes no
     * clicks.
     */
    void toggleButton(boolean active) {
        if (active) {
            superListButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        } else {
            superListButton.setBackgroundColor(getResources().getColor(R.color.colorDisable));
        }

        superListButton.setActivated(active);
        superListButton.setEnabled(active);
        superListButton.setClickable(active);
    }

	private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataImage = new ArrayList<String>();
        listDataChild = new HashMap<String, List<SuperItem>>();

        // Filled in shopList order so adapter positions match shopList positions. If two groups
        // share a title, the map keeps the later group's items for both headers.
        for (int i = 0; i < SuperGroup.shopList.size(); i++) {
            String title = SuperGroup.shopList.get(i).title;
            String image = SuperGroup.shopList.get(i).image;

            listDataHeader.add(title);
            listDataImage.add(image);
            listDataChild.put(title, SuperGroup.shopList.get(i).items);
        }
	}

    private void fillListData() {
        SuperGroup.prepare(true, getContext());
        int num = 0;
        // getIndexOfItem gives [group, item] positions in shopList, so the catalogue copy of each
        // saved item is checked. Saved groups of 3 and 1 items leave 4 rows checked.
        for (SuperGroup g: SuperGroup.myShopList) {
            for (SuperItem i: g.items) {
                num ++;
                int[] ids = SuperGroup.getIndexOfItem(i.id);
                SuperGroup.shopList.get(ids[0]).items.get(ids[1]).isChecked = true;
            }
        }

        // selected ends as the number of checked items, as a tap counts them.
        SuperGroup.selected = num;
    }
}
