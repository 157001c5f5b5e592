package com.fennelin.ecom.cif.util;

public class IpUtils {

	/**
	 * "a.b.c.d" as the unsigned 32-bit number a*2^24 + b*2^16 + c*2^8 + d.
	 */
	public static long ip2long(String ip) {
		long result = 0;
		for (String part : ip.trim().split("\\.")) {
			result = (result << 8) + Long.parseLong(part);
		}
		return result;
	}
}
