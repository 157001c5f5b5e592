package com.fennelin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;

/**
 * Builds charge strings the way EncryptEC.main does: base64(struct) '.' base64(pairs) '.'.
 */
public class ChargeStrings {

	/** ints: time, userid, planid, unitid, wordid, winfoid, ideaid, cmatch, wmatch, price, bid, ip, qid_0, qid_1 */
	public static String build(int version, int clickType, int[] ints, int feeType, String... pairs) {
		ByteBuffer buff = ByteBuffer.allocate(version == 100 ? 62 : 61).order(ByteOrder.LITTLE_ENDIAN);
		buff.put((byte) version).putShort((short) 2).put((byte) clickType);
		for (int v : ints) {
			buff.putInt(v);
		}
		buff.put((byte) 18);
		if (version == 100) {
			buff.put((byte) feeType);
		}
		byte[] joined = String.join("\0", pairs).getBytes(java.nio.charset.StandardCharsets.UTF_8);
		return Base64.getEncoder().encodeToString(buff.array()) + '.'
				+ Base64.getEncoder().encodeToString(joined) + '.';
	}

	/** A number no other request of this run uses. */
	public static int uniqueId() {
		return (int) (System.nanoTime() & 0x3fffffff);
	}

	public static int[] ids(int ideaId) {
		return new int[] { 4, 5, 6, 7, 8, 9, ideaId, 11, 12, 13, 14, 15, 16, 17 };
	}
}
