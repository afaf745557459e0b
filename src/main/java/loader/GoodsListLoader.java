/*
 * load starts GoodsListThread for the first URL with a GoodsListHandler made on the calling
 * thread. That handler passes the parsed list back to setLists and then refreshes the pay view.
 */
package loader;

import com.evrevan.PayHallActivity;
import com.evrevan.ShopItem;
import com.evrevan.ShopState;

import java.util.List;

/**
 * 在后台下载商品列表 xml, 解析到 ShopState.goodsList, 按 itemtype 分到各支付方式的列表, 然后让商城重新显示支付界面
 */
public final class GoodsListLoader {
	private final PayHallActivity activity;

	public GoodsListLoader(PayHallActivity activity) {
		this.activity = activity;
	}

	public final void load(final String[] urls) {
		// urls must hold at least one entry; only urls[0] is fetched.
		new GoodsListThread(urls[0], new GoodsListHandler(activity)).start();
	}

	static void setLists(List items) {
		// goodsList keeps the full list in parse order, alongside the per-type lists.
		ShopState.goodsList = items;
		// Every list is emptied before sorting, so a second load replaces the previous contents
		// instead of adding to them.
		ShopState.mobileSmsList.clear();
		ShopState.unicomSmsList.clear();
		ShopState.telecomSmsList.clear();
		ShopState.cardList.clear();
		ShopState.itemList.clear();
		for (int i = 0; i < items.size(); i++) {
			ShopItem item = (ShopItem) items.get(i);
			switch (item.itemType) {
			case 1:
				ShopState.mobileSmsList.add(item);
				break;
			case 2:
				ShopState.unicomSmsList.add(item);
				break;
			case 3:
				ShopState.telecomSmsList.add(item);
				break;
			case 5:
				ShopState.cardList.add(item);
				break;
			// For example, an item of type 4, or of any type other than 1, 2, 3 and 5, goes to
			// itemList.
			default:
				// 4 (支付宝) 与 SDK 计费点类型
				ShopState.itemList.add(item);
				break;
			}
		}
	}
}
