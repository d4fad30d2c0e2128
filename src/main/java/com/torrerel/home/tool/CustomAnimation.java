/*
 * Spins a view half a turn on its rotation property over 240 ms, either from 0 to 180 degrees or
 * back from 180 to 0, starting at once.
 */
package com.torrerel.home.tool;

import android.animation.ObjectAnimator;
import android.view.View;

public class CustomAnimation {
	//顺时针180度旋转
	public static void rotateAnimation(View v){
		ObjectAnimator move = ObjectAnimator.ofFloat(v, "rotation", 0, 180);
		move.setDuration(240);
		move.start();
	}
	//逆时针180度旋转
	public static void rotateBackAnimation(View v){
		ObjectAnimator move = ObjectAnimator.ofFloat(v, "rotation", 180, 0);
		move.setDuration(240);
		move.start();
	}
}
