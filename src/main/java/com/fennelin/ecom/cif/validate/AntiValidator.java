/*
 * Decides from a map of request fields whether a device and package are recorded as activated,
 * whether they are charged or capped, and whether they qualify for multistep reward points, by
 * checking fields in Redis hashes. Each check borrows a Jedis connection from one shared pool and
 * returns it in its finally block. Hash fields are built by joining map values with dots, so mid
 * "m1" and pkname "p" give field "m1.p". When a Redis or parse step throws, the activation, charge
 * and cap checks fall through to true, while both reward-point checks fall through to false.
 */
package com.fennelin.ecom.cif.validate;

import com.fennelin.ecom.cif.Constants;
import com.fennelin.ecom.cif.util.DateUtils;
import com.fennelin.ecom.cif.util.JedisPoolHelper;
import com.fennelin.ecom.cif.util.LogUtils;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class AntiValidator {

	private static Logger errLog = LogUtils.getErrorLogger();
	private static Logger antiLog = LogUtils.getAntiLogger();

	/**
	 * Names the same hash as KEY_ACTIVATE_MID, but isSatisfySevenStepReturnPoints reads its field
	 * value as a first-activation time in seconds.
	 */
	private static String KEY_ACTIVATE = "pw.mid.pkname";
	/**
	 * Used as a prefix with the day index appended, e.g. day 3 reads hash "pw.top.pkname.3";
	 * STAT_AD_SIGN_COUNT is built the same way.
	 */
	private static String SIGN_LIMIT_EVERYDAY = "pw.top.pkname";
	private static String STAT_AD_SIGN_COUNT = "pw.num.pkname";

	private static String KEY_OPEN_PAY = "pw.mid.pkname.openpay";
	private static String KEY_ACTIVATE_SIM = "pw.sim.pkname";
	private static String KEY_ACTIVATE_MID = "pw.mid.pkname";
	private static String KEY_ACTIVATE_MAC = "pw.mac.pkname";
	private static String KEY_REACH_MAX_ACTIVATE_COUNT_MID = "pw.mid.mmid";
	private static String KEY_OPEN_PAY_MID = "pw.mid.pkname.openpay";
	private static String KEY_OPEN_TIME_RANGE_MID = "pw.mid.mmid.pkname.opentime";
	private static String KEY_ACTIVATE_CLICKTYPE_MID = "pw.mid.pkname.clicktype";
	private static String KEY_CHARGE_MID = "pw.mid.ideaid";
	/**
	 * Compared against the click type stored per mid and pkname; value 3 applies only to offerwall
	 * requests from older 1.0 SDK versions.
	 */
	private static int ACTIVATE_CLICKTYPE_VALUE = 7;
	private static int ACTIVATE_CLICKTYPE_VALUE_FOR_OLD = 3;

	private static JedisPool jedisPool = JedisPoolHelper.getJedisPool();

	/**
	 * 判断激活
	 * 
	 * @param adInfoMap
	 * @return which is satisfy activate or not
	 */
	public static boolean isActivated(Map<String, String> adInfoMap) {
		// When all three identifiers are null or blank, the request passes without any Redis
		// lookup.
		if (isNotExist(adInfoMap, "sim") && isNotExist(adInfoMap, "mid")
				&& isNotExist(adInfoMap, "mac")) {
			antiLog.info("[sim、mid、mac] is empty, " + adInfoMap
					+ " , default return true");
			return true;
		}
		// Short-circuits in order sim, mid, mac; a blank identifier makes its own check return
		// false, so the next one is tried.
		return isActivatedFor(adInfoMap, KEY_ACTIVATE_SIM, "sim")
				|| isActivatedFor(adInfoMap, KEY_ACTIVATE_MID, "mid")
				|| isActivatedFor(adInfoMap, KEY_ACTIVATE_MAC, "mac");
	}

	/**
	 * field is the Redis hash name and key is the map entry whose value prefixes the hash field.
	 */
	public static boolean isActivatedFor(Map<String, String> adInfoMap,
			String field, String key) {
		String value = adInfoMap.get(key);
		if (null == value || "".equals(value.trim())) {
			antiLog.info("[" + key + "] is empty, " + adInfoMap
					+ ", default return false");
			return false;
		}
		Jedis jedis = jedisPool.getResource();
		try {
			// A missing or non-numeric "os" throws here, which is caught below and ends in true.
			byte os = Byte.parseByte(adInfoMap.get("os"));
			if (Constants.OS_ANDROID == os) {
				// The click-type lookup always uses mid, whichever identifier key is being
				// checked.
				String completeClickValue = jedis.hget(
						KEY_ACTIVATE_CLICKTYPE_MID, adInfoMap.get("mid") + "."
								+ adInfoMap.get("pkname"));
				if (null != completeClickValue) {
					antiLog.info("[complete click value][" + key + "], " + adInfoMap
							+ ", complete click value = " + completeClickValue);
					int mediaType = Integer.parseInt(adInfoMap.get("mediatype"));
					if (Constants.AD_TYPE_OFFERWALL == mediaType) {
						String sdkVersion = adInfoMap.get("ver");
						// 1.0 versions without a "4" expect the old click type value
						if (null != sdkVersion && sdkVersion.startsWith("1.0")
								&& !sdkVersion.contains("4")) {
							// For example, ver "1.0.2" must have stored value 3, while "1.0.4" or
							// "2.0" must have 7.
							if (ACTIVATE_CLICKTYPE_VALUE_FOR_OLD == Integer
									.parseInt(completeClickValue)) {
								return jedis.hexists(field, adInfoMap.get(key)
										+ "." + adInfoMap.get("pkname"));
							}
						} else if (ACTIVATE_CLICKTYPE_VALUE == Integer
								.parseInt(completeClickValue)) {
							return jedis.hexists(field, adInfoMap.get(key)
									+ "." + adInfoMap.get("pkname"));
						}
					} else if (Constants.AD_TYPE_LOCK == mediaType
							&& ACTIVATE_CLICKTYPE_VALUE == Integer
									.parseInt(completeClickValue)) {
						return jedis.hexists(field, adInfoMap.get(key) + "."
								+ adInfoMap.get("pkname"));
					}
				}
				// Reached when no click value is stored or it does not match the expected type,
				// and the result is then true rather than a hash lookup.
				antiLog.info("[android activate fail][" + key + "] " + adInfoMap
						+ ", complete click value = " + completeClickValue
						+ ", default return true");
				return true;
			} else {
				return jedis.hexists(field,
						adInfoMap.get(key) + "." + adInfoMap.get("pkname"));
			}
		} catch (Exception e) {
			antiLog.info("isActivatedFor method", e.getMessage());
			errLog.error("isActivated method", e);
		} finally {
			// Runs on every path, including the early returns inside try, so the connection goes
			// back to the pool.
			jedisPool.returnResource(jedis);
		}
		antiLog.info("" + adInfoMap + ", default return true");
		return true;
	}

	/**
	 * 判断充值金额
	 * 
	 * @param adInfoMap
	 * @return which has been charged
	 */
	public static boolean isCharged(Map<String, String> adInfoMap) {
		return isChargedFor(adInfoMap, KEY_CHARGE_MID, "mid");
	}

	public static boolean isChargedFor(Map<String, String> adInfoMap,
			String fieldClick, String key) {
		Jedis jedis = jedisPool.getResource();
		try {
			// The field is id.ideaid; a missing map entry becomes the text "null" in the field,
			// which is then looked up like any other.
			return jedis.hexists(fieldClick,
					adInfoMap.get(key) + "." + adInfoMap.get("ideaid"));
		} catch (Exception e) {
			antiLog.info("[isChargedFor]", e.getMessage());
			errLog.error("isChargedFor method", e);
		} finally {
			jedisPool.returnResource(jedis);
		}
		antiLog.info("[isChargedFor] " + adInfoMap + ", default return true");
		return true;
	}

	/**
	 * 判断激活次数达到上限或者充值金额达到上限(这里的次数和金额不区分, 所以放在一起)
	 * 
	 * @param adInfoMap
	 * @return whether reach max activate or money time
	 */
	public static boolean isReachMaxActivateOrMoney(
			Map<String, String> adInfoMap) {
		Jedis jedis = jedisPool.getResource();
		try {
			// The presence of mid.mmid in this hash marks that the limit has been reached.
			return jedis.hexists(KEY_REACH_MAX_ACTIVATE_COUNT_MID,
					adInfoMap.get("mid") + "." + adInfoMap.get("mmid"));
		} catch (Exception e) {
			antiLog.info("[isReachMaxActivateOrMoney]", e.getMessage());
			errLog.error("isActivated method", e);
		} finally {
			jedisPool.returnResource(jedis);
		}
		antiLog.info("[isReachMaxActivateOrMoney] " + adInfoMap
				+ ", default return true");
		return true;
	}

	/**
	 * 判断多阶返点是否满足多阶反点的条件
	 * 
	 * @param adInfoMap
	 * @return which can return multistep reward points
	 */
	public static boolean isSatisfyMultistepReturnPoints(
			Map<String, String> adInfoMap) {
		// A missing or non-numeric "mediatype" throws here, and no catch in this method handles
		// it.
		int mediaType = Integer.parseInt(adInfoMap.get("mediatype"));
		if (Constants.AD_TYPE_OFFERWALL == mediaType) {
			antiLog.info("[isSatisfyMultiStepReturnPoints] - isSatisfySevenStepReturnPoints");
			return isSatisfySevenStepReturnPoints(adInfoMap);
		} else if (Constants.AD_TYPE_LOCK == mediaType) {
			antiLog.info("[isSatisfyMultiStepReturnPoints] - isSatisfySecondReturnPointsFor");
			return isSatisfySecondReturnPointsFor(adInfoMap, KEY_OPEN_PAY_MID,
					KEY_OPEN_TIME_RANGE_MID, "mid");
		} else {
			antiLog.info("[isSatisfyMultistepReturnPoints] - mediaType = "
					+ mediaType + ", default return false");
			return false;
		}
	}

	public static boolean isSatisfySecondReturnPointsFor(
			Map<String, String> adInfoMap, String openPayField,
			String openTimeRangeField, String key) {
		Jedis jedis = jedisPool.getResource();
		try {
			// An already recorded open-pay entry rules out the second reward.
			if (jedis.hexists(openPayField,
					adInfoMap.get(key) + "." + adInfoMap.get("pkname"))) {
				return false;
			}
			// The stored value is "start-end" in seconds and is scaled to milliseconds; opendate
			// is used as milliseconds. E.g. "1000-2000" with opendate 1500000 is inside the
			// window, both ends inclusive. A missing value throws on split and ends in false.
			String dateRange = jedis.hget(openTimeRangeField, adInfoMap
					.get(key) + "." + adInfoMap.get("mmid") + "."
					+ adInfoMap.get("pkname"));
			String[] dates = dateRange.split("-");
			Date startDate = new Date(Long.parseLong(dates[0]) * 1000);
			Date endDate = new Date(Long.parseLong(dates[1]) * 1000);
			Date openDate = new Date(Long.parseLong(adInfoMap.get("opendate")));
			if (startDate.compareTo(openDate) <= 0
					&& endDate.compareTo(openDate) >= 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			antiLog.info("[isSatisfySecondReturnPointsFor]", e.getMessage());
			errLog.error("isSatisfySecondReturnPoints", e);
		} finally {
			jedisPool.returnResource(jedis);
		}
		antiLog.info("[isSatisfySecondReturnPointsFor] " + adInfoMap
				+ ", default return false");
		return false;
	}

	public static boolean isSatisfySevenStepReturnPoints(
			Map<String, String> adInfoMap) {
		Jedis jedis = jedisPool.getResource();
		try {
			if (jedis.hexists(KEY_OPEN_PAY, adInfoMap.get("mid") + "."
					+ adInfoMap.get("pkname"))) {
				return false;
			}
			String firstActivateDateStr = jedis
					.hget(KEY_ACTIVATE, adInfoMap.get("mid") + "."
							+ adInfoMap.get("pkname"));
			Date firstActivateDate = new Date(Long
					.parseLong(firstActivateDateStr) * 1000);

			// The day index counts days from the start of the first-activation day to now, and it
			// selects which per-day limit and count hashes are read.
			Date firstActivateWholeDayStartDate = DateUtils
					.getWholeDayStartTime(firstActivateDate.getTime());
			long dayIndex = DateUtils.getIntervalDay(new Date().getTime(),
					firstActivateWholeDayStartDate.getTime());
			String signLimitEveryDayStr = jedis.hget(SIGN_LIMIT_EVERYDAY + "."
					+ dayIndex, adInfoMap.get("pkname"));
			String statAdSignCountStr = jedis.hget(STAT_AD_SIGN_COUNT + "."
					+ dayIndex, adInfoMap.get("pkname"));
			// A missing sign count counts as 0, but a missing daily limit throws on parse and ends
			// in false.
			int statAdSignCount = 0;
			if (null != statAdSignCountStr) {
				statAdSignCount = Integer.parseInt(statAdSignCountStr);
			}
			int signLimitEveryDay = Integer.parseInt(signLimitEveryDayStr);
			// A count equal to the limit still passes, e.g. limit 5 with count 5 gives true and
			// count 6 gives false.
			if (statAdSignCount > signLimitEveryDay) {
				return false;
			} else {
				antiLog.info("[isSatisfySevenStepReturnPoints] sign in "
						+ dayIndex + " day");
				return true;
			}
		} catch (Exception e) {
			antiLog.info("[isSatisfySevenStepReturnPoints]", e.getMessage());
			errLog.error("isSatisfyMultiStepReturnPoints", e);
		} finally {
			jedisPool.returnResource(jedis);
		}
		antiLog.info("[isSatisfySevenStepReturnPoints] " + adInfoMap
				+ ", default return false");
		return false;
	}

	/**
	 * Treats null and whitespace-only values alike as absent.
	 */
	private static boolean isNotExist(Map<String, String> adInfoMap, String key) {
		String value = adInfoMap.get(key);
		if (null != value && !"".equals(value.trim()))
			return false;
		return true;
	}
}
