// Stand-in for the Android-PickerView library 'com.bigkoo.pickerview' that no registry serves here: told
// the index a WheelView settles on after the user turned it.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
