/*
 * Binds EditSocketsActivity's list field to its required ListView in bind and clears it in unbind;
 * no click listeners are attached.
 */
package com.torrerel.home.activity.plug;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torrerel.home.R;

public class EditSocketsActivity$$ViewBinder<T extends EditSocketsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_socket_listView, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.edit_socket_listView, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
    }
}
