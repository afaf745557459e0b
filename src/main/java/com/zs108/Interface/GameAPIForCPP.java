/*
 * Static bridge methods that report the game version and resource path and dispatch task requests
 * by procType to the platform, payment, share and action services. The activity those calls need
 * is kept in a static field set by the instance method init, so init must run before any login,
 * notice, pay or logout request.
 */
package com.zs108.Interface;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.ShareSDKUtils;

import com.sdk.PayManager;
import com.zs108.GameCommon.GameCommon;
import com.zs108.GameDotaLoL.platform.PlatformManager;
import com.zs108.GameDotaLoL.util.PrefsStore;
import com.zs108.update.ResourceStorage;
import com.zs108.action.ActionManager;
import com.zs108.util.Logger;

public class GameAPIForCPP {
	
	private static Activity m_Activity = null;
	
	public static String GetGameVersion_Imp_Java()
	{
		return GameAPIConst.GAME_VERSION;
	}
	
	public static String GetResourcePath_Imp_Java()
	{
		return ResourceStorage.resRootPath;
	}
	
	/**
	 * Returns int2 unchanged for every procType, handled or not; codes without a case are ignored.
	 */
	public static int ProcTask_Imp_Java(int procType, int int1, String str1, int int2)
	{
		switch(procType)
		{
		case GameAPIConst.PROC_USERID_LOGIN_REQUEST:
			{
				Logger.log("收到底层登录请求");
				PlatformManager.getInstance().login(m_Activity);
			}
			break;
		case GameAPIConst.PROC_NOTICE_REQUEST://公告请求
			{
				Logger.log("收到底层显示公告请求" + "ext = " + int2);
				PlatformManager.getInstance().showNotice(m_Activity, int2);
			}
			break;
		case GameAPIConst.PROC_PAY_REQUEST:
			{
				Logger.log("收到底层充值请求" + "    serverid = " + int1 + " nid = " + int2 + " uname = " + str1);
				PlatformManager.pay(m_Activity, int1, int2, str1);
			}
			break;
		case GameAPIConst.PROC_ACTION_QUIT:
			{
				Logger.log("收到底层退出请求");
				// Mode "2" logs out: it first drops the saved upwd entry from uInfo and, when the
				// payment SDK is in use, releases it; mode "1" exits the game; any other value or
				// null does nothing.
				if(str1 != null && str1.compareTo("2") == 0)
				{
					PrefsStore ps = new PrefsStore(m_Activity);
					ps.remove("upwd", "uInfo");
					if(GameAPIConst.SDKTYPE == 1)
					{
						PayManager.getInstance().release();
					}
					PlatformManager.logout(m_Activity);
				}
				else if(str1 != null && str1.compareTo("1") == 0)
				{
					Log.d("chencheng", "quitGame");
					GameCommon.getInstance().requestExit();
				}
			}
			break;
		case GameAPIConst.PROC_ACTION_BUY:
			{
				Logger.log("收到底层充值行为");
				ActionManager.getInstance().record("imp");
			}
			break;
		case GameAPIConst.PROC_MSG://消息
			{
				Logger.log("收到底层自定义消息");
				// Only int2 equal to 1 with non-null text shows a toast.
				if(int2 == 1 && str1 != null)
				{
					GameCommon.getInstance().showToast(str1);
				}
			}
			break;
		case GameAPIConst.PROC_SHARE:
			{
				ShareSDKUtils.getInstanc().onekeyShare(int1 , str1);
			}
			break;
		default:
			break;
		}
		return int2;
	}
	
	public static void Test_ShowMessageWindow_Imp_Java(int int1, String str1)
	{

	}
	
	public static int Test_GetIntVal_Imp_Java()
	{
		// Exercises the notice path with ext 0.
		ProcTask_Imp_Java(GameAPIConst.PROC_NOTICE_REQUEST, 0, null, 0);
		return 0;
	}
	
	public static String Test_GetStringVal_Imp_Java()
	{
		return "abc中国人";
	}
	
	public void init(Activity activity)
	{
		m_Activity = activity;
	}
}
