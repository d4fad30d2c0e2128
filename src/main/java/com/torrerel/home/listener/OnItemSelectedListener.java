package com.torrerel.home.listener;

/**
 * Callback receiving the index of the selected item.
 */
public interface OnItemSelectedListener {

    public void onItemSelected(int position);
}
