/*
 * Gives BaseAdapter subclasses a list-backed count, item lookup and position id, leaving only
 * getView to write; the adapter reads whatever List it last received, so a change to that list
 * shows only once the list view is told to redraw.
 */
package com.calbedor.main.radio.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List held by reference. Subclasses only write getView; setList does not
 * redraw, so call notifyDataSetChanged after it.
 */
public abstract class BaseListDataAdapter<T> extends BaseAdapter {

    protected Context mContext;

    private List<T> mList = new ArrayList<T>();

    public BaseListDataAdapter(Context context) {
        mContext = context;
    }

    public List<T> getList() {
        return mList;
    }

    /** A null list is kept as an empty one. */
    public void setList(List<T> list) {
        mList = list != null ? list : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id shifts when rows are inserted or removed
        // above it.
        return position;
    }
}
