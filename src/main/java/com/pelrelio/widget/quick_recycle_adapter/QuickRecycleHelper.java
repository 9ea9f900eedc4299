package com.pelrelio.widget.quick_recycle_adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets a list up as a vertical list showing the adapter's items.
 */
public class QuickRecycleHelper {

    public static void setup(Context context, RecyclerView recyclerView, QuickRecycleAdapter<?, ?> adapter) {
        // false keeps the order top to bottom, with the first item at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }
}
