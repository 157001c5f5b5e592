/*
 * Builds one shared JedisPool from the read.redis.* settings on first use and returns that same
 * pool on every later call.
 */
package com.fennelin.ecom.cif.util;

import com.fennelin.ecom.cif.Constants;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * One JedisPool for the whole process, built from the read.redis.* settings of cif.properties.
 */
public class JedisPoolHelper {
	private static JedisPool jedisPool = null;

	/**
	 * Synchronized so that concurrent first callers cannot each build a pool. If a setting is
	 * missing, PropUtils returns null and parseInt throws, so jedisPool stays null and the next
	 * call tries again.
	 */
	public static synchronized JedisPool getJedisPool() {
		if (jedisPool == null) {
			JedisPoolConfig config = new JedisPoolConfig();
			config.setMaxTotal(Integer.parseInt(PropUtils.getStringValue(Constants.READ_REDIS_MAXACTIVE)));
			config.setMaxIdle(Integer.parseInt(PropUtils.getStringValue(Constants.READ_REDIS_SETMAXIDLE)));
			config.setMaxWaitMillis(Long.parseLong(PropUtils.getStringValue(Constants.READ_REDIS_MAXWAIT)));
			jedisPool = new JedisPool(config, PropUtils.getStringValue(Constants.READ_REDIS_HOST),
					Integer.parseInt(PropUtils.getStringValue(Constants.READ_REDIS_PORT)),
					Integer.parseInt(PropUtils.getStringValue(Constants.READ_REDIS_TIMEOUT)));
		}
		return jedisPool;
	}
}
