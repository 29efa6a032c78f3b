/*
 * Binds shopping groups to an ExpandableListView. Group rows show a title, an expand arrow and an
 * icon found by drawable name, and child rows show an item title with a checkbox. Titles come from
 * the header list and the title-keyed child map, but check and selection state is read straight
 * from SuperGroup.shopList or SuperGroup.myShopList by position, so both lists must line up with
 * the headers. _isHidingImage and isEditing choose how child rows look, and the setters let a
 * caller swap the data in place.
 */
package com.bellavik.minutriologa.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavik.minutriologa.R;
import com.bellavik.minutriologa.models.SuperGroup;
import com.bellavik.minutriologa.models.SuperItem;

import java.util.HashMap;
import java.util.List;

public class SuperListAdapter extends BaseExpandableListAdapter {

	private Context _context;
    private List<String> _listDataHeader; // header titles
    /**
     * Parallel to the header list: the entry at a group's position names that group's icon
     * drawable.
     */
    private List<String> _listDataImage;
    // child data in format of header title, child items
    private HashMap<String, List<SuperItem>> _listDataChild;
    Typeface type;
    Typeface typeb;
    /**
     * Only child rows read this flag. When it is true, they take state from myShopList and show
     * strike-through for selected items; when it is false, they read shopList and show a checkbox.
     */
    private boolean _isHidingImage = false;
    /**
     * -1 means not yet captured. The first bound child row stores its paint flags here, as the
     * base for adding or removing strike-through.
     */
    private int textFlags = -1;
    public boolean isEditing = false;

    public class ViewHolder {
        /**
         * Set to false on every row inflated here. A recycled row whose holder has it set to true
         * is inflated again instead of reused.
         */
        public boolean needInflate;
    }

	public SuperListAdapter(Context context, List<String> listDataHeader, List<String> listDataImage, HashMap<String, List<SuperItem>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
        this._listDataImage = listDataImage;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
        // Returns the item's title string, not the SuperItem itself.
        SuperItem item = this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
		return item.title;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions and hasStableIds is false, so ids do not follow items when the
		// lists change.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        type = Typeface.createFromAsset(_context.getAssets(), "fonts/kalinga.ttf");
		final String childText = (String) getChild(groupPosition, childPosition);

		View view = null;
        LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Rows made here always get a ViewHolder tag, which the cast in the recycled branch relies
        // on.
        if (convertView == null) {
            view = infalInflater.inflate(R.layout.list_item_super, null);
            setViewHolder(view);
        } else {
            ViewHolder vh = (ViewHolder)convertView.getTag();
            if (vh.needInflate) {
                view = infalInflater.inflate(R.layout.list_item_super, null);
                setViewHolder(view);
            } else {
                view = convertView;
            }
        }

        TextView txtListChild = (TextView) view
                .findViewById(R.id.rowTitleText);

        txtListChild.setTypeface(type);
		txtListChild.setText(childText);

        boolean isChecked;
        boolean isSelected;

        if (_isHidingImage) {
            isChecked = SuperGroup.myShopList.get(groupPosition).items.get(childPosition).isChecked;
            isSelected = SuperGroup.myShopList.get(groupPosition).items.get(childPosition).isSelected;
        } else {
            isChecked = SuperGroup.shopList.get(groupPosition).items.get(childPosition).isChecked;
            isSelected = SuperGroup.shopList.get(groupPosition).items.get(childPosition).isSelected;
        }

        CheckBox c = (CheckBox)view.findViewById(R.id.rowCheckBox);

        if (textFlags == -1) {
            textFlags = txtListChild.getPaintFlags();
        }

        // When _isHidingImage is false, the flags are reset to the base, which clears any
        // strike-through left on a recycled row.
        if (!_isHidingImage) {
            c.setVisibility(View.VISIBLE);
            c.setChecked(isChecked);
            txtListChild.setPaintFlags(textFlags);
        }

        if (_isHidingImage) {
            // The checkbox is hidden unless editing. When editing, it always starts unchecked,
            // whatever isChecked holds.
            if (! isEditing) {
                c.setVisibility(View.INVISIBLE);
            } else {
                c.setVisibility(View.VISIBLE);
                c.setChecked(false);
            }

            // With base flags F, a selected item draws with F | STRIKE_THRU_TEXT_FLAG and an
            // unselected one with F alone.
            if (isSelected) {
                txtListChild.setPaintFlags(textFlags | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                txtListChild.setPaintFlags(textFlags);
            }
        }

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);

        String headerImage = _listDataImage.get(groupPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group_super, null);
		}

        type = Typeface.createFromAsset(_context.getAssets(), "fonts/kalinga.ttf");

        TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.sectionTitleText);

        ImageView lblListArrow = (ImageView) convertView
                .findViewById(R.id.sectionArrowImageView);

        ImageView lblListIcon = (ImageView) convertView
                .findViewById(R.id.sectionIconImageView);

        lblListHeader.setTypeface(type);
		// The second call wins and sets the same face in bold.
		lblListHeader.setTypeface(type, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

        if (isExpanded)
            lblListArrow.setImageResource(R.drawable.ic_flecha_ocultar);
        else
            lblListArrow.setImageResource(R.drawable.ic_flecha_desplegar);

        // The icon is looked up by name at bind time. A name with no drawable gives id 0, and
        // getDrawable then throws Resources.NotFoundException.
        int id = this._context.getResources().getIdentifier(headerImage, "drawable", this._context.getPackageName());
        Drawable d = this._context.getResources().getDrawable(id);

        lblListIcon.setImageDrawable(d);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

    public void showImage() {
        _isHidingImage = false;
    }

    public void hideImage() {
        _isHidingImage = true;
    }

    /**
     * Stays -1 until a child row has been bound.
     */
    public int getTextFlags() {
        return textFlags;
    }

    /**
     * The setters replace the references without notifying observers, so the list shows the new
     * data only after the adapter is notified or rebound.
     */
    public void setListDataHeader(List<String> headers){
        _listDataHeader = headers;
    }

    public void setListDataImage(List<String> headers){
        _listDataImage = headers;
    }

    public void setListDataChild(HashMap<String, List<SuperItem>> child){
        _listDataChild = child;
    }

    private void setViewHolder(View view) {
        ViewHolder vh = new ViewHolder();
        vh.needInflate = false;
        view.setTag(vh);
    }
}
