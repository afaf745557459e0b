/*
 * Click handler for one shop row's buy button; it hands the row's position and the adapter's
 * current row style to the adapter's callback.
 */
package com.evrevan;

import android.view.View;

final class BuyClickListener implements View.OnClickListener {
	final ShopListAdapter adapter;
	private final int position;

	BuyClickListener(ShopListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.callback.onPayItemSelected(position, adapter.rowStyle);
	}
}
