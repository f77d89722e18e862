/*
 * Recycler adapter over strings with two row kinds: plain item rows (type 0) and a load-more
 * footer (type 1). onCreateItemViewHolder picks the layout by view type. onBindItemViewHolder
 * binds no data to item rows and only shows or hides the footer's loading layout according to
 * showLoadMore.
 */
package com.velrania.medicalleaders.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.common.swip.BaseRecyclerViewAdapter;
import com.velrania.medicalleaders.common.swip.BaseRecyclerViewHolder;

public class SupplierAuthorizeAdapter extends BaseRecyclerViewAdapter<String> {
    /**
     * Starts false, so the footer's loading layout stays GONE until this becomes true.
     */
    private boolean showLoadMore;
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 or 1 leaves this null, and that null is returned.
        BaseRecyclerViewHolder baseRecyclerViewHolder = null;
        // 0：普通条目，1：加载更多
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.consumptive_aptitude_item, parent, false);
            baseRecyclerViewHolder = new SupplierAuthorizeAdapter.ItemViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swip_load_item, parent, false);
            baseRecyclerViewHolder = new SupplierAuthorizeAdapter.LoadMoreViewHolder(view);
        }
        return baseRecyclerViewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        } else if (viewHolder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
            if (showLoadMore) {
                loadMoreViewHolder.loadLayout.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so a hidden footer takes up no space at the end of
                // the list.
                loadMoreViewHolder.loadLayout.setVisibility(View.GONE);
            }
        }
    }

    class ItemViewHolder extends BaseRecyclerViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    class LoadMoreViewHolder extends BaseRecyclerViewHolder {
        public LinearLayout loadLayout;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            // Looked up once at creation, so each bind only toggles visibility.
            loadLayout = (LinearLayout) itemView.findViewById(R.id.swip_load_item_ll);
        }
    }

}
