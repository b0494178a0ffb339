// Stand-in for the paging grid library (com.paging.gridview), which is not served: only what the app calls.
package com.paging.gridview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a {@link PagingGridView}: the items of the pages loaded so far.
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {

    protected final List<T> items = new ArrayList<T>();

    /** Appends the items of one more page. */
    public void addMoreItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
