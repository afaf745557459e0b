/*
 * List adapter that shows each ShopItem as a row with its name, description, a price followed by
 * 元, and a buy button, alternating two backgrounds. Rows are recycled through a holder kept in the
 * view's tag. Each bind attaches a fresh BuyClickListener carrying the row position. The
 * PayTypeListener passed to setCallback is stored in the package-visible callback field.
 */
package com.evrevan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mozit.gamedotalol.dl.R;

import java.util.List;

public final class ShopListAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;

	private List items = null;

	PayTypeListener callback;

	int rowStyle = 0;

	public ShopListAdapter(Context context, List items, int rowStyle) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.rowStyle = rowStyle;
	}

	public final void setCallback(PayTypeListener callback) {
		this.callback = callback;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(final int position, View convertView,
			ViewGroup parent) {

		ItemHolder holder;
		// Only a fresh row is inflated and searched for its four child views; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			
			holder = new ItemHolder(this);
			
			convertView = inflater.inflate(R.layout.item, null);
			
			holder.numText = (TextView) convertView.findViewById(R.id.moneyNum);
			
			holder.priceText = (TextView) convertView.findViewById(R.id.moneyPrice);
			
			holder.costText = (TextView) convertView.findViewById(R.id.moneyCost);
			
			holder.buyButton = (Button) convertView.findViewById(R.id.btnbuy);
			
			convertView.setTag(holder);
			
		} else {

			holder = (ItemHolder) convertView.getTag();

		}

		// Even positions get item_bg1 and odd ones item_bg2, e.g. rows 0 and 2 versus 1 and 3; it
		// is set on every bind because a recycled view may carry the other background.
		if ( position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.item_bg1);
		} else {
			convertView.setBackgroundResource(R.drawable.item_bg2);
		}
		
		holder.numText.setText(((ShopItem) items.get(position)).itemName);
		holder.priceText.setText(((ShopItem) items.get(position)).desc);
		
		holder.costText.setText("" + ((ShopItem) items.get(position)).prize + "元");
		// The new listener replaces the one left from the position this view showed before.
		holder.buyButton.setOnClickListener(new BuyClickListener(this, position));

		return convertView;
	}
}
