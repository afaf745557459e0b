package loader;

import com.evrevan.PayHallActivity;
import com.evrevan.ShopItem;
import com.evrevan.ShopListXmlHandler;
import com.evrevan.ShopState;
import com.zs108.util.Logger;
import com.zs108.util.NetworkUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * 在后台下载商品列表 xml, 解析到 ShopState.orderList, 按 itemtype 分到各支付方式的列表, 然后让商城重新显示支付界面
 */
public final class GoodsListLoader {
	private final PayHallActivity activity;

	public GoodsListLoader(PayHallActivity activity) {
		this.activity = activity;
	}

	public final void load(final String[] urls) {
		new Thread() {
			@Override
			public void run() {
				final List items = new ArrayList();
				InputStream in = NetworkUtils.openGetStream(urls[0]);
				if (in == null) {
					return;
				}
				try {
					try {
						SAXParserFactory factory = SAXParserFactory.newInstance();
						factory.setNamespaceAware(true);
						factory.newSAXParser().parse(in, new ShopListXmlHandler(items));
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Logger.log("Exception in GoodsListLoader err:" + e.toString());
					return;
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						setLists(items);
						activity.showPayTypeView();
					}
				});
			}
		}.start();
	}

	private static void setLists(List items) {
		ShopState.orderList = items;
		ShopState.priceList.clear();
		ShopState.costList.clear();
		ShopState.messageList.clear();
		ShopState.tempList.clear();
		ShopState.itemList.clear();
		for (int i = 0; i < items.size(); i++) {
			ShopItem item = (ShopItem) items.get(i);
			switch (item.itemType) {
			case 1:
				ShopState.priceList.add(item);
				break;
			case 2:
				ShopState.costList.add(item);
				break;
			case 3:
				ShopState.messageList.add(item);
				break;
			case 5:
				ShopState.tempList.add(item);
				break;
			default:
				// 4 (支付宝) 与 SDK 计费点类型
				ShopState.itemList.add(item);
				break;
			}
		}
	}
}
