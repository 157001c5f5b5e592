/*
 * Accepts names starting with the configured file-name prefix, reading it on each call; suffixes
 * are not checked.
 */
package com.fennelin.ecom.cif.file;

import com.fennelin.ecom.cif.Constants;
import com.fennelin.ecom.cif.util.PropUtils;

import java.io.File;
import java.io.FilenameFilter;

public class FileNameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith(PropUtils.getStringValue(Constants.FILE_NAME_PREFIX));
	}
}
