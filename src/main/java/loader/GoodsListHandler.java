/*
 * The handler is created on the thread that calls GoodsListLoader.load, so handleMessage runs
 * there. GoodsListThread sends message 1 only after a parse without exceptions.
 */
package loader;

import android.os.Handler;
import android.os.Message;

import com.evrevan.PayHallActivity;

import java.util.List;

/**
 * 在主线程上: 消息 1 把解析好的商品列表 (msg.obj) 分到各支付方式的列表, 然后让商城重新显示支付界面
 */
final class GoodsListHandler extends Handler {
	final PayHallActivity activity;

	GoodsListHandler(PayHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			GoodsListLoader.setLists((List) msg.obj);
			activity.showPayTypeView();
			break;
		default:
			break;
		}
	}
}
