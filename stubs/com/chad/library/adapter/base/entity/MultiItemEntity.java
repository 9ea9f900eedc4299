package com.chad.library.adapter.base.entity;

/**
 * STAND-IN for MultiItemEntity of the BaseRecyclerViewAdapterHelper library (com.chad.library,
 * 2.x), which no registry here serves: an item that says its own view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
