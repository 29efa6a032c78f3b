/*
 * Stand-in for an outside list adapter that no registry serves. Rows come from one layout; the
 * row count is the public field size, and rows past the end of the list get a null item.
 */
package com.jarroba.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListAdapter extends BaseAdapter {

    private final int layoutId;
    private List<?> list;
    public int size;

    public ListAdapter(int layoutId, List<?> list) {
        this.layoutId = layoutId;
        this.list = list;
        size = list.size();
    }

    public void setList(List<?> list) {
        this.list = list;
    }

    public abstract void onListItem(Object item, View view, int position);

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        onListItem(getItem(position), view, position);
        return view;
    }
}
