/*
 * Lets a component report whether it consumed a back press.
 */
package com.gartetor.myinterface;

public interface OnBackPressedInterface {

	/** Returns true when the back press was handled. */
	public boolean onBackPressed();

}
