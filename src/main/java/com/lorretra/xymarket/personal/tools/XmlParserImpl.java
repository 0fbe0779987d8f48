/*
 * Reads user entries from UTF-8 XML with Android's pull parser. Each user start tag begins a new
 * entry, and nested name and password elements fill it. The closing user tag appends the entry to
 * the list created at document start.
 */
package com.lorretra.xymarket.personal.tools;

import android.util.Xml;

import com.lorretra.xymarket.personal.common.XmlInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParserImpl implements XmlParser {

	@Override
	public List<XmlInfo> parse(InputStream is) throws Exception {
		List<XmlInfo> accounts = null;
		XmlInfo account = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int type = parser.getEventType();

		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				accounts = new ArrayList<XmlInfo>();
				break;

			case XmlPullParser.START_TAG:
				if (parser.getName().equals("user")) {
					account = new XmlInfo();
				} else if (parser.getName().equals("name")) {
					// Moves to the text event inside the element so that getText returns its
					// content.
					parser.next();
					account.setName(parser.getText());
				} else if (parser.getName().equals("password")) {
					parser.next();
					account.setPassword(parser.getText());
				}
				break;

			case XmlPullParser.END_TAG:
				if (parser.getName().equals("user")) {
					// An entry joins the list only when its closing tag is seen, and the reference
					// is then cleared for the next user element.
					accounts.add(account);
					account = null;
				}
				break;
			}
			type = parser.next();
		}
		return accounts;
	}

	@Override
	public String serialize(List<XmlInfo> accounts) throws Exception {
		
		return null;
	}

}
