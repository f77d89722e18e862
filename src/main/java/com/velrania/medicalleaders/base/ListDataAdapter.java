/*
 * Base adapter that holds the caller's list by reference, so edits to that list show once the
 * adapter is notified; subclasses supply the row views.
 */
package com.velrania.medicalleaders.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListDataAdapter<T> extends BaseAdapter {
    private List<T> items;
    private Context context;

    public ListDataAdapter(List<T> items, Context context) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem on a null list or an out-of-range position
        // throws.
        if (items == null)
            return 0;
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
