package com.fennelin.ecom.cif.util;

import redis.clients.jedis.Jedis;

/**
 * Maps an idea id to the ids it is charged under: user, plan, unit, idea and a fifth value, kept
 * in Redis hashes (field = idea id, value = the five numbers separated by commas).
 */
public class AdMapping {
	private static final String KEY_SEARCH = "ad.mapping.search";
	private static final String KEY_YINGXIAO = "ad.mapping.yingxiao";

	public static String[] getSearchAdInfoMapping(String ideaId) {
		return getMapping(KEY_SEARCH, ideaId);
	}

	public static String[] getYingXiaoAdInfoMapping(String ideaId) {
		return getMapping(KEY_YINGXIAO, ideaId);
	}

	/**
	 * Null when the hash has no such field.
	 */
	private static String[] getMapping(String key, String ideaId) {
		Jedis jedis = JedisPoolHelper.getJedisPool().getResource();
		try {
			String value = jedis.hget(key, ideaId);
			return value == null ? null : value.split(",");
		} finally {
			jedis.close();
		}
	}
}
