/*
 * Declares functions implemented natively; their library must be loaded before any call, and init
 * only records the activity.
 */
package com.zs108.Interface;

import android.app.Activity;

public class GameAPIFromCPP {
	
	private static Activity m_Activity = null;
	
	//给C++用提供一组测试函数
	public static native void TestCallImpCpp(int int1, String str1);
	
	public static native void ProcCallBackImpCpp(int procType, int int1, int int2, String str1, int int3);
	
	public void init(Activity activity)
	{
		m_Activity = activity;
	}
}
