/*
 * Shared constants: result strings, the tab used as a field separator, numeric ad type codes 1 to
 * 4, one-letter version tags, and a fee version number.
 */
package com.fennelin.ec.utils;

/**
 * 常量
 *
 */
public class Consts {
	
	public final static String RET_OK = "OK" ;
	public final static String RET_FAIL = "FAIL" ;
	
	/**
	 * The same tab as BuffWriter.DATA_SPLITE, given here in both char and String form.
	 */
	public final static char spliteChar = '\t' ;
	public final static String spliteStr = "\t" ;
	
	public final static int AD_TYPE_URL = 1;
	public final static int AD_TYPE_TELEPHONE = 2;
	public final static int AD_TYPE_DOWNLOAD = 3;
	public final static int AD_TYPE_CHAPTER = 4;
	
	public final static String WVER_SIMPLE = "s";
	public final static String WVER_COLOR = "c";
	// touch 双色
	public final static String WVER_TOUCH = "t";
	
	/**
	 * Fee版本
	 */
	public final static int FEE_VERSION_100 = 100;			
}
