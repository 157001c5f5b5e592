/*
 * Checks the charge service over HTTP, using charge strings built by ChargeStrings. The /ecom
 * tests assert the status, the Location header and the body. The recorded tab-separated line is
 * then looked for in the charge.* files under run/charge. The charge helper fixes the idea ids to
 * ChargeStrings.ids(10) and puts a uniqueId user into slot 1, so each test can find its own line.
 * The /tel test also sends requests from a second loopback address to check the white list.
 */
package com.fennelin.ecom.cif;

import static com.fennelin.ResinServer.appears;
import static com.fennelin.ResinServer.get;
import static com.fennelin.ResinServer.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennelin.ChargeStrings;
import com.fennelin.ResinServer;
import com.fennelin.ResinServer.Answer;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** The newer charge service over HTTP: /ecom and /tel, and the lines the recorder writes. */
public class CifChargeIT {
	private static final String CHARGE_DIR = "run/charge";

	@BeforeClass
	public static void startResin() throws Exception {
		ResinServer.start();
	}

	static String charge(int clickType, int userId, String url, String... more) {
		int[] ids = ChargeStrings.ids(10);
		ids[1] = userId;
		// Seven fixed pairs; the caller's extra pairs are appended after them.
		String[] pairs = new String[] { "e=" + url, "n=nm", "f=0101", "g=sid", "h=esid1", "i=c", "k=1" };
		String[] all = new String[pairs.length + more.length];
		System.arraycopy(pairs, 0, all, 0, pairs.length);
		System.arraycopy(more, 0, all, pairs.length, more.length);
		return ChargeStrings.build(1, clickType, ids, 0, all);
	}

	@Test
	public void ecomRedirectsAndTheRecorderWritesTheLine() throws Exception {
		int user = ChargeStrings.uniqueId();
		Answer a = get("/ecom?url=" + q(charge(1, user, "www.ecom-ad.example/p")));
		assertEquals(302, a.status);
		assertEquals("http://www.ecom-ad.example/p", a.location);
		assertTrue(appears(CHARGE_DIR, "charge.", "12\tsid\t18\t1\t" + user + "\t6\t7\t8\t9\t10\t14\t13\t11\t12\t15\tnm\thttp://www.ecom-ad.example/p\t0101\t16\t17\t4\t"));
	}

	@Test
	public void onwapSitesGetTheStatisticsParameter() throws Exception {
		Answer a = get("/ecom?url=" + q(charge(1, ChargeStrings.uniqueId(), "shop.onwap.mobi/x?y=1")));
		// The URL already has a query, so the statistics parameter is joined with &, and its value
		// is the pipe-joined, URL-encoded string shown.
		assertEquals("http://shop.onwap.mobi/x?y=1&es_statistics=" + q("1|9|7|6|10|c|13|sid|11"), a.location);
	}

	@Test
	public void phoneClicksAreForwardedToTheDialPage() throws Exception {
		int user = ChargeStrings.uniqueId();
		Answer a = get("/ecom?url=" + q(charge(2, user, "www.ecom-ad.example")));
		assertEquals(200, a.status);
		// Click type 2 answers 200 with a wtai dial link carrying the f pair 0101, instead of a
		// redirect.
		assertTrue(a.body.contains("wtai://wp/mc;0101"));
		assertTrue(appears(CHARGE_DIR, "charge.", "\t2\t" + user + "\t6\t"));
	}

	@Test
	public void emptyOrUndecodableChargesAreNotQueued() throws Exception {
		// An empty url redirects to the default portal, while an undecodable one gets 200 with an
		// empty body.
		assertEquals("http://wap.adportal.example", get("/ecom?url=").location);
		Answer a = get("/ecom?url=garbage");
		assertEquals(200, a.status);
		assertEquals("", a.body);
	}

	/** The whole answer to a GET sent from a local address that is not on the white list. */
	private static String getFrom(String address, String path) throws Exception {
		try (Socket s = new Socket()) {
			s.bind(new InetSocketAddress(address, 0));
			s.connect(new InetSocketAddress("127.0.0.1", 8080));
			s.getOutputStream().write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			// HTTP/1.0 makes the server close the connection, and the "\\A" delimiter then reads
			// the whole stream as one token.
			return new Scanner(s.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void whiteListedPhoneClickIsRecorded() throws Exception {
		assertTrue(get("/tel?innermethod=printall").body.contains("127.0.0.1\n"));
		// printall lists the white list only when the request comes from a listed address.
		assertFalse(getFrom("127.0.0.2", "/tel?innermethod=printall").contains("127.0.0.1\n"));
		String sid = "tel" + ChargeStrings.uniqueId();
		// The url parameter is the MD5 hex of the ad URL, the same key that the ad list uses.
		String url = DigestUtils.md5Hex("http://www.tel-ad.example");
		String params = "&esid=e1&uid=u1&q=q&p=p&pos=1&tel=0102&ip=10.1.2.3";
		assertEquals(200, get("/tel?sid=" + sid + "&url=" + url + params).status);
		assertTrue(appears(CHARGE_DIR, "charge.", "112\t" + sid + "\t0\t2\t101\t102\t103\t104\t105\t106\t60\t50\t110\t110\t167838211\twebSearchPhoneClick\thttp://www.tel-ad.example\t0102\t3\t3\t"));
		// the white list is checked against the address the request comes from, not a forwarding header
		String relayed = "tel" + ChargeStrings.uniqueId();
		get("/tel?sid=" + relayed + "&url=" + url + params, "X-Forwarded-For", "10.9.9.9");
		assertTrue(appears(CHARGE_DIR, "charge.", "112\t" + relayed + "\t"));

		String unknown = "tel" + ChargeStrings.uniqueId();
		get("/tel?sid=" + unknown + "&url=" + DigestUtils.md5Hex("http://unlisted.example") + params);
		String missing = "tel" + ChargeStrings.uniqueId();
		get("/tel?sid=" + missing + "&url=" + url + "&esid=e1&uid=u1&q=q&p=p&pos=1&tel=0102");
		// Waits 1 s for the recorder, then reads every charge file once. A line for the unlisted
		// ad or for the request without ip must not appear.
		Thread.sleep(1000);
		String all = ResinServer.readAll(CHARGE_DIR, "charge.");
		assertFalse(all.contains(unknown));
		assertFalse(all.contains(missing));
	}
}
