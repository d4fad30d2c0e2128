/*
 * Callback for showing an image or reporting its file missing.
 */
package com.torrerel.home.listener;

public interface DisplayImageListener {
	
	
	public void setImage();
	
	public void fileNotFount();
	
}
