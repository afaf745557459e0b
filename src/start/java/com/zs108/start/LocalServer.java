package com.zs108.start;

import com.evrevan.ShopState;
import com.zs108.Interface.GameAPIConst;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import stubserver.GameServer;

/**
 * Starts the game-server stand-in once on a free loopback port and points every URL setting of
 * the program at it.
 */
public final class LocalServer {
	/**
	 * Created once per JVM, shared by every caller and never stopped here.
	 */
	private static GameServer server;

	/**
	 * Port 0 lets the system choose a free port. Every call rewrites all the URL settings, so a
	 * caller that changed one gets it back on the next start().
	 */
	public static synchronized String start() throws Exception {
		if (server == null) {
			// Relative path, resolved against the working directory.
			server = GameServer.start(0, new File("stubs/server/data"));
		}
		String base = server.baseUrl();
		GameAPIConst.SERVER_LIST_URL = base + "/info/dangle/server.xml";
		GameAPIConst.GAME_NOTICE_URL = base + "/info/dangle/notice.html";
		GameAPIConst.SDKSHOPURL = base + "/info/dangle/gameshop.xml";
		GameAPIConst.SHOPURL = base + "/info/gameshop.xml";
		GameAPIConst.GAME_VER_CHECK = base + "/ver_apk.php?game=dota";
		GameAPIConst.GAME_RES_VER_CHECK = base + "/ver_res.php?game=dota";
		GameAPIConst.GAME_SERVER_URL = base;
		GameAPIConst.ACTION_RECORDER_URL = base + "/act/inlogin.php";
		GameAPIConst.URL_HALLDOWNLOAD = base + "/hall/download.html";
		ShopState.orderUrl = base + "/game/2/impinter/getorder.php";
		ShopState.orderDirectUrl = base + "/pgworder/orderdirect.do";
		return base;
	}

	/** The body of a GET to the stand-in, e.g. admin("/admin/reset"). */
	public static String admin(String pathAndQuery) throws Exception {
		// Going through start() makes sure the server exists and the URLs point at it before the
		// request.
		InputStream in = new URL(start() + pathAndQuery).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toString("UTF-8");
	}
}
