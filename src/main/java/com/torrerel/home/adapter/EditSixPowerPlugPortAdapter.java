/*
 * Binds EditRuleInfo rows to a name and a three-way radio choice inflated from
 * item_radio_group_edit_rules, and hands each tap to EditSixPowerAdapterCallBack as the row
 * position and a port number. The pairing is 1 for the first button, 2 for the second and 0 for
 * the third, both when reading getPort() and when reporting a tap. mList is only read here;
 * updating it is left to the callback.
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

public class EditSixPowerPlugPortAdapter extends RecyclerView.Adapter {
	private List<EditRuleInfo> mList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Stays null until setCallBackListener is called, and taps are dropped until then.
	 */
	public EditSixPowerAdapterCallBack mCallBack;

	public void setCallBackListener(EditSixPowerAdapterCallBack callBack) {
		this.mCallBack = callBack;
	}

	public EditSixPowerPlugPortAdapter(Context mContext, List<EditRuleInfo> mList) {
		super();
		this.mList = mList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new EditSixPortHolder(mLayoutInflater.inflate(R.layout.item_radio_group_edit_rules, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		EditSixPortHolder viewHolder = (EditSixPortHolder) holder;
		// Each holder keeps the adapter position it was last bound to, which onClick reports.
		viewHolder.position = viewHolder.getAdapterPosition();
		EditRuleInfo editRuleInfo = mList.get(position);
		viewHolder.portNameTv.setText(editRuleInfo.getName());
		// For example, a port of 0 checks the third button; a value outside 0 to 2 checks none.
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
			rbOne = (RadioButton) itemView.findViewById(R.id.radio_group_edit_rules_one);
			rbTwo = (RadioButton) itemView.findViewById(R.id.radio_group_edit_rules_two);
			rbThree = (RadioButton) itemView.findViewById(R.id.radio_group_edit_rules_three);
			portNameTv = (TextView) itemView.findViewById(R.id.radio_group_edit_rules_name);
			rbOne.setOnClickListener(this);
			rbTwo.setOnClickListener(this);
			rbThree.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// With no default case, an unmatched id keeps this 0.
			int port = 0;
			switch (v.getId()) {
				case R.id.radio_group_edit_rules_one:
					port = 1;
					break;
				case R.id.radio_group_edit_rules_two:
					port = 2;
					break;
				case R.id.radio_group_edit_rules_three:
					port = 0;
					break;
			}
			if (mCallBack != null) {
				mCallBack.onClickEditPort(position, port);
			}
		}
	}

	public interface EditSixPowerAdapterCallBack {
		void onClickEditPort(int position, int port);
	}
}
