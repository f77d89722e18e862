/*
 * A RecyclerView adapter base that inflates the same layout for every row and leaves only the
 * binding to subclasses, through convert. Rows are read from the caller's list by position, so
 * after changing that list the caller must notify the adapter. A null list shows no rows.
 */
package com.velrania.medicalleaders.common.rv_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView通用适配器
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    /**
     * The caller's own list, not a copy: callers clear and refill it, then refresh.
     */
    protected List<T> mDatas;
    protected int mLayoutId;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the view itself, while parent still supplies
        // the layout params.
        View itemView = mInflater.inflate(mLayoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder caches its view lookups, so convert can ask for the same ids on every rebind
        // without searching the row again.
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called with it.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 绑定每一项的数据
     *
     * @param holder 条目的ViewHolder
     * @param item   条目数据
     */
    public abstract void convert(ViewHolder holder, T item);
}
