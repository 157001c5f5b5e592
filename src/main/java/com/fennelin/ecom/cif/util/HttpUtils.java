/*
 * Fetches a URL with a plain GET and returns the whole body decoded as UTF-8; any failure is
 * logged and turns into a null return.
 */
package com.fennelin.ecom.cif.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * A plain GET; returns the body, or null after logging when the call fails.
	 */
	public static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 4 KB chunks until read returns -1, so a body of any length is collected in
			// memory before it is decoded.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.getErrorLogger().error("http get failed: " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
