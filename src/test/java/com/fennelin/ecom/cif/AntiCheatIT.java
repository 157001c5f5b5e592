/*
 * Drives /ecom on the running server while seeding the anti-cheat hashes directly in a local
 * Redis, so each test writes one hash field and checks that the same request then gets a different
 * answer. Hash fields join the ids with dots, such as mid + ".mm1". Media type 12 answers plain
 * "true" or "false", and media type 13 answers JSON whose stat and mpay fields are asserted. Each
 * test builds its mid from ChargeStrings.uniqueId, so each test writes its own fields. The last
 * test checks the extra charge line written for ideas found in the ad mapping hashes.
 */
package com.fennelin.ecom.cif;

import static com.fennelin.ResinServer.appears;
import static com.fennelin.ResinServer.get;
import static com.fennelin.ResinServer.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennelin.ChargeStrings;
import com.fennelin.ResinServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** /ecom for media types 12 and 13 against the real Redis, and the ad mapping lines. */
public class AntiCheatIT {
	/**
	 * Shared by all tests: opened before the server starts and closed after the last test. Fields
	 * written here are never removed.
	 */
	private static Jedis redis;

	@BeforeClass
	public static void start() throws Exception {
		redis = new Jedis("127.0.0.1", 6379);
		ResinServer.start();
	}

	@AfterClass
	public static void close() {
		redis.close();
	}

	private static String mid() {
		return "mid" + ChargeStrings.uniqueId();
	}

	/** One /ecom request: media type, click type, idea id and the charge-string pairs given. */
	private static String ecom(int media, int clickType, int ideaId, String... pairs) throws Exception {
		// The three fixed pairs come first and the caller's pairs are copied in from index 3, so
		// ecom(12, 11, 10, "w=x", "m=mm1") sends k=12, g=sid, p=77, w=x, m=mm1. The value 77 is
		// what the media 13 tests expect back as mpay.
		String[] all = new String[pairs.length + 3];
		all[0] = "k=" + media;
		all[1] = "g=sid";
		all[2] = "p=77";
		System.arraycopy(pairs, 0, all, 3, pairs.length);
		// Only the body is returned: "true" or "false" for media 12, "0" for click type 13, and
		// JSON for media 13.
		return get("/ecom?url=" + q(ChargeStrings.build(1, clickType, ChargeStrings.ids(ideaId), 0, all))).body;
	}

	private static JSONObject json(String body) {
		return JSON.parseObject(body);
	}

	@Test
	public void media12Click11AnswersWhetherTheMaximumIsReached() throws Exception {
		String mid = mid();
		assertEquals("false", ecom(12, 11, 10, "w=" + mid, "m=mm1"));
		// Sets field mid.mm1 in pw.mid.mmid; the identical request that answered false must now
		// answer true.
		redis.hset("pw.mid.mmid", mid + ".mm1", "1");
		assertEquals("true", ecom(12, 11, 10, "w=" + mid, "m=mm1"));
	}

	@Test
	public void media12Click12ChecksActivationBySimMidOrMac() throws Exception {
		String mid = mid();
		assertEquals("false", ecom(12, 12, 10, "w=" + mid, "s=" + mid, "b=pk.a", "o=2"));
		redis.hset("pw.sim.pkname", mid + ".pk.a", "1");
		assertEquals("true", ecom(12, 12, 10, "w=" + mid, "s=" + mid, "b=pk.a", "o=2"));
		// The test expects true even when neither a w pair nor an s pair is sent.
		assertEquals("true", ecom(12, 12, 10, "b=pk.a", "o=2"));
		// the SMS gateway call for this idea fails, is logged, and the answer still comes
		assertEquals("false", ecom(12, 12, 3239827, "l=" + mid, "b=pk.b", "o=2"));
		// For idea 3239827 the activation is looked up by the l pair in pw.mac.pkname rather than
		// in pw.sim.pkname.
		redis.hset("pw.mac.pkname", mid + ".pk.b", "1");
		assertEquals("true", ecom(12, 12, 3239827, "l=" + mid, "b=pk.b", "o=2"));
	}

	@Test
	public void media12AndroidActivationNeedsTheCompleteClick() throws Exception {
		String mid = mid();
		redis.hset("pw.mid.pkname.clicktype", mid + ".pk", "3");
		assertEquals("false", ecom(12, 12, 10, "w=" + mid, "b=pk", "o=1", "q=1.0.2"));
		// With SDK 1.0.2 a clicktype of 3 is not enough on its own: the answer turns true only
		// after pw.mid.pkname holds the field.
		redis.hset("pw.mid.pkname", mid + ".pk", "1");
		assertEquals("true", ecom(12, 12, 10, "w=" + mid, "b=pk", "o=1", "q=1.0.2"));
		// newer SDKs need the complete-click value 7: with 3 the check falls back to true
		String other = mid();
		redis.hset("pw.mid.pkname.clicktype", other + ".pk", "3");
		assertEquals("true", ecom(12, 12, 10, "w=" + other, "b=pk", "o=1", "q=2.1"));
		redis.hset("pw.mid.pkname.clicktype", other + ".pk", "7");
		// With q=2.1 and clicktype 7, the answer is false, because other has no activation field
		// in pw.mid.pkname.
		assertEquals("false", ecom(12, 12, 10, "w=" + other, "b=pk", "o=1", "q=2.1"));
	}

	@Test
	public void click13AnswersZeroAndIsQueued() throws Exception {
		String mid = mid();
		assertEquals("0", ecom(12, 13, 10, "w=" + mid));
		// Click type 13 answers "0" at once, and the line carrying this mid between tabs must
		// appear in a charge.* file under run/charge.
		assertTrue(appears("run/charge", "charge.", "\t" + mid + "\t"));
	}

	@Test
	public void media12Click15FollowsTheSevenStepRules() throws Exception {
		String mid = mid();
		String pk = "pk" + mid;
		// The activation time is stored in seconds and set to now, so the test has an activation
		// date.
		redis.hset("pw.mid.pkname", mid + "." + pk, String.valueOf(System.currentTimeMillis() / 1000));
		redis.hset("pw.top.pkname.0", pk, "5");
		redis.hset("pw.num.pkname.0", pk, "2");
		assertEquals("false", ecom(12, 15, 10, "w=" + mid, "b=" + pk));
		redis.hset("pw.num.pkname.0", pk, "6");
		// With num 6 above top 5 the answer flips to true, while num 2 with top 5 gave false.
		assertEquals("true", ecom(12, 15, 10, "w=" + mid, "b=" + pk));
		redis.hset("pw.num.pkname.0", pk, "2");
		// num is back at 2, yet the openpay field alone makes the answer true.
		redis.hset("pw.mid.pkname.openpay", mid + "." + pk, "1");
		assertEquals("true", ecom(12, 15, 10, "w=" + mid, "b=" + pk));
		// no activation date: the rule is not met
		assertEquals("true", ecom(12, 15, 10, "w=" + mid(), "b=" + pk));
	}

	@Test
	public void media13Click15FollowsTheSecondReturnPointRules() throws Exception {
		String mid = mid();
		long now = System.currentTimeMillis() / 1000;
		redis.hset("pw.mid.mmid.pkname.opentime", mid + ".mm.pk", (now - 60) + "-" + (now + 600));
		JSONObject inRange = json(ecom(13, 15, 10, "w=" + mid, "m=mm", "b=pk"));
		assertEquals(3, inRange.getIntValue("stat"));
		assertEquals(77, inRange.getIntValue("mpay"));
		redis.hset("pw.mid.mmid.pkname.opentime", mid + ".mm.pk", (now - 600) + "-" + (now - 60));
		assertEquals(4, json(ecom(13, 15, 10, "w=" + mid, "m=mm", "b=pk")).getIntValue("stat"));
	}

	@Test
	public void media13ChargeType1AnswersReachMaxChargedOrPay() throws Exception {
		String mid = mid();
		// With nothing seeded the answer is stat 3 (pay) with mpay taken from p=77.
		JSONObject pay = json(ecom(13, 2, 10, "w=" + mid, "m=mm", "r=1"));
		assertEquals(3, pay.getIntValue("stat"));
		assertEquals(77, pay.getIntValue("mpay"));
		// Marking mid.10 as already charged for idea 10 gives stat 4 with mpay 0.
		redis.hset("pw.mid.ideaid", mid + ".10", "1");
		JSONObject charged = json(ecom(13, 1, 10, "w=" + mid, "m=mm", "r=1"));
		assertEquals(4, charged.getIntValue("stat"));
		assertEquals(0, charged.getIntValue("mpay"));
		// Once the mid.mm maximum is set, stat is 1, and the test also expects stat 1 for click
		// type 11 without the r pair.
		redis.hset("pw.mid.mmid", mid + ".mm", "1");
		assertEquals(1, json(ecom(13, 3, 10, "w=" + mid, "m=mm", "r=1")).getIntValue("stat"));
		assertEquals(1, json(ecom(13, 11, 10, "w=" + mid, "m=mm")).getIntValue("stat"));
	}

	@Test
	public void mappedIdeasGetASecondLine() throws Exception {
		int idea = ChargeStrings.uniqueId();
		// The mapping value is five comma-separated ids, and the test uses a fresh idea so that no
		// earlier mapping applies.
		redis.hset("ad.mapping.search", String.valueOf(idea), "201,202,203,204,205");
		get("/ecom?url=" + q(ChargeStrings.build(1, 4, ChargeStrings.ids(idea), 0, "e=www.map.example", "g=sm", "k=1")));
		assertTrue(appears("run/charge", "charge.", "12\tsm\t18\t4\t5\t6\t7\t8\t9\t" + idea + "\t"));
		// The second line uses sid sm1 and click type 1. The mapped ids fill fields as 201, 202,
		// 203, then the fixed 8, then 205 before 204, and it ends with 65536.
		assertTrue(appears("run/charge", "charge.", "12\tsm1\t18\t1\t201\t202\t203\t8\t205\t204\t14\t13\t11\t65536\t"));

		int yx = ChargeStrings.uniqueId();
		redis.hset("ad.mapping.yingxiao", String.valueOf(yx), "301,302,303,304,305");
		assertEquals("0", get("/ecom?url=" + q(ChargeStrings.build(1, 13, ChargeStrings.ids(yx), 0, "g=yx", "k=13"))).body);
		// For yingxiao the order differs: 301 302 303 8 9 304 … 305, with 305 in the last id
		// field.
		assertTrue(appears("run/charge", "charge.", "12\tyx1\t18\t1\t301\t302\t303\t8\t9\t304\t14\t13\t11\t305\t"));
	}
}
