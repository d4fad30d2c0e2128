// Stand-in for the Android-PickerView library 'com.bigkoo.pickerview' that no registry serves here: the
// items a WheelView shows.
package com.bigkoo.pickerview.adapter;

/**
 * There is no indexOf here, although the library's WheelAdapter declares it.
 */
public interface WheelAdapter<T> {
	int getItemsCount();

	T getItem(int index);
}
