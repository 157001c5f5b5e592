package com.fennelin.ecom.cif.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The named loggers of the charge service; these names must match the logger names set in the
 * log4j configuration.
 */
public class LogUtils {
	private static final Logger errorLogger = LoggerFactory.getLogger("cif.error");
	private static final Logger accessLogger = LoggerFactory.getLogger("cif.access");
	private static final Logger antiLogger = LoggerFactory.getLogger("cif.anti");
	private static final Logger ecLogger = LoggerFactory.getLogger("cif.ec");
	private static final Logger yxMappingdetailLogger = LoggerFactory.getLogger("cif.mappingdetail");

	public static Logger getErrorLogger() {
		return errorLogger;
	}

	public static Logger getAccessLogger() {
		return accessLogger;
	}

	public static Logger getAntiLogger() {
		return antiLogger;
	}

	public static Logger getECLogger() {
		return ecLogger;
	}

	public static Logger getYXMappingdetailLogger() {
		return yxMappingdetailLogger;
	}
}
