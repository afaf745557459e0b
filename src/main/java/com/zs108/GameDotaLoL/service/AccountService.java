/*
 * login and register post a form to the account scripts through HttpPostClient.postRequest and
 * turn the reply into a code with toCode. The strings TimeOutError, ConnectError and OtherError
 * become -1, -2 and -3. Any other reply is trimmed and parsed as a number, and a reply that is not
 * a number becomes -4. The name, device id and phone are URL-encoded as UTF-8 before posting.
 */
package com.zs108.GameDotaLoL.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import com.zs108.util.HttpPostClient;
import com.zs108.util.Logger;

/**
 * Account requests to the game server; each answers the server's number or a negative code.
 */
public final class AccountService {
	/**
	 * These codes are negative, apart from the server codes 1 to 5 named in the method comments
	 * below.
	 */
	public static final int TimeOutError = -1;
	public static final int ConnectError = -2;
	public static final int OtherError = -3;
	public static final int NotNumberError = -4;

	private static AccountService instance = null;

	public static AccountService getInstance() {
		if (instance == null) {
			instance = new AccountService();
		}
		return instance;
	}

	/** 1 ok, 2 wrong password, 3 no such name. */
	public static int login(String account, String password, String deviceId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", encode(account));
		params.put("pwd", password);
		params.put("deviceid", encode(deviceId));
		return toCode(HttpPostClient.postRequest("/account/login.php", params, null));
	}

	/** 1 registered, 4 name taken, 5 a field empty. */
	public static int register(String username, String password, String phone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", encode(username));
		params.put("pwd", password);
		params.put("phone", encode(phone));
		return toCode(HttpPostClient.postRequest("/account/register.php", params, null));
	}

	private static int toCode(String answer) {
		if ("TimeOutError".equals(answer)) {
			return TimeOutError;
		}
		if ("ConnectError".equals(answer)) {
			return ConnectError;
		}
		if ("OtherError".equals(answer)) {
			return OtherError;
		}
		try {
			// For example, " 1\n" trims to 1, while "ok" is logged and gives -4.
			return Integer.parseInt(answer.trim());
		} catch (NumberFormatException e) {
			Logger.log("answer is no number: " + answer);
			return NotNumberError;
		}
	}

	// HttpPostClient puts query values into the url as they are.
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this fallback to the raw value is not
			// expected to run.
			return value;
		}
	}
}
