package com.talrilia.xtaglib;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Reads the XML files in the app's assets: devices.xml describes each device class under
 * /config/classes/_<type in lower-case hex>.
 */
public class XmlConfigHelper {

	/**
	 * Cached parse of devices.xml. It stays null while the asset fails to load, so the next call
	 * tries again.
	 */
	private static Document devices = null;

	/**
	 * Parses an asset into a DOM document; null when the asset is missing or not valid XML.
	 */
	public static Document loadDocument(Context context, String asset) {
		try {
			InputStream stream = context.getAssets().open(asset);
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
			} finally {
				// The stream is closed in finally, so a parse error does not leave the asset
				// stream open.
				stream.close();
			}
		} catch (Exception e) {
			Log.e("XmlConfig", "Unable to load " + asset + ": " + e.getMessage());
			return null;
		}
	}

	public static String queryDeviceValue(Context context, int type, String section, String path) {
		// section and path are joined into one XPath step below the device class.
		return getConfigValue(context, type, section + "/" + path);
	}

	/**
	 * The text of /config/classes/_<type>/<name> in devices.xml; "" when there is no such node.
	 * devices.xml is parsed once: list rows and forms look it up many times, from several threads.
	 */
	public static synchronized String getConfigValue(Context context, int type, String name) {
		if (devices == null) {
			devices = loadDocument(context, "devices.xml");
		}
		// When devices.xml cannot be read, callers get null rather than the "" given for a missing
		// node.
		if (devices == null) {
			return null;
		}
		try {
			// For example, type 0x1a and name "a/b" query /config/classes/_1a/a/b.
			// XPathConstants.STRING yields "" when nothing matches.
			return (String) XPathFactory.newInstance().newXPath().evaluate(
					"/config/classes/_" + Integer.toHexString(type) + "/" + name, devices, XPathConstants.STRING);
		} catch (Exception e) {
			Log.e("XmlConfig", "Bad query " + name + ": " + e.getMessage());
			return null;
		}
	}
}
