/*
 * Loads properties files, optionally caching them by path, and reads typed values with defaults.
 * getInstance loads a file under a single lock. With cache set to true, it reuses a Properties
 * object already stored for the same path and stores new ones, so later edits to the file are not
 * seen. The typed getters accept a null Properties and return the default for a missing, empty or
 * unparsable value, logging parse errors to errLog.
 */
package com.fennelin.ec.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 主要用户初始化
 */
public class PropertiesUtils{

	private static final Log log = LogFactory.getLog("errLog");
	
	/**
	 * Guards map: the lookup, load and store in getInstance all happen under this lock, so two
	 * threads asking for the same cached path load it only once.
	 */
	private static Object syn_map_obj = new Object();
	private static Map<String,Properties> map = new HashMap<String,Properties>();
	
	public static String getString(Properties p,String key,String defaultValue){
		
		String sRet = defaultValue ;
		if (p!= null) {
			sRet = p.getProperty(key, defaultValue);
		}
		return sRet ;
	}
	

	public static int getInt(Properties p,String key,int defaultValue){
		int nRet = defaultValue ;
		if (p != null) {
			String tmp = p.getProperty(key);
			// Only an exact empty string counts as missing; a value like "5 " with a trailing
			// space makes parseInt throw, and after logging the default is returned.
			if (tmp == null || "".equals(tmp)) {
				return nRet;
			}
			try {
				nRet = Integer.parseInt(tmp) ;
			} catch (Exception e) {
				log.error(tmp + " convert Int ERROR:", e);
			}
		}
		return nRet ;
	}

	public static long getLong(Properties p,String key,long defaultValue){
		long nRet = defaultValue ;
		if (p != null) {
			String tmp = p.getProperty(key);
			if (tmp == null || "".equals(tmp)) {
				return nRet;
			}
			try {
				nRet = Long.parseLong(tmp) ;
			} catch (Exception e) {
				log.error(tmp + " convert long ERROR:", e);
			}
		}
		return nRet ;
	}
	
	public static byte getByte(Properties p,String key,byte defaultValue){
		byte nRet = defaultValue ;
		if (p != null) {
			String tmp = p.getProperty(key);
			if (tmp == null || "".equals(tmp)) {
				return nRet;
			}
			try {
				// Out-of-range values such as 200 make Byte.parseByte throw, so the default is
				// returned.
				nRet = Byte.parseByte(tmp) ;
			} catch (Exception e) {
				log.error(tmp + " convert byte ERROR:", e);
			}
		}
		return nRet ;
	}
	
	public static Properties getInstance(String fileFullName) {
		
		// Defaults to no caching, so each call reads the file again.
		return getInstance(fileFullName, false);
	}
	
	/**
	 * @param cache true: 采用缓存，  false:不采用缓存
	 * @return
	 */
	public static Properties getInstance(String fileFullName, boolean  cache) {
		Properties p = null ;
		synchronized (syn_map_obj) {
			if(cache) {
				 p = map.get(fileFullName) ;
			}	
			// A missing or unreadable file still yields an empty or partly loaded Properties,
			// never null, and with cache set to true that result is stored as well.
			if (p == null) {
				p = new Properties();
				
				try (FileInputStream fis= new FileInputStream(fileFullName)) {
					p.load(fis);
				} catch (FileNotFoundException e) {
					log.error("getInstance notFound:"+ fileFullName);
				} catch (IOException e) {
					log.error("getInstance IO:", e);
				}			    
			}
			if(cache) {
				map.put(fileFullName, p);
			}
		}
		
		return p;
	}
}
