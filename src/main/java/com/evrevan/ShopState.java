/*
 * Static state shared across the shop code: two order endpoint URLs, of which postPurchase posts
 * to orderDirectUrl, plus lists for items, goods, cards and three SMS lists. All of these are
 * public and mutable from anywhere.
 */
package com.evrevan;

import java.util.ArrayList;
import java.util.List;

public final class ShopState {

	public static String orderUrl = "http://192.168.4.250/game/2/impinter/getorder.php";
	public static String orderDirectUrl = "http://orders.shop.example/pgworder/orderdirect.do";

	public static String[] itemNames = null;
	public static List goodsList = null;
	public static List itemList = new ArrayList();
	public static List mobileSmsList = new ArrayList();
	public static List unicomSmsList = new ArrayList();
	public static List telecomSmsList = new ArrayList();
	public static List cardList = new ArrayList();
}
