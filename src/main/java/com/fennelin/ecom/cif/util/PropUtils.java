package com.fennelin.ecom.cif.util;

import com.fennelin.ec.utils.PropertiesUtils;
import com.fennelin.ecom.cif.Constants;

import java.net.URL;

/**
 * Reads the values of Constants.CONFIG_FILE, found on the class path, through the cached
 * PropertiesUtils.
 */
public class PropUtils {

	/**
	 * Returns null when the file or the key is missing.
	 */
	public static String getStringValue(String key) {
		URL url = PropUtils.class.getClassLoader().getResource(Constants.CONFIG_FILE);
		if (url == null) {
			LogUtils.getErrorLogger().error("{} not found on the class path", Constants.CONFIG_FILE);
			return null;
		}
		return PropertiesUtils.getString(PropertiesUtils.getInstance(url.getPath(), true), key, null);
	}
}
