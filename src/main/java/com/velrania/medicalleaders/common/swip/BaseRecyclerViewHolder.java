/*
 * Thin ViewHolder that hands the row view to RecyclerView.ViewHolder and adds no state or behavior
 * of its own.
 */
package com.velrania.medicalleaders.common.swip;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

	public BaseRecyclerViewHolder(View itemView) {
		super(itemView);
	}

}
