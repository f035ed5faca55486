// Stands in for BaseRecyclerViewAdapterHelper's BaseViewHolder: a row holder that finds the row's views.
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	public BaseViewHolder(View view) {
		super(view);
	}

	public <T extends View> T getView(int id) {
		return itemView.findViewById(id);
	}
}
