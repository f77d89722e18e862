package com.velrania.medicalleaders.common.swip;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Row count is items plus one extra last row; only list rows map onto items.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public List<T> items;


	/**
	 * An empty list gives 0 rows and no extra row; otherwise the extra row follows the items, e.g.
	 * 3 items give 4 rows.
	 */
	@Override
	public int getItemCount() {
		return items.size() == 0 ? 0 : items.size() + 1;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a row's id changes whenever items before it are added
		// or removed.
		return position;
	}

	// the extra last row gets view type 1
	@Override
	public int getItemViewType(int position) {
		return position + 1 == getItemCount() ? 1 : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreateItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// position also counts the extra row; for it position equals items.size(), so it must not index items.
		onBindItemViewHolder(viewHolder, position);
	}

	public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position);
}
