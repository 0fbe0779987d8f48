package com.lorretra.xymarket.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the version document the server answers to getVersion.
 */
public class ParseXmlService {

    /**
     * The text of the first "version" element, or null when there is none.
     */
    public static String parseXml(InputStream inputStream) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "version".equals(parser.getName())) {
                return parser.nextText();
            }
        }
        return null;
    }
}
