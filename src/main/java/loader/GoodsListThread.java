/*
 * Fetches the URL with a GET, lets ShopListXmlHandler fill a fresh list during SAX parsing, and
 * closes the stream in finally. A missing stream or any parse exception ends the thread without a
 * message, so the shop keeps its old lists.
 */
package loader;

import com.evrevan.ShopListXmlHandler;
import com.zs108.util.Logger;
import com.zs108.util.NetworkUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * 在后台下载并解析商品列表 xml, 成功后以消息 1 把列表交给 GoodsListHandler
 */
final class GoodsListThread extends Thread {
	final String url;
	final GoodsListHandler handler;

	GoodsListThread(String url, GoodsListHandler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public final void run() {
		List items = new ArrayList();
		InputStream in = NetworkUtils.openGetStream(url);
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
		// This is reached only after a parse without exceptions; the list may still be empty if
		// the XML held no items.
		handler.sendMessage(handler.obtainMessage(1, items));
	}
}
