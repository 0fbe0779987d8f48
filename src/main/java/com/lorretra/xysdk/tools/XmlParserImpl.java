/*
 * Reads account entries from UTF-8 XML with Android's pull parser in a single pass over the
 * events. A user start tag begins a new AccountInfo, the name and password tags fill it from their
 * text, and the user end tag adds it to the list.
 */
package com.lorretra.xysdk.tools;

import android.util.Xml;

import com.lorretra.xysdk.bean.AccountInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParserImpl implements XmlParser {

	@Override
	public List<AccountInfo> parse(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		AccountInfo info = null;
		List<AccountInfo> list = null;
		// START_DOCUMENT is the parser's first event, so the list exists before any user end tag
		// adds to it.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<AccountInfo>();
				break;
			case XmlPullParser.START_TAG:
				if ("user".equals(parser.getName())) {
					info = new AccountInfo();
				} else if ("name".equals(parser.getName())) {
					// Steps to the text event so getText returns the content; for example,
					// <name>bob</name> gives "bob".
					eventType = parser.next();
					String name = parser.getText();
					info.setName(name);
				} else if ("password".equals(parser.getName())) {
					eventType = parser.next();
					String password = parser.getText();
					info.setPassword(password);
				}
				break;
			case XmlPullParser.END_TAG:
				if ("user".equals(parser.getName())) {
					list.add(info);
					info = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return list;
	}

	@Override
	public String serialize(List<AccountInfo> users) throws Exception {
		return null;
	}

}
