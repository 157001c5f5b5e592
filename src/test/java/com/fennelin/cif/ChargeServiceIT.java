/*
 * Exercises the first charge service through the running Resin. Each test builds a charge string
 * with ChargeStrings, sends it to /ec or /ec2, and checks the redirect or page that comes back.
 * Where needed it also checks the line that appears in the run/addata files. A fresh user id per
 * request keeps lines from earlier runs from matching.
 */
package com.fennelin.cif;

import static com.fennelin.ResinServer.get;
import static com.fennelin.ResinServer.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennelin.ChargeStrings;
import com.fennelin.ResinServer;
import com.fennelin.ResinServer.Answer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The first charge service over HTTP: /ec, /ec2, /ts and the test pages. */
public class ChargeServiceIT {
	private static final String ERR_URL = "http://wap.portal.example";
	private static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X)";

	@BeforeClass
	public static void startResin() throws Exception {
		ResinServer.start();
	}

	/**
	 * Every charge uses idea id 10 and the other ids from ChargeStrings.ids, so the fields are
	 * known numbers: time 4, plan 6, unit 7, word 8, winfo 9, cmatch 11, wmatch 12, price 13, bid
	 * 14, ip 15, and qid 16 and 17. Only the user id, click type and wver change.
	 */
	private static String charge(int clickType, int userId, String wver) {
		int[] ids = ChargeStrings.ids(10);
		ids[1] = userId;
		return ChargeStrings.build(1, clickType, ids, 0, "e=www.ad.example/p", "n=wangye", "crc=1",
				"f=01012345678", "g=sid", "h=esid1", "i=" + wver);
	}

	@Test
	public void ecRedirectsToTheAdAndWritesTheChargeLine() throws Exception {
		int user = ChargeStrings.uniqueId();
		Answer a = get("/ec?url=" + q(charge(1, user, "c")));
		assertEquals(302, a.status);
		assertEquals("http://www.ad.example/p", a.location);
		String line = "1\tsid\t18\t1\t" + user + "\t6\t7\t8\t9\t10\t14\t13\t11\t12\t15\twangye\thttp://www.ad.example/p\t01012345678\t16\t17\t4\t";
		assertTrue(ResinServer.appears("run/addata", "add_data", line));
	}

	@Test
	public void ec2DecodesThroughTheNativeLibrary() throws Exception {
		int user = ChargeStrings.uniqueId();
		Answer a = get("/ec2?url=" + q(charge(4, user, "c")));
		assertEquals(302, a.status);
		assertEquals("http://www.ad.example/p", a.location);
		assertTrue(ResinServer.appears("run/addata", "add_data", "\t4\t" + user + "\t6\t"));
		assertEquals(ERR_URL, get("/ec2?url=" + q("no-charge-string")).location);
	}

	@Test
	public void emptyOrUnknownChargesGoToTheErrorUrl() throws Exception {
		assertEquals(ERR_URL, get("/ec?url=").location);
		assertEquals(ERR_URL, get("/ec").location);
		// Click type 9 goes to the error URL, just like an empty or absent url parameter.
		assertEquals(ERR_URL, get("/ec?url=" + q(charge(9, ChargeStrings.uniqueId(), "c"))).location);
	}

	@Test
	public void phoneClicksGetTheDialPageByWver() throws Exception {
		// Click type 2 answers 200 with a dial page chosen by wver. s gives WML with a wtai link,
		// t the portal page and any other value the search page, while an iPhone User-Agent gets a
		// tel: link.
		Answer s = get("/ec?url=" + q(charge(2, ChargeStrings.uniqueId(), "s")));
		assertEquals(200, s.status);
		assertTrue(s.body.contains("<wml>"));
		assertTrue(s.body.contains("wtai://wp/mc;01012345678"));

		Answer t = get("/ec2?url=" + q(charge(2, ChargeStrings.uniqueId(), "t")));
		assertTrue(t.body.contains("portal.example/?esid=esid1&amp;wver=t"));

		Answer other = get("/ec?url=" + q(charge(2, ChargeStrings.uniqueId(), "x")));
		assertTrue(other.body.contains("search.example/?esid=esid1&amp;wver=x"));
		assertTrue(other.body.contains("url=wtai://wp/mc;01012345678"));

		Answer iphone = get("/ec?url=" + q(charge(2, ChargeStrings.uniqueId(), "c")), "User-Agent", IPHONE);
		assertTrue(iphone.body.contains("url=tel:01012345678"));
		// with no wver from a charge, /ts gives the colour page
		assertTrue(get("/ts").body.contains("search.example/?esid=&amp;wver="));
	}

	@Test
	public void v2PageRenders() throws Exception {
		Answer a = get("/telpage/v2.jsp");
		assertEquals(200, a.status);
		assertTrue(a.body.contains("<html"));
	}

	@Test
	public void monitorCountsAndCleans() throws Exception {
		get("/test/monitor.jsp?clean=true");
		get("/ec?url=" + q(charge(1, ChargeStrings.uniqueId(), "c")));
		get("/ec?url=");
		get("/ec?url=" + q(charge(9, ChargeStrings.uniqueId(), "c")));
		Answer a = get("/test/monitor.jsp");
		// After the clean, the three requests give cif_recv 3; with cif_error 1, ok_rate is (3 -
		// 1) / 3 = 0.6666666666666667.
		assertTrue(a.body, a.body.contains("cif_recv:3\ncif_error:1\nok_rate:0.6666666666666667"));
		get("/test/monitor.jsp?clean=true");
		assertTrue(get("/test/monitor.jsp").body.contains("cif_recv:0\ncif_error:0\nok_rate:0.0"));
	}

	@Test
	public void testEcePageBuildsThenDecodesAChargeString() throws Exception {
		Answer built = get("/test/testECe.jsp?action=go&submit_type=2&v=1&name=tester&crc=42&r=www.built.example&esid=esid7&wver=s");
		// The built page links to /ec with the charge string: two base64 parts, each ending in a
		// dot. The pattern captures it for the decode step.
		Matcher m = Pattern.compile("/ec\\?url=([A-Za-z0-9+/=]+\\.[A-Za-z0-9+/=]+\\.)").matcher(built.body);
		assertTrue(built.body, m.find());
		String eStr = m.group(1);
		Answer decoded = get("/test/testECe.jsp?action=go&submit_type=1&eStr=" + q(eStr));
		assertTrue(decoded.body.contains("value=\"tester\""));
		assertTrue(decoded.body.contains("value=\"42\""));
		assertTrue(decoded.body.contains("value=\"esid7\""));
		assertFalse(decoded.body.contains("解析错误"));
		assertEquals("http://www.built.example", get("/ec?url=" + q(eStr)).location);
	}

	@Test
	public void headtestEchoesParameterAndHeaders() throws Exception {
		Answer a = get("/test/headtest.jsp?a=hello", "X-Probe", "probe-1");
		assertTrue(a.body.contains("a:hello"));
		assertTrue(a.body.contains("X-Probe:probe-1"));
		assertTrue(a.body.contains("Content-Type:text/vnd.wap.wml"));
	}
}
