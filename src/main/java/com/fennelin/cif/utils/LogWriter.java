/*
 * Hands out two log4j loggers named "errLog" and "ec", looked up once at class load.
 */
package com.fennelin.cif.utils;

import org.apache.log4j.Logger;

public class LogWriter {
	private static final Logger  errLog = Logger.getLogger("errLog");
	private static final Logger  ec    = Logger.getLogger("ec");

	public static Logger getErrlog() {
		return errLog;
	}

	public static Logger getEc() {
		return ec;
	}


}
