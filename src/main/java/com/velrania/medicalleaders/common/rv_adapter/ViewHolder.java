/*
 * A RecyclerView holder that caches its row's child views by id, so repeated lookups during
 * rebinding search the row's view tree only once per id.
 */
package com.velrania.medicalleaders.common.rv_adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder，缓存条目中的控件
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 根据id获取条目中的控件
     *
     * @param viewId 控件id
     * @return 控件，找不到时为null
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A missing id is not cached, so each later call searches again and still returns
            // null.
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return view;
    }
}
