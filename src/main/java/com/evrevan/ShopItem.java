package com.evrevan;

/**
 * 表示一个商品的数据
 * 
 */
public final class ShopItem {

	/* 物品id */
	public String itemId;

	/* 物品名字 */
	public String itemName;
	
	/* 物品类型 */
	public byte itemType;

	/* 物品价格 */
	public short prize;

	/* 物品描述 */
	public String desc;
	
	/**
	 * saleType and type are filled from the "saletype" and "type" elements by ShopListXmlHandler.
	 */
	public byte saleType;
	
	public byte type;

}
