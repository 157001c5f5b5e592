/*
 * Checks decoding without a server. JiaMiObj reads a ChargeStrings-built string back into its
 * struct and key=value pairs, and DecodeObj.parse takes the fields of a €-separated result only
 * when error_num is 0. ChargeInfo lays the decoded values out as the tab-separated charge line.
 */
package com.fennelin.cif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennelin.ChargeStrings;
import com.fennelin.cif.obj.DecodeObj;
import com.fennelin.cif.obj.JiaMiObj;
import com.fennelin.ecom.cif.ChargeInfo;

import org.junit.Test;

public class DecodeRulesTest {

	@Test
	public void jiaMiObjReadsStructAndPairs() throws Exception {
		// Version 1 gives a 61-byte struct: the version byte, a short check sum of 2, the click
		// type byte, 14 ints of 4 bytes and the index byte 18. Pairs that are not passed, such as
		// h, read back as empty strings.
		String s = ChargeStrings.build(1, 3, ChargeStrings.ids(10), 0, "e=http://www.sample-site.example",
				"n=wangye", "crc=19852", "f=87654321101", "g=sid");
		JiaMiObj jmo = new JiaMiObj(s);
		assertEquals(1, jmo.getBase().getVersion());
		assertEquals(2, jmo.getBase().getCheck_sum());
		assertEquals(3, jmo.getBase().getClick_type());
		assertEquals(5, jmo.getBase().getUserid());
		assertEquals(10, jmo.getBase().getIdeaid());
		assertEquals(17, jmo.getBase().getQid_1());
		assertEquals(18, jmo.getBase().getIndex());
		assertEquals(0, jmo.getBase().getFeeType());
		assertEquals("http://www.sample-site.example", jmo.getEnc().getUrl());
		assertEquals("wangye", jmo.getEnc().getName());
		assertEquals("87654321101", jmo.getEnc().getTel());
		assertEquals("sid", jmo.getEnc().getSid());
		assertEquals("", jmo.getEnc().getEsid());
	}

	@Test
	public void version100CarriesFeeType() throws Exception {
		// Version 100 adds one byte for the fee type, which makes 62 bytes.
		JiaMiObj jmo = new JiaMiObj(ChargeStrings.build(100, 1, ChargeStrings.ids(10), 7, "g=sid"));
		assertEquals(100, jmo.getBase().getVersion());
		assertEquals(18, jmo.getBase().getIndex());
		assertEquals(7, jmo.getBase().getFeeType());
	}

	@Test
	public void decodeObjParseRules() {
		assertNull(DecodeObj.parse(""));
		// fewer segments than keys: nothing is taken, error_num stays -1
		DecodeObj few = DecodeObj.parse("error_num=0€version=1€click_type=1");
		assertEquals(-1, few.getError_num());
		assertEquals(0, few.getVersion());

		StringBuilder sb = new StringBuilder("error_num=3");
		for (String k : new String[] { "version=1", "check_sum=2", "click_type=1", "time=4", "userid=5",
				"planid=6", "unitid=7", "wordid=8", "winfoid=9", "ideaid=10", "cmatch=11", "wmatch=12",
				"price=13", "bid=14", "ip=4294967295", "qid_0=16", "qid_1=17", "index=18", "fee_type=0",
				"e=www.x.example", "f=1", "g=sid", "h=esid", "i=s", "n=name", "crc=1" }) {
			sb.append('€').append(k);
		}
		// With error_num 3 the other segments are ignored, so userid stays 0. With error_num 0
		// they are taken, and ip 4294967295 fits because it is held as a long.
		DecodeObj failed = DecodeObj.parse(sb.toString());
		assertEquals(3, failed.getError_num());
		assertEquals(0, failed.getUserid());

		DecodeObj ok = DecodeObj.parse(sb.toString().replace("error_num=3", "error_num=0"));
		assertEquals(0, ok.getError_num());
		assertEquals(5, ok.getUserid());
		assertEquals(4294967295L, ok.getIp());
		assertEquals("s", ok.getWver());
	}

	@Test
	public void chargeInfoLineOrderAndRules() {
		ChargeInfo ci = new ChargeInfo();
		ci.setValues("error_num=0€version=100€click_type=1€time=-1€userid=5€planid=6€unitid=7€wordid=8"
				+ "€winfoid=9€ideaid=10€cmatch=11€wmatch=12€price=13€bid=14€ip=15€qid_0=16€qid_1=17€index=18"
				+ "€e=www.x.example€f=tel€g=sid€h=esid€n=name€pay_type=1€spread_type=2€is_onwap=1€k=1€b=pk");
		assertTrue(ci.isDecodeSuccess());
		// A version of 100 is reported as 12 here, and 12 is also the first field of the line.
		assertEquals(12, ci.getVersion());
		// Splitting with -1 keeps empty trailing fields, so indexes such as 34 and 35 stay in
		// place.
		String[] f = ci.toChargeInfoString().split("\t", -1);
		assertEquals("12", f[0]);
		assertEquals("sid", f[1]);
		assertEquals("18", f[2]);
		assertEquals("1", f[3]);
		assertEquals("5", f[4]);
		assertEquals("9", f[8]);
		assertEquals("10", f[9]);
		assertEquals("14", f[10]);
		assertEquals("13", f[11]);
		assertEquals("name", f[15]);
		assertEquals("http://www.x.example", f[16]);
		assertEquals("tel", f[17]);
		// Field 20 holds the time: -1 read as an unsigned 32-bit number is 2^32 - 1 = 4294967295.
		assertEquals("4294967295", f[20]);
		assertEquals("esid", f[22]);
		assertEquals("1", f[23]);
		assertEquals("2", f[24]);
		assertEquals("1", f[25]);
		assertEquals("1", f[34]);
		assertEquals("pk", f[35]);

		ChargeInfo noStatus = new ChargeInfo();
		// Without an error_num segment, the decode does not count as a success.
		noStatus.setValues("version=1€userid=5");
		assertFalse(noStatus.isDecodeSuccess());
	}
}
