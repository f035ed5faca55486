// Stands in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter: a RecyclerView adapter over its own list of rows.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
	}

	private final int layoutResId;
	private final List<T> data = new ArrayList<>();
	private OnItemClickListener onItemClickListener;

	public BaseQuickAdapter(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	/** Fills one row's views from its item. */
	protected abstract void convert(K helper, T item);

	/** Shows these items instead of the ones before. */
	public void replaceData(Collection<? extends T> items) {
		data.clear();
		data.addAll(items);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		// Always builds a plain BaseViewHolder, whatever K is; the library instead builds the K
		// subclass by reflection.
		K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
		holder.itemView.setOnClickListener(v -> {
			if (onItemClickListener != null) onItemClickListener.onItemClick(this, v, holder.getBindingAdapterPosition());
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		convert(holder, data.get(position));
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
