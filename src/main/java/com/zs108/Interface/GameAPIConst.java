/*
 * Holds the protocol codes for task requests plus the build settings, versions, paths and service
 * addresses that the rest of the app reads. The final ints are fixed; the other static fields are
 * mutable and some are rewritten at run time, such as RES_VER by ResourceInitThread.
 */
package com.zs108.Interface;

public class GameAPIConst {

	public static final boolean FULL_PACKAGE = true;//是否是完整包
	
	/**
	 * Each group has a base in the high hex digits plus small offsets: requests add 1 to 4 and
	 * results add 0x11 to 0x13, so PROC_USERID_LOGIN_RESULT is 0x1002 and RET_USERID_LOGIN_OK is
	 * 0x1011.
	 */
	public static final int PROC_USERID = 0x1000;
	public static final int PROC_USERID_LOGIN_REQUEST = PROC_USERID + 1;
	public static final int PROC_USERID_LOGIN_RESULT = PROC_USERID + 2;
	public static final int PROC_USERID_MANAGE = PROC_USERID + 3;
	public static final int PROC_USERID_EXIT_REQUEST = PROC_USERID + 4;

	public static final int RET_USERID_LOGIN_OK = PROC_USERID + 0x11;
	public static final int RET_USERID_LOGIN_FAIL = PROC_USERID + 0x12;
	public static final int RET_USERID_LOGIN_FAIL_1 = PROC_USERID + 0x13;

	public static final int PROC_PAY = 0x2000;
	public static final int PROC_PAY_REQUEST = PROC_PAY + 1;
	public static final int PROC_PAY_RESULT = PROC_PAY + 2;
	public static final int PROC_PAY_MANAGE = PROC_PAY + 3;
	
	public static final int RET_PAY_OK = PROC_PAY + 0x11;
	public static final int RET_PAY_FAIL = PROC_PAY + 0x12;
	public static final int RET_PAY_FAIL_1 = PROC_PAY + 0x13;

	public static final int PROC_NOTICE = 0x4000;
	public static final int PROC_NOTICE_REQUEST = PROC_NOTICE + 1;
	public static final int PROC_NOTICE_CLOSED = PROC_NOTICE + 2;

	/**
	 * PROC_ACTION_QUIT (0x5001) carries the quit mode, "1" or "2", in its string argument, as
	 * handled by GameAPIForCPP.ProcTask_Imp_Java.
	 */
	public static final int PROC_ACTION = 0x5000;
	public static final int PROC_ACTION_QUIT = PROC_ACTION + 1;
	public static final int PROC_ACTION_BUY = PROC_ACTION + 2;

	//分享
	public static final int PROC_SHARE = 0x7000;
	
	/**
	 * Used as a single code without offsets; GameAPIForCPP shows its string as a toast when the
	 * int argument is 1.
	 */
	public static final int PROC_MSG = 0x6000;

	/**
	 * Returned as is by GameAPIForCPP.GetGameVersion_Imp_Java.
	 */
	public static String GAME_VERSION = "3.7";

	/**
	 * GAME_Mode_DEBUG：游戏模式，是否debug
	 */
    public static boolean GAME_Mode_DEBUG = false;

    /**
     * GAME_CAPTION：游戏名称
     */
	public static String GAME_CAPTION = "dota101";

	/**
	 * GAME_ID：游戏类型ID
	 */
	public static int GAME_ID = 2;

	/**
	 * 资源版本：当前游戏的资源版本，用来检测是否有资源更新
	 */
	public static String RES_VER = "16";

	/**
	 * SPID：平台ID号
	 */
	public static String SPID = "6";

	/**
	 * 当前平台名称，获取平台资源路径
	 */
	public static String SP_WEB_PATH = "dangle/";

	public static int OPERATIONS_ID = 0;

	/** 当前游戏最新版本号 */
	public static String GAME_VER_CHECK = "http://v.gamehost.example:81/ver_apk.php?game=dota";
	/** 当前游戏资源最新版本号 */
	public static String GAME_RES_VER_CHECK = "http://v.gamehost.example:81/ver_res.php?game=dota";
	
	public static String GAME_SERVER_URL_DEBUG = "http://192.168.4.250/game/2";

	public static String GAME_SERVER_URL = "http://v.gamehost.example:81";

	/**
	 * Built once when the class initializes, so changing SP_WEB_PATH afterwards changes neither
	 * this nor the other addresses concatenated from it.
	 */
	public static String GAME_NOTICE_URL = "http://v.gamehost.example:81/info/"
			+ SP_WEB_PATH + "notice.html";

	public static String SERVER_LIST_URL = "http://v.gamehost.example:81/info/"
			+ SP_WEB_PATH + "server.xml";

	public static String ACTION_RECORDER_URL = "http://v.gamehost.example:81/act/inlogin.php";

	public static String ACTION_RECORDER_URL_DEBUG = "http://v.gamehost.example:8080/mobile/tongji/inlogin.php";

	//sd卡中资源文件和存档的根目录
	public static String RES_PATH = ".dota101_dangle";
	
	public static String GAME_SAVEFILE_NAME = "dota101_dangle";//存档文件名

	public static boolean GAME_Mode_Limit_Plug = false;

	/**
     * ACTIVITY_ID：活动ID
     **/
	public static int ACTIVITY_ID = 1;

	/**
	 * SDKTYPE用来判断是否使用支付SDK，1:使用SDK
	 */
	public static int SDKTYPE = 1;

	public static String SDKIMPID = "7";

	/** SDK计费点类型 */
	public static int SDKPAYGOODSTYPE = 7;

	public static String SDKSHOPURL = "http://v.gamehost.example:81/info/"
			+ SP_WEB_PATH + "gameshop.xml";

	/** 不使用支付SDK时的商品列表 */
	public static String SHOPURL = "http://v.mobilegame.example:8080/info/gameshop.xml";

	/** 大厅客户端下载页 */
	public static String URL_HALLDOWNLOAD = "http://v.gamehost.example:81/hall/download.html";
}
