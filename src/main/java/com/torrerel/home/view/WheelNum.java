/*
 * Wraps the WheelView with id num1 inside a given layout to pick a number from min to max. setNum
 * must run before setLabel or getNum, because it looks up the wheel those methods use.
 */
package com.torrerel.home.view;

import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.torrerel.home.R;
import com.torrerel.home.adapter.NumericWheelAdapter;

public class WheelNum {

	private View view;
	private WheelView wv_num;

	public WheelNum(View view) {
		super();
		this.view = view;
		setView(view);
	}

	/**
	 * num goes straight to setCurrentItem. Each call also builds a new adapter for the range.
	 */
	public void setNum(int num, int min, int max) {
		wv_num = (WheelView) view.findViewById(R.id.num1);
		wv_num.setAdapter(new NumericWheelAdapter(min, max));
		wv_num.setCurrentItem(num);
		wv_num.setTextSize(24);
	}

	public void setLabel(String text) {
		wv_num.setLabel(text);
	}

	/**
	 * Returns the wheel's current item as-is.
	 */
	public int getNum() {
		return wv_num.getCurrentItem();
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
