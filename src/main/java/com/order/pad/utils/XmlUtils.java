/*
 * Pulls one element's text out of an XML stream.
 */
package com.order.pad.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class XmlUtils {

	/**
	 * Text of the first element named tag in the XML, or "" when there is none.
	 */
	public String pull2xml(InputStream xml, String tag) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// The stream is decoded as UTF-8, whatever encoding the XML declaration names.
		parser.setInput(xml, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Only the first matching element is read. If it has child elements, nextText() throws
			// and the exception reaches the caller.
			if (event == XmlPullParser.START_TAG && parser.getName().equals(tag)) {
				return parser.nextText();
			}
		}
		return "";
	}
}
