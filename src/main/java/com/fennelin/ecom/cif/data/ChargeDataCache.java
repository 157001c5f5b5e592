/*
 * Hands clicks from any producer to a consumer through one shared static unbounded queue: put
 * adds, and take blocks until a click arrives.
 */
package com.fennelin.ecom.cif.data;

import com.fennelin.ecom.cif.ChargeInfo;
import com.fennelin.ecom.cif.Statistics;
import com.fennelin.ecom.cif.util.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;

/**
 * 产生的每个点击都会被写入本地缓存，让这里进行批量处理
 * 
 * @desc ChargeDataCache.java
 */
public class ChargeDataCache {
	private static final Logger log = LogUtils.getErrorLogger();
	/*
	 * 内存缓冲数据(无界限)
	 */
	private static BlockingQueue<ChargeInfo> cache = new LinkedBlockingQueue<ChargeInfo>();
	
	public static void put(ChargeInfo chargeInfo) {
		try {
			// With no capacity limit, put only throws on interrupt; the click is then counted as
			// failed and dropped.
			cache.put(chargeInfo);
		} catch (InterruptedException ex) {
			Statistics.incrementProcessFailCount();
			log.error("Don't put " + chargeInfo.toString(), ex);
		}
	}
	
	public static ChargeInfo take() {
		try {
			return cache.take();
		} catch (InterruptedException ex) {
			Statistics.incrementProcessFailCount();
			log.error("Don't take charge info ", ex);
		}
		// Reached only after an interrupt, so callers must handle null.
		return null;
	}
	
	public static int size() {
		return cache.size();
	}
}
