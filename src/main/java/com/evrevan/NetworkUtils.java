/*
 * Handles the network side of purchases. postForStream sends a parameter map as a form-encoded
 * POST and returns the response stream only on status 200, logging errors and returning null.
 * postPurchase posts to ShopState.orderDirectUrl and reduces the reply to 1 or 0. readToString
 * drains a stream into a GB2312 string. sendSms splits a text into parts and sends each to one
 * address.
 */
package com.evrevan;

import android.telephony.SmsManager;

import com.zs108.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class NetworkUtils {
	
	/**
	 * post发送请求
	 * 
	 * @param url
	 *            发送的地址
	 * @param params
	 *            map参数表
	 * @param encoding
	 *            编码方式
	 * @return
	 */
	public static InputStream postForStream(String url, Map params,
			String encoding) {
		try {

			StringBuffer params2Values = new StringBuffer();
			String paramStr;
			// A null map is accepted and posts an empty body.
			if (params != null) {
				for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
					Map.Entry e = (Map.Entry) i.next();
					// Logs each raw pair before any encoding is applied.
					Logger.log("key = " + e.getKey() + " value = "
							+ e.getValue());
					if (encoding != null)
						params2Values
								.append((String) e.getKey())
								.append("=")
								.append(
										URLEncoder.encode((String) e.getValue(),
												encoding));
					else
						params2Values.append((String) e.getKey()).append("=")
								.append((String) e.getValue());
					params2Values.append("&");
				}
				// Removes the trailing ampersand, e.g. "k=v&" becomes "k=v".
				paramStr = params2Values.length() == 0 ? "" : params2Values.deleteCharAt(
						params2Values.length() - 1).toString();
			} else
				paramStr = "";

			URL urlObj = new URL(url);
			HttpURLConnection httpConnection = (HttpURLConnection) urlObj
					.openConnection();
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setUseCaches(false);
			httpConnection.setInstanceFollowRedirects(true);
			// Six-second connect timeout; reading the response has no timeout set.
			httpConnection.setConnectTimeout(1000 * 6);
			
			httpConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpConnection.setRequestProperty("Connection", "Keep-Alive");
			httpConnection.setRequestProperty("Charset", "UTF-8");

			DataOutputStream dataoutputstream = new DataOutputStream(
					httpConnection.getOutputStream());
			
			// parameters to server
			dataoutputstream.write(paramStr.getBytes("UTF-8"));
			dataoutputstream.flush();
			dataoutputstream.close();
			
			// Any non-200 status disconnects and returns null below.
			if (HttpURLConnection.HTTP_OK == httpConnection.getResponseCode()) {
				return httpConnection.getInputStream();
			}
			httpConnection.disconnect();

		} catch (UnsupportedEncodingException e) {
			Logger.log("getInputStreamByPost  err1:" + e.toString());
		} catch (MalformedURLException e) {
			Logger.log("getInputStreamByPost  err2:" + e.toString());
		} catch (ProtocolException e) {
			Logger.log("getInputStreamByPost  err3:" + e.toString());
		} catch (IOException e) {
			Logger.log("getInputStreamByPost  err4:" + e.toString());
		}
		return null;
	}
	
	/**
	 * 向直充接口提交购买, 服务器返回"1"为已付款: 返回 1, 否则 0
	 */
	public static int postPurchase(Map args) {
		InputStream stream = postForStream(ShopState.orderDirectUrl, args, "UTF-8");
		// Yields 1 only when a stream came back and its trimmed text is exactly "1", so a reply of
		// " 1\n" counts as paid, while "0", "ok" or a failed request give 0.
		return stream != null && "1".equals(readToString(stream).trim()) ? 1 : 0;
	}

	/**
	 * 输入流转换成字串
	 * 
	 */
	public static String readToString(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count = -1;
		byte[] b = new byte[1024];
		try
		{
			// Reads 1024 bytes at a time; a failed read keeps what was gathered so far.
			while ((count = in.read(b, 0, 1024)) != -1) {
				out.write(b, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		/* 转化为字符串 */
		String res = null;
		try {
			// The body is always decoded as GB2312.
			res = new String(out.toByteArray(),"gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 发送短信（移动、联通）
	 * 
	 */
	public static void sendSms(String address, String body) {

		SmsManager smsMgr = SmsManager.getDefault();

		Logger.log("发送给" + address + " 内容:" + body);

		// A null body sends nothing, and the address is never checked.
		if (body != null) {
			// 分割
			ArrayList msgLst = smsMgr.divideMessage(body);
			for (Iterator i = msgLst.iterator(); i.hasNext();) {
				smsMgr.sendTextMessage(address, null, (String) i.next(), null,
						null);
			}
		}
	}
	
}
