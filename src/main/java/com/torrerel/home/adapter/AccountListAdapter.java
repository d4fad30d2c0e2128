/*
 * Fills each saved-account row with its account name and shows the tick only on the row whose
 * position equals the index given at construction.
 */
package com.torrerel.home.adapter;

import android.app.Activity;

import com.torrerel.home.R;
import com.torrerel.home.adapter.base.CommonAdapter;
import com.torrerel.home.adapter.base.ViewHolder;
import com.torrerel.home.bean.UserInfo;

import java.util.List;

/**
 * Drop-down rows of the saved accounts on the login screen; the chosen one carries a tick.
 */
public class AccountListAdapter extends CommonAdapter<UserInfo> {
    private int mSelected;

    public AccountListAdapter(Activity context, List<UserInfo> userInfos, int selected) {
        super(context, userInfos, R.layout.item_account_list);
        mSelected = selected;
    }

    @Override
    public void convert(ViewHolder holder, UserInfo item) {
        holder.setText(R.id.item_account_name_tv, item.getUserAccount());
        // The holder's position is reset on every getView, so a recycled row moves or clears its
        // tick correctly; a selected index outside the list ticks no row.
        holder.setVisible(R.id.item_account_tick_iv, mSelected == holder.getPosition());
    }
}
