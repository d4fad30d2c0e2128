package com.torrerel.home.listener;

/**
 * Callback notified with an arbitrary object when something is dismissed.
 */
public interface OnDismissListener {

    public void onDismiss(Object object);
}
