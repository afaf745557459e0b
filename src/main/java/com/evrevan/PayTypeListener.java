/*
 * Callback for a chosen pay row, taking the row's index and the list's row style.
 */
package com.evrevan;

public interface PayTypeListener {
	public void onPayItemSelected(int index, int type);
}
