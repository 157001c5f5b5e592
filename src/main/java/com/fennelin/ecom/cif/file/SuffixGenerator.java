/*
 * Hands out increasing file suffix numbers for the process, starting one past the largest numeric
 * suffix among existing files in the charge directory. init scans the directory once and must run
 * before getNextSuffix, which otherwise has no counter to read.
 */
package com.fennelin.ecom.cif.file;

import com.fennelin.ecom.cif.Constants;
import com.fennelin.ecom.cif.Statistics;
import com.fennelin.ecom.cif.util.LogUtils;
import com.fennelin.ecom.cif.util.PropUtils;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;

/**
 * 该类做为文件后缀产生器，从已有文件的最大后缀加一开始生成
 * 
 */
public class SuffixGenerator {
	private static final SuffixGenerator instance = new SuffixGenerator();
	private AtomicLong generator = null;
	private Logger errLog = LogUtils.getErrorLogger();

	private SuffixGenerator() {
	}
	
	public void init() {
		try {
			//从文件目录里找出最后一个文件名字后缀
			File chargeFilePath = new File(PropUtils.getStringValue(Constants.FILE_PATH));
			long startPoint = 1;
			String[] fileNames = chargeFilePath.list(new FileNameFilter());
			if (fileNames != null && fileNames.length >= 1) {
				long[] suffixs = new long[fileNames.length];
				for (int i = 0; i < fileNames.length; i++) {
					String filename = fileNames[i];
					int lastIndex = filename.lastIndexOf(".");
					try {
						// An unparsable suffix leaves its slot at 0, so it never raises the start
						// point.
						suffixs[i] = Long.parseLong(filename.substring(lastIndex + 1));
					} catch (NumberFormatException e) {
						// a name without a numeric suffix takes no part in the numbering
					}
				}
				Arrays.sort(suffixs);
				
				// For suffixes 3 and 10 the first new name gets 11; with no matching file the
				// start stays 1.
				startPoint = suffixs[suffixs.length-1] + 1;
			}
			setGenerator(new AtomicLong(startPoint));
		} catch (Exception e) {
            Statistics.incrementProcessFailCount();
			errLog.error("SuffixGenerator fail!", e);
		}
	}
	
	private AtomicLong getGenerator() {
		return generator;
	}

	private void setGenerator(AtomicLong generator) {
		this.generator = generator;
	}

	public static SuffixGenerator getInstance() {
		return instance;
	}
	
	/**
	 * 
	 * @return 下一个文件后缀序号
	 */
	public long getNextSuffix() {
		// Atomic, so concurrent callers each get a distinct value.
		return getGenerator().getAndIncrement();
	}
}
