/*
 * Sends form parameters to a URL as an HTTP POST and returns the response body stream on status
 * 200. It also provides a helper that reads a stream fully into a GB2312-decoded string.
 * postForStream joins the map into key=value pairs, URL-encoding values when an encoding is given,
 * and writes them as UTF-8. Failures are logged and become a null return, so callers must check
 * for null before passing the stream to readToString.
 */
package com.evrevan;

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
import java.util.Iterator;
import java.util.Map;

public final class HttpPostUtil {
	public static InputStream postForStream(String url, Map params,
			String encoding) {
		try {
			StringBuffer params2Values = new StringBuffer();
			for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				// Only values are encoded; keys are appended as they are.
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
			// Drops the trailing ampersand, e.g. a=1 and b=2 build "a=1&b=2&", which becomes
			// "a=1&b=2"; an empty map gives an empty body.
			String paramStr = params2Values.length() == 0 ? "" : params2Values.deleteCharAt(
					params2Values.length() - 1).toString();

			URL urlObj = new URL(url);
			HttpURLConnection httpConnection = (HttpURLConnection) urlObj
					.openConnection();
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setUseCaches(false);
			httpConnection.setInstanceFollowRedirects(true);
			// Six-second connect timeout; no read timeout is set, so waiting for the response can
			// block.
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
			// Any other status disconnects and falls through to return null.
			if (HttpURLConnection.HTTP_OK == httpConnection.getResponseCode()) {
				return httpConnection.getInputStream();
			}
			httpConnection.disconnect();

		} catch (UnsupportedEncodingException e) {
			Logger.log("postForStream err1:" + e.toString());
		} catch (MalformedURLException e) {
			Logger.log("postForStream err2:" + e.toString());
		} catch (ProtocolException e) {
			Logger.log("postForStream err3:" + e.toString());
		} catch (IOException e) {
			Logger.log("postForStream err4:" + e.toString());
		}
		return null;
	}

	/**
	 * 输入流转换成字串
	 * 
	 */
	public static String readToString(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count = -1;
		byte[] b = new byte[1024];
		try {
			// Reads in 1024-byte chunks until end of stream; if a read fails, the bytes gathered
			// so far are still decoded.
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
			// Decodes as GB2312 whatever charset the server used.
			res = new String(out.toByteArray(), "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return res;
	}

}
