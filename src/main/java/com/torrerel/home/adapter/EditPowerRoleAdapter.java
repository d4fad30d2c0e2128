/*
 * Shows one row per EditRuleInfo with a name and three radio buttons, and reports the button a
 * user taps through EditPowerRoleCallBack. The port value and the buttons are paired out of order:
 * 1 is the first button, 2 the second and 0 the third, in both onBindViewHolder and onClick, so
 * the two places must be changed together. mList is only read here; the callback receives the row
 * position and the port number and is left to update the data.
 */
package com.torrerel.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.bean.EditRuleInfo;

import java.util.List;

public class EditPowerRoleAdapter extends RecyclerView.Adapter {
    private List<EditRuleInfo> mList;
    private LayoutInflater mLayoutInflater;
    /**
     * Optional listener; while null, taps only move the radio selection on screen.
     */
    public EditPowerRoleAdapter.EditPowerRoleCallBack mCallBack;

    public void setCallBackListener(EditPowerRoleAdapter.EditPowerRoleCallBack callBack) {
        this.mCallBack = callBack;
    }

    public EditPowerRoleAdapter(Context mContext, List<EditRuleInfo> mList) {
        super();
        this.mList = mList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EditSixPortHolder(mLayoutInflater.inflate(R.layout.item_role_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EditSixPortHolder viewHolder = (EditSixPortHolder) holder;
        // Saved so the shared onClick knows which row this holder shows.
        viewHolder.position = viewHolder.getAdapterPosition();
        EditRuleInfo editRuleInfo = mList.get(position);
        viewHolder.portNameTv.setText(editRuleInfo.getName());
        // Any port value other than 0, 1 or 2 checks no button here.
        if (editRuleInfo.getPort() == 1) {
            viewHolder.rbOne.setChecked(true);
        } else if (editRuleInfo.getPort() == 0) {
            viewHolder.rbThree.setChecked(true);
        } else if (editRuleInfo.getPort() == 2) {
            viewHolder.rbTwo.setChecked(true);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class EditSixPortHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RadioButton rbOne;
        RadioButton rbTwo;
        RadioButton rbThree;
        TextView portNameTv;
        int position;

        public EditSixPortHolder(View itemView) {
            super(itemView);
            rbOne = (RadioButton) itemView.findViewById(R.id.role_radio_group_one);
            rbTwo = (RadioButton) itemView.findViewById(R.id.role_radio_group_two);
            rbThree = (RadioButton) itemView.findViewById(R.id.role_radio_group_three);
            portNameTv = (TextView) itemView.findViewById(R.id.role_radio_group_name);
            // One listener serves all three buttons; onClick tells them apart by view id.
            rbOne.setOnClickListener(this);
            rbTwo.setOnClickListener(this);
            rbThree.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Starts at 0, so a view id outside the three cases reports 0, the same as the third
            // button.
            int port = 0;
            switch (v.getId()) {
                case R.id.role_radio_group_one:
                    port = 1;
                    break;
                case R.id.role_radio_group_two:
                    port = 2;
                    break;
                case R.id.role_radio_group_three:
                    port = 0;
                    break;
                default:
            }
            if (mCallBack != null) {
                mCallBack.onClickEditPort(position, port);
            }
        }
    }

    public interface EditPowerRoleCallBack {
        void onClickEditPort(int position, int port);
    }
}
