/*
 * Holds the text views and the buy button of one shop list row, along with the adapter that owns
 * it.
 */
package com.evrevan;

import android.widget.Button;
import android.widget.TextView;

final class ItemHolder {
	final ShopListAdapter adapter;
	TextView numText;
	TextView priceText;
	TextView costText;
	Button buyButton;

	ItemHolder(ShopListAdapter adapter) {
		this.adapter = adapter;
	}
}
