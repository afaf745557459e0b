/*
 * SAX handler that builds ShopItem objects from an item-list document and appends them to the
 * caller's list. startElement records the current element name and starts a new ShopItem for each
 * item element. characters fills the matching field from the text. endElement clears the name and
 * adds the finished item when item closes. endDocument only logs what was collected.
 */
package com.evrevan;

import com.zs108.util.Logger;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ShopListXmlHandler extends DefaultHandler {
	String currentElement;

	private ShopItem currentItem;

	private List items = null;

	public ShopListXmlHandler(List items) {
		this.items = items;
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		// Text goes to the field named by the last started element. Numeric fields are parsed as
		// long and then cast down, e.g. a prize of 70000 wraps to 4464 as a short.
		if (currentElement.equals("itemid")) {
			currentItem.itemId = new String(ch, start, length);
		} else if (currentElement.equals("itemname")) {
			currentItem.itemName = new String(ch, start, length);
		} else if (currentElement.equals("itemtype")) {
			currentItem.itemType = (byte) Long.parseLong(new String(ch, start, length));
		} else if (currentElement.equals("prize")) {
			currentItem.prize = (short) Long.parseLong(new String(ch, start, length));
		} else if (currentElement.equals("desc")) {
			currentItem.desc = new String(ch, start, length);
		} else if (currentElement.equals("saletype")) {
			currentItem.saleType = (byte) Long.parseLong(new String(ch, start, length));
		} else if (currentElement.equals("type")) {
			currentItem.type = (byte) Long.parseLong(new String(ch, start, length));
		}
	}

	@Override
	public final void endDocument() {
		Logger.log("MyContentHandler````````end print````````");
		for (byte i = 0; i < items.size(); i++) {
			Logger.log("MyContentHandler tShopLists[" + i + "].itemid = " + ((ShopItem) items.get(i)).itemId);
			Logger.log("MyContentHandler tShopLists[" + i + "].itemname = " + ((ShopItem) items.get(i)).itemName);
			Logger.log("MyContentHandler tShopLists[" + i + "].itemtype = " + ((ShopItem) items.get(i)).itemType);
			Logger.log("MyContentHandler tShopLists[" + i + "].prize = " + ((ShopItem) items.get(i)).prize);
			Logger.log("MyContentHandler tShopLists[" + i + "].desc = " + ((ShopItem) items.get(i)).desc);
			Logger.log("MyContentHandler tShopLists[" + i + "].saletype = " + ((ShopItem) items.get(i)).saleType);
		}
		Logger.log("MyContentHandler````````end````````");
	}

	@Override
	public final void endElement(String namespaceURI, String localName,
			String qName) {
		// Clearing the name stops text after a closing tag, such as newlines and indentation, from
		// overwriting the field just closed.
		currentElement = "";

		if (localName.equals("item")) {
			Logger.log("MyContentHandler name: " + currentItem.itemName);
			Logger.log("MyContentHandler itemid: " + currentItem.itemId);
			Logger.log("MyContentHandler itemtype: " + currentItem.itemType);
			Logger.log("MyContentHandler prize: " + currentItem.prize);
			Logger.log("MyContentHandler desc: " + currentItem.desc);
			Logger.log("MyContentHandler saletype: " + currentItem.saleType);
			// Items land in the constructor's list in document order.
			items.add(currentItem);
		}
	}

	@Override
	public final void startDocument() {
		Logger.log("MyContentHandler````````begin````````");
	}

	@Override
	public final void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		// Matching uses localName, which SAX fills only when the parser is namespace-aware;
		// otherwise it can be empty and no element matches.
		currentElement = localName;
		if (localName.equals("item")) {
			// attributes begin
			currentItem = new ShopItem();

			for (int i = 0; i < atts.getLength(); i++) {
				Logger.log("MyContentHandler @@@" + atts.getLocalName(i)
						+ "=" + atts.getValue(i));
			}
			// attributes end
		}
	}
}
