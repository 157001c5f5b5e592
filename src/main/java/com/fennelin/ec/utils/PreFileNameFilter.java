/*
 * Accepts a file name only when it starts with the prefix given at construction, and rejects a
 * null name; it fits File.listFiles(FilenameFilter).
 */
package com.fennelin.ec.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Prefix FileName Filter
 * 
 */
public class PreFileNameFilter implements FilenameFilter {

	private String prefix = null;
	public PreFileNameFilter(String sPrefix) {
		prefix = sPrefix;
	}
	
	@Override
	public boolean accept(File dir, String name) {
		boolean bRet = false;
		if (name != null) {
			bRet = name.startsWith(prefix);
		}		
		return bRet;
	}
}
