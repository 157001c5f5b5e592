/*
 * Decides which charge file clicks go to and announces it: each interval a scheduler builds a name
 * from prefix, time slot and sequence suffix and passes it to every listener on the scheduler
 * thread. At startup, init first seals or reopens the newest existing file, depending on whether
 * it belongs to the current time slot. The static calendar is both read for the startup delay and
 * rewritten by each slot calculation. SuffixGenerator must be initialised before any name is
 * built.
 */
package com.fennelin.ecom.cif.file;

import com.fennelin.ecom.cif.Constants;
import com.fennelin.ecom.cif.Statistics;
import com.fennelin.ecom.cif.util.DateUtils;
import com.fennelin.ecom.cif.util.LogUtils;
import com.fennelin.ecom.cif.util.PropUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * 点击日志文件创建器 该创建器会因为日志文件名称的创建会触发文件名称修改事件
 * 
 * @desc ChargeFileNameCreator.java
 */
public class ChargeFileNameCreator {
	private static final ChargeFileNameCreator instance = new ChargeFileNameCreator();
	private Lock lock = new ReentrantLock();
	private String fileNamePrefix;
	private List<FileNameCreatedListener> listeners = new ArrayList<FileNameCreatedListener>();
	private static Calendar minuteTailer = Calendar.getInstance();
	private ScheduledExecutorService scheduleService = Executors.newSingleThreadScheduledExecutor();

	private Logger errLog = LogUtils.getErrorLogger();
	private Logger ecLog = LogUtils.getECLogger();

	private ChargeFileNameCreator() {
	}

	public static ChargeFileNameCreator getInstance() {
		return instance;
	}

	public void init() {
		// 设置文件前缀
		setFileNamePrefix(PropUtils.getStringValue(Constants.FILE_NAME_PREFIX));

		int delayMinute = this.getFirstExecDelayMinuite();
		ecLog.debug("delay some minutes to run the filename creation scheduler: {}", delayMinute);
		String preFilename = this.getLastFilenameSegment();
		// 如果首次执行无需延迟，先给上一个文件写入结束标记
		if (0 == delayMinute) {
			endPrefileWrite(preFilename);
		}

		// First run after delayMinute minutes, then every LOOP_INTERVAL minutes, all on the single
		// scheduler thread.
		scheduleService.scheduleAtFixedRate(new Runnable() {
			public void run() {
				createNewFilename();
			}
		}, delayMinute, Constants.LOOP_INTERVAL, TimeUnit.MINUTES);// 每隔15分钟生成新的文件名字一次

		/**
		 * 延误分钟不为0的情况下，需要看一下是否需要修复前一个文件
		 */
		if (0 != delayMinute) {
			// 说明要修复
			if (!preFilename.contains(DateUtils.getDateString(this.getFilenameDateSegment(false)))) {
				// 给上一个文件写入结束标记
				this.endPrefileWrite(preFilename);

				//需要直接生成一个新的文件
				createNewFilename();
			} else {
				// 通知监听器（RecorderThread），让该线程启动IO，打开上次的文件
				// 不加这段，程序在重启的时候，RecoderThread不会创建IO，
				ecLog.debug("open the file name: {}", preFilename);
				FileNameCreatedEvent event = new FileNameCreatedEvent(preFilename);
				notifyListeners(event);
			}
		}
	}
	
	private void endPrefileWrite(String prefilename) {
		BufferedReader bufReader = null;
		BufferedWriter bufWriter = null;
		try {
			boolean isEnd = false;
			String line = null;
			File file = new File(PropUtils.getStringValue(Constants.FILE_PATH), prefilename);
			if (!file.exists())
				return;

			// 读取上一个文件，检查是否已写入结束标记
			bufReader = new BufferedReader(
					new InputStreamReader(new FileInputStream(file), PropUtils.getStringValue(Constants.OUT_CHARSET)));
			// Scans the whole file for a line equal to FILE_END; a file already sealed is left
			// unchanged.
			while ((null != (line = bufReader.readLine()))) {
				if (Constants.FILE_END.equals(line)) {
					isEnd = true;
					break;
				}
			}

			if (!isEnd) {
				// 如果没关闭，则关闭文件
				bufWriter = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(new File(PropUtils.getStringValue(Constants.FILE_PATH), prefilename), true),
								PropUtils.getStringValue(Constants.OUT_CHARSET)));
				// Appended, so the existing clicks stay and the marker becomes the last line.
				bufWriter.write(Constants.FILE_END);
				bufWriter.newLine();
				bufWriter.flush();
				ecLog.info("the {} wrote the file end flag {}!", prefilename, Constants.FILE_END);
			}
		} catch (IOException ex) {
			Statistics.incrementProcessFailCount();
			errLog.info("", ex);
		} finally {
			if (null != bufReader) {
				try {
					bufReader.close();
				} catch (IOException ex) {
					Statistics.incrementProcessFailCount();
					errLog.info("", ex);
				}
			}
			if (null != bufWriter) {
				try {
					bufWriter.close();
				} catch (IOException ex) {
					Statistics.incrementProcessFailCount();
					errLog.info("", ex);
				}
			}
		}
	}

	/**
	 * 系统启动时，计算到第一次产生文件名还需要延迟多少分钟
	 */
	private int getFirstExecDelayMinuite() {
		// Minutes left to the next slot boundary, from the calendar's current value (its creation
		// time until getFilenameDateSegment resets it). With an interval of 15, minute 37 gives 14
		// - 7 = 7 and minute 44 gives 0.
		return 14 - (minuteTailer.get(Calendar.MINUTE) % Constants.LOOP_INTERVAL);
	}

	/**
	 * 从文件目录中找出后缀序号最大的文件名字，没有则返回空串
	 * @return
	 */
	private String getLastFilenameSegment() {
		File chargeFilePath = new File(PropUtils.getStringValue(Constants.FILE_PATH));
		// Matching files without a numeric suffix after the last dot are left out.
		String[] fileNames = chargeFilePath.list(new FileNameFilter());
		String filename = "";
		if (fileNames != null && fileNames.length >= 1) {
			Map<Long, String> map = new HashMap<Long, String>();
			long[] suffixs = new long[fileNames.length];
			for (int i = 0; i < fileNames.length; i++) {
				filename = fileNames[i];
				int lastIndex = filename.lastIndexOf(".");
				try {
					// A non-numeric suffix leaves its slot at 0 and is never put in the map.
					suffixs[i] = Long.parseLong(filename.substring(lastIndex + 1));
				} catch (NumberFormatException e) {
					continue;
				}
				map.put(suffixs[i], filename);
			}
			Arrays.sort(suffixs);
			// After sorting, the last slot holds the largest suffix; for names ending .3 and .10
			// this picks the .10 file. If that largest value is a leftover 0 with no file behind
			// it, an empty string is returned.
			String last = map.get(suffixs[suffixs.length-1]);
			return last == null ? "" : last;
		}
		return "";
	}

	/**
	 * 创建新的文件名，将产生的点击写入新的文件中。 文件名字的规则为：文件前缀.时间.序号
	 * 
	 */
	private void createNewFilename() {
		StringBuilder sbName = new StringBuilder();
		sbName.append(getFileNamePrefix()).append(".");
		sbName.append(DateUtils.getDateString(getFilenameDateSegment(true))).append(".");
		// The suffix keeps growing across all names and does not restart for a new time slot.
		sbName.append(SuffixGenerator.getInstance().getNextSuffix());

		String name = sbName.toString();

		ecLog.debug("create the file name: {}", name);
		FileNameCreatedEvent event = new FileNameCreatedEvent(name);
		notifyListeners(event);
	}

	/**
	 * 这个方法用于组装要创建文件的文件名字中，当前时刻的时间信息：分钟按15分钟取整，并把秒置零。
	 * repair为true时，先把当前时间向后推三分钟再取整
	 * 
	 * @return
	 */
	private Date getFilenameDateSegment(boolean repair) {
		// With an interval of 15 and repair true, 10:13:40 becomes 10:16:40 and then 10:15:00;
		// with repair false the slot is 10:00:00.
		minuteTailer.setTime(new Date());

		// 向后推三分钟
		if (repair)
			minuteTailer.add(Calendar.MINUTE, 3);
		// 分钟按15分钟取整，并去掉秒
		minuteTailer.set(Calendar.MINUTE, minuteTailer.get(Calendar.MINUTE) / Constants.LOOP_INTERVAL * Constants.LOOP_INTERVAL);
		minuteTailer.set(Calendar.SECOND, 0);
		return minuteTailer.getTime();
	}

	public String getFileNamePrefix() {
		lock.lock();
		try {
			return fileNamePrefix;
		} finally {
			lock.unlock();
		}
	}

	public void setFileNamePrefix(String fileNamePrefix) {
		lock.lock();
		try {
			this.fileNamePrefix = fileNamePrefix;
		} finally {
			lock.unlock();
		}
	}
	
	public void addFileNameCreatedListener(FileNameCreatedListener listener) {
		listeners.add(listener);
	}
	
	public void removeFileNameCreatedListener(FileNameCreatedListener listener) {
		listeners.remove(listener);
	}
	
	public void notifyListeners(FileNameCreatedEvent event) {
		// Each listener runs on the calling thread in registration order; an exception from one
		// skips the rest and, on the scheduler thread, stops later scheduled runs.
		for(FileNameCreatedListener listener : listeners) {
			ecLog.debug("notify the file name created listener: {} ,{}", listener.toString(), event);
			listener.fileNameCreated(event);
		}
	}
	
	public void destory(){
		scheduleService.shutdown();
	}
}
