package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * STAND-IN for BaseViewHolder of the BaseRecyclerViewAdapterHelper library (com.chad.library,
 * 2.x), which no registry here serves: a plain RecyclerView holder.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Unlike the library's holder, this one has no view helpers such as getView or setText.
     */
    public BaseViewHolder(View view) {
        super(view);
    }
}
