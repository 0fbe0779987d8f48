/*
 * Defines how to read account entries from an XML stream and write them back as text.
 */
package com.lorretra.xymarket.personal.tools;

import com.lorretra.xymarket.personal.common.XmlInfo;

import java.io.InputStream;
import java.util.List;

public interface XmlParser {
	List<XmlInfo> parse(InputStream is) throws Exception;

	String serialize(List<XmlInfo> accounts) throws Exception;
}
