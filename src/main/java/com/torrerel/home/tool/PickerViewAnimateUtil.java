/*
 * Maps a gravity value to the matching slide-in or slide-out animation resource, with -1 meaning
 * that no animation exists.
 */
package com.torrerel.home.tool;

import android.view.Gravity;

import com.torrerel.home.R;

/**
 * Animation
 */
public class PickerViewAnimateUtil {

	 private static final int INVALID = -1;
	 
	 /**
	  * Get default animation resource
	  */
	 public static int getAnimationResource(int gravity, boolean isInAnimation) {
		  // Only Gravity.BOTTOM has animations, so any other gravity such as Gravity.TOP returns
		  // -1, and callers must check for it.
		  switch (gravity) {
		  case Gravity.BOTTOM:
		       return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
		  default:
		       return INVALID;
		  }
	 }
}
