/*
 * Gives RecyclerView adapters a shared row list and a row count taken from it.
 */
package com.torrerel.home.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the app's RecyclerView list adapters: holds the rows shown and counts them.
 */
public abstract class RecyclerListBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * Starts empty, so the count is 0 until setDataList is called.
     */
    protected List<T> mDataList = new ArrayList<>();

    public void setDataList(List<T> dataList) {
        // Stores the given list by reference and redraws all rows.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
