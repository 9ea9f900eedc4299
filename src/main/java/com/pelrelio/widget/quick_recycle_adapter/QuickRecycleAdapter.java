package com.pelrelio.widget.quick_recycle_adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A list adapter over items that say their own view type. Subclasses create the holder for a
 * view type in onCreateDefViewHolder(parent, viewType) and fill it for an item in
 * convert(helper, item).
 */
public abstract class QuickRecycleAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * The list is used as given. Callers who change it must tell the adapter with a notify call.
     */
    protected List<T> data;

    public QuickRecycleAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract void convert(K helper, T item);

    protected abstract K onCreateDefViewHolder(ViewGroup parent, int viewType);

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // position comes from getItemCount, so it always indexes into data.
        convert(holder, data.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Each item gives its own type, and onCreateDefViewHolder receives that same value as
        // viewType.
        return data.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
