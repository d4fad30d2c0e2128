/*
 * A two-wheel price picker with units 0–9 on price1 and cents 0–99 on price2. setPicker must run
 * first. It adds listeners on both wheels that move cents to 1 whenever both wheels read zero, so
 * a user selection never stays at 0.00.
 */
package com.torrerel.home.view;

import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.torrerel.home.R;
import com.torrerel.home.adapter.NumericWheelAdapter;

import java.util.Locale;

public class WheelPrice {

	private View view;
	private WheelView wv_num;
	private WheelView wv_dec;

	public WheelPrice(View view) {
		super();
		this.view = view;
		setView(view);
	}

	public void setPicker(int num, int dec) {
		wv_num = (WheelView) view.findViewById(R.id.price1);
		wv_num.setAdapter(new NumericWheelAdapter(0, 9));
		wv_dec = (WheelView) view.findViewById(R.id.price2);
		wv_dec.setAdapter(new NumericWheelAdapter(0, 99));
		wv_dec.setCurrentItem(dec);

		wv_num.setCurrentItem(num);
		wv_num.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				// If units is set to 0 while cents is already 0, cents is moved to 1, giving 0.01.
				if (index == 0 && wv_dec.getCurrentItem() == 0) {
					wv_dec.setCurrentItem(1);
				}
			}
		});

		wv_dec.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				// The same check runs when cents is scrolled to 0 while units is 0.
				if (wv_num.getCurrentItem() == 0 && wv_dec.getCurrentItem() == 0) {
					wv_dec.setCurrentItem(1);
				}
			}
		});

		wv_num.setTextSize(24);
		wv_dec.setTextSize(24);
	}

	public String getPrice() {
		StringBuffer sb = new StringBuffer();
		sb.append(wv_num.getCurrentItem()).append(".")
				.append(String.format(Locale.getDefault(),"%02d", wv_dec.getCurrentItem()));
		return sb.toString();
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
