/*
 * Keeps four process-wide counters in static atomic longs that any thread may increment without
 * locking. Each getter returns the running total and resets it to zero in one atomic step, so a
 * periodic reader gets the count since its previous read.
 */
package com.fennelin.ecom.cif;

import java.util.concurrent.atomic.AtomicLong;

/**
 * API数据导入客户端的统计类,用于统计运行情况
 *
 */
public class Statistics {

	/*
	 * 本进程收到的请求数
	 */
	private static AtomicLong receiveRequestCount = new AtomicLong(0L);

	/*
	 * 解码失败的次数
	 */
	private static AtomicLong decodeFailCount = new AtomicLong(0L);

	/*
	 * 处理失败的次数
	 */
	private static AtomicLong processFailCount = new AtomicLong(0L);

	/*
	 * 参数为空的次数
	 */
	private static AtomicLong paramEmptyCount = new AtomicLong(0L);

	/**
	 * Every member is static, and the private constructor keeps the class from being instantiated.
	 */
	private Statistics() {

	}

	/** 增加一个请求数(接收到API的http请求数) */
	public static void incrementReceiveRequestCount() {
		receiveRequestCount.incrementAndGet();
	}

	/**
	 * 获取请求总数,同时将receiveRequestCount值重置为0
	 */
	public static long getReceiveRequestCount() {

		// getAndSet reads and zeroes in one atomic step, so an increment landing between a
		// separate get and set cannot be lost; calling the getter twice in a row returns 0 the
		// second time.
		return receiveRequestCount.getAndSet(0L);
	}

	/** 增加解码失败的次数 */
	public static void incrementDecodeFailCount() {
		decodeFailCount.incrementAndGet();
	}

	/**
	 * 获取解码失败总数,同时将decodeFailCount值重置为0
	 */
	public static long getDecodeFailCount() {
		return decodeFailCount.getAndSet(0L);
	}

	/** 增加处理失败的次数 */
	public static void incrementProcessFailCount() {
		processFailCount.incrementAndGet();
	}

	/**
	 * 获取处理失败的总数,同时将processFailCount值置为0
	 */
	public static long getProcessFailCount() {
		return processFailCount.getAndSet(0L);
	}
	
	/** 增加参数为空的次数 */
	public static void incrementParamEmptyCount() {
		paramEmptyCount.incrementAndGet();
	}
	
	/**
	 * 获取参数为空的总数,同时将paramEmptyCount值置为0
	 */
	public static long getParamEmptyCount() {
		return paramEmptyCount.getAndSet(0L);
	}

}
