/*
 * Shows the saved shopping list held in the static SuperGroup.myShopList as a grouped list whose
 * groups are expanded when the view is created. Tapping an item toggles a struck-through look; in
 * edit mode the tap instead collapses the row and removes the item. prepareListData copies the
 * groups into the header, image and child collections the adapter reads, and after each removal
 * they are rebuilt and handed back to the adapter. Leaving edit mode with no groups, or confirming
 * the delete dialog, empties the list, removes its TinyDB entry and shows a SuperFragment; the
 * floating button opens a SuperListFragment for adding items.
 */
package com.bellavik.minutriologa;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavik.TinyDB;
import com.bellavik.minutriologa.adapters.SuperListAdapter;
import com.bellavik.minutriologa.models.SuperGroup;
import com.bellavik.minutriologa.models.SuperItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySuperListFragment extends FABFragment {

    Typeface type,typeb;
    ActionBar actionBar;
    MainActivity parent;
    ExpandableListView superListView;
    SuperListAdapter listAdapter;
    List<String> listDataHeader, listDataImage;
    HashMap<String,List<SuperItem>> listDataChild;
    MenuItem editButtonMenu;
    public boolean showOptionsMenu = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parent and the action bar title are set only when the host is a MainActivity, yet the
        // adapter, replaceFragment, pushRootFragment and pushFragment calls below all go through
        // parent.
        if (getActivity() instanceof MainActivity){
            parent = (MainActivity)getActivity();
            actionBar = parent.getSupportActionBar();
            actionBar.setTitle(R.string.actionBar_super);
            parent.setTab(2);
        }
        View view = inflater.inflate(R.layout.fragment_my_super_list, container, false);

        type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kalinga.ttf");
        typeb = Typeface.createFromAsset(getActivity().getAssets(),"fonts/kalingab.ttf");
        superListView = (ExpandableListView) view.findViewById(R.id.superListView);

        // Must run before the adapter is built, because the adapter is given the collections this
        // fills.
        prepareListData();
        listAdapter = new SuperListAdapter(parent, listDataHeader, listDataImage,
                listDataChild);
        listAdapter.hideImage();
        superListView.setAdapter(listAdapter);
        superListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Outside edit mode the tap flips isSelected on the model item inside myShopList,
                // so the state outlives list rebuilds and saves; group and child positions index
                // myShopList directly, which matches because prepareListData adds headers in the
                // same order.
                if (!listAdapter.isEditing){
                    boolean isSelected = !SuperGroup.myShopList.get(groupPosition).items.get(childPosition).isSelected;
                    SuperGroup.myShopList.get(groupPosition).items.get(childPosition).isSelected = isSelected;
                    TextView tv = (TextView)v.findViewById(R.id.rowTitleText);
                    tv.setTypeface(type);
                    if (isSelected){
                        tv.setTextColor(getResources().getColor(R.color.colorSubTitle));
                        // Strike-through is ORed onto the adapter's base flags, so clearing it
                        // only needs those base flags back.
                        tv.setPaintFlags(listAdapter.getTextFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }else{
                        tv.setTextColor(getResources().getColor(R.color.colorText));
                        tv.setPaintFlags(listAdapter.getTextFlags());
                    }

                }else{
                    deleteCell(v,groupPosition,childPosition);
                }
                return false;
            }
        });
        // Expands each group by index, from 0 to getGroupCount() - 1.
        for (int i=0; i<listAdapter.getGroupCount();i++){
            superListView.expandGroup(i);
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_my_super_list, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_delete) {
            deleteButton();
        }else if (id == R.id.action_edit){
            // Kept so editButton can change this item's icon; editButton reads it, so it is set
            // before the call.
            editButtonMenu = item;
            editButton();
        }else{
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public int FABImageDrawable(){
        return R.drawable.ic_add_white_24dp;
    }

    @Override
    public void onFABClick(View view){
        openSuperListFragment();
    }

    private void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataImage = new ArrayList<>();
        listDataChild = new HashMap<>();

        for (int i =0; i < SuperGroup.myShopList.size(); i++){
            String title = SuperGroup.myShopList.get(i).title;
            String image = SuperGroup.myShopList.get(i).image;
            listDataHeader.add(title);
            listDataImage.add(image);
            listDataChild.put(title, SuperGroup.myShopList.get(i).items);
        }
    }

    private void deleteButton(){
        confirmDeleteDialog();
    }

    private void editButton(){
            // Entering edit mode clears the edit icon; leaving it either saves or resets the list.
            listAdapter.isEditing = !listAdapter.isEditing;
        if (listAdapter.isEditing) {
            editButtonMenu.setIcon(null);
        }else {
            // With no groups left, the same reset as a confirmed delete runs: an empty list, a
            // popped back stack, the stored MYSUPERLIST entry removed and a SuperFragment made
            // root of tab 2.
            if (SuperGroup.myShopList.size() <= 0) {
                SuperGroup.myShopList = new ArrayList<>();
                getFragmentManager().popBackStack();
                TinyDB tinyDB = new TinyDB(getActivity());
                tinyDB.remove(APIURL.MYSUPERLIST);
                Fragment frag = new SuperFragment();
                parent.replaceFragment(frag, 2);
                parent.pushRootFragment(frag);
            }else {
                // Otherwise the edited list is persisted and the edit icon comes back.
                SuperGroup.saveMyShopList(getActivity());
                editButtonMenu.setIcon(R.drawable.ic_editar);
            }
        }
        // Redraws the rows so they reflect the new edit state.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Removal waits for the collapse animation to end, so the row shrinks before the data changes;
     * group and index are the positions captured at tap time.
     */
    private void deleteCell(final View v, final int group, final int index){
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                SuperGroup.myShopList.get(group).items.remove(index);
                // A group left with zero items is dropped, so the group count shrinks; a group
                // with one item loses index 0 and disappears.
                if (SuperGroup.myShopList.get(group).items.size() == 0){
                    SuperGroup.myShopList.remove(group);

                }
                ((SuperListAdapter.ViewHolder)v.getTag()).needInflate = true;
                // collapse left the tapped view GONE with a reduced height, and its holder was
                // flagged needInflate above. The collections are rebuilt from myShopList and
                // passed back so the adapter sees the shifted positions.
                prepareListData();
                listAdapter.setListDataHeader(listDataHeader);
                listAdapter.setListDataImage(listDataImage);
                listAdapter.setListDataChild(listDataChild);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        };
        collapse(v,al);
    }

    private void collapse(final View v, Animation.AnimationListener al) {
        // Each frame sets the height to initialHeight - (int)(initialHeight * t), so a 120 px row
        // at t = 0.25 is 90 px. At t == 1 the view is hidden instead of being set to 0 height.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (al!=null){
            anim.setAnimationListener(al);
        }
        anim.setDuration(200);
        v.startAnimation(anim);
    }

    /**
     * Builds a warning dialog on a transparent window background; the close icon only dismisses
     * it, while Accept wipes the list.
     */
    void confirmDeleteDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_warning);
        ImageView closeButton = (ImageView)dialog.findViewById(R.id.closeWarningImageButton);
        TextView title = (TextView) dialog.findViewById(R.id.popupWarningTitleTextView);
        TextView instruction = (TextView) dialog.findViewById(R.id.popupWarningInstructionsTextView);
        Button AcepptButton = (Button) dialog.findViewById(R.id.AcceptButton);
        title.setText(getString(R.string.warning));
        instruction.setText(getString(R.string.delete_list_essage));
        title.setTypeface(type);
        instruction.setTypeface(type);
        AcepptButton.setTypeface(type);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        AcepptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }

                // Replaces the static list, pops the back stack, deletes the stored copy and
                // pushes a new SuperFragment as root of tab 2.
                SuperGroup.myShopList = new ArrayList<>();
                getFragmentManager().popBackStack();
                TinyDB tinyDB = new TinyDB(getActivity());
                tinyDB.remove(APIURL.MYSUPERLIST);
                Fragment frag = new SuperFragment();
                parent.replaceFragment(frag, 2);
                parent.pushRootFragment(frag);
            }
        });

        dialog.show();
    }

    private void openSuperListFragment(){
        // Opens the add screen already in edit mode with its options menu shown, pushed onto the
        // host's stack.
        SuperListFragment frag = new SuperListFragment();
        frag.isEditing = true;
        frag.showOptionsMenu = true;
        parent.pushFragment(frag);
    }
}
