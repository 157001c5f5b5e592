/*
 * Drains clicks from ChargeDataCache on its own thread and appends each as a line to the current
 * charge file, adding a rewritten second line when the idea id maps to a search or marketing ad.
 * fileNameCreated switches files on the notifier's thread, so one lock guards the writer across
 * that thread, run and closeIO. Until a writer exists, run waits rather than taking clicks.
 */
package com.fennelin.ecom.cif.data;

import com.fennelin.ecom.cif.ChargeInfo;
import com.fennelin.ecom.cif.Constants;
import com.fennelin.ecom.cif.Statistics;
import com.fennelin.ecom.cif.file.FileNameCreatedEvent;
import com.fennelin.ecom.cif.file.FileNameCreatedListener;
import com.fennelin.ecom.cif.util.AdMapping;
import com.fennelin.ecom.cif.util.LogUtils;
import com.fennelin.ecom.cif.util.PropUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * 记录点击的线程
 * 
 * @desc RecorderThread.java
 */
public class RecorderThread extends Thread implements FileNameCreatedListener {
	// 写内容
	private BufferedWriter bufWriter = null;
	/**
	 * Volatile so a stop set from another thread is seen by run; it is checked only at the top of
	 * each pass, so a thread blocked in take() finishes its current click first.
	 */
	private volatile boolean stop = false;
	private Lock lock = new ReentrantLock();
	private Logger errLog = LogUtils.getErrorLogger();
	private Logger ecLog = LogUtils.getECLogger();
	private Logger mappingDetailLog = LogUtils.getYXMappingdetailLogger();
	
	/**
	 * Checks once a second until a file name event opens the writer; until then the clicks wait in
	 * the queue.
	 */
	public void run() {
		while(!isStop()) {
			if(!isIOCreated()) {
				ecLog.info("IO don't create!");
				LockSupport.parkNanos(1000000000L);
				continue;
			}
			
			ChargeInfo chargeInfo = ChargeDataCache.take();
			if(null == chargeInfo) {
				ecLog.info("Don't record the charge info because ChargeInfo object is null.");
				continue;
			}
			
			
			// 写日志，给关键词系统使用
			String line=chargeInfo.toChargeInfoString();
			// The raw line is written before any mapping, so a mapping or parse failure below
			// still leaves the click recorded once.
			writeLine(line);
			
			try {
				// 来自效果推广的点击
				String[] searchItems = AdMapping.getSearchAdInfoMapping(String.valueOf(chargeInfo.getIdeaId()));
				// A search mapping wins; the media-type branch is tried only when the idea id has
				// no search mapping.
				if(null != searchItems){
					// Appends "1" to the sid to mark the click as coming from search.
					chargeInfo.setSid(chargeInfo.getSid()+"1");//标记来自搜索的点击
					chargeInfo.setClickType((byte) Constants.AD_TYPE_URL);
					// The mapping array is read by position (user, plan, unit, idea, then index
					// 4); a non-numeric entry throws and is logged by the catch below.
					chargeInfo.setUserId(Integer.parseInt(searchItems[0]));
					chargeInfo.setPlanId(Integer.parseInt(searchItems[1]));
					chargeInfo.setUnitId(Integer.parseInt(searchItems[2]));
					chargeInfo.setIdeaId(Integer.parseInt(searchItems[3]));
					chargeInfo.setwInfoId(Integer.parseInt(searchItems[4]));
					chargeInfo.setWmatch(65536);
					chargeInfo.setMediaType(1);
					chargeInfo.setSpreadType((byte) Constants.SPREAD_TYPE_SEARCH);
					chargeInfo.setDept("2");
					
					
					// 写日志，给关键词系统使用
					writeLine(chargeInfo.toChargeInfoString());
					// 写日志，统计日志分析使用
					mappingDetailLog.info("[SS] "+chargeInfo.toChargeInfoString());
					
				} else if(chargeInfo.getMediaType()==Constants.AD_TYPE_LOCK) {// 媒体类型是13的点击
					/**
					 * 来自营销广告的点击，需要进行转换。通过ideaId查询出用户id、计划id、单元id等
					 */
					String[] items = AdMapping.getYingXiaoAdInfoMapping(String.valueOf(chargeInfo.getIdeaId()));
					if(null != items){
						chargeInfo.setSid(chargeInfo.getSid()+"1");//标记来自营销的点击
						chargeInfo.setClickType((byte) Constants.AD_TYPE_URL);
						chargeInfo.setUserId(Integer.parseInt(items[0]));
						chargeInfo.setPlanId(Integer.parseInt(items[1]));
						chargeInfo.setUnitId(Integer.parseInt(items[2]));
						chargeInfo.setIdeaId(Integer.parseInt(items[3]));
						chargeInfo.setWmatch(Integer.parseInt(items[4]));
						// Index 4 feeds both wmatch and media type in this branch.
						chargeInfo.setMediaType(Integer.parseInt(items[4]));
						
						// 写日志，给关键词系统使用
						writeLine(chargeInfo.toChargeInfoString());
						// 写日志，统计日志分析使用
						mappingDetailLog.info("[YX] "+chargeInfo.toChargeInfoString());
					}
				}
			} catch(Exception e) {
				// Catches parse and array-index errors from either mapping so one bad entry does
				// not end the loop.
				errLog.error("mapping", e);
			}
		}
	}
	
	/**
	 * Flushes after every line so each line reaches the file before the call returns; with no
	 * writer the line is logged and dropped.
	 */
	protected void writeLine(String line) {
		lock.lock();
		try {
			if(null != bufWriter) {
				bufWriter.write(line);
				bufWriter.newLine();
				bufWriter.flush();
			} else {
				ecLog.info("IO is null!");
			}
		} catch (IOException ex) {
			Statistics.incrementProcessFailCount();
			errLog.error("", ex);
		} finally {
			lock.unlock();
		}
	}

	public void fileNameCreated(FileNameCreatedEvent event) {
		String fileName = event.getFileName();
		// The lock is reentrant, so the writeLine call below can take it again while this method
		// holds it.
		lock.lock();
		try {
			if (null != bufWriter) {
				writeLine(Constants.FILE_END);
				// let go of the old writer first: if closing it or opening the new file fails,
				// clicks wait in the queue instead of being taken and lost on a closed writer
				BufferedWriter old = bufWriter;
				bufWriter = null;
				old.close();
			}

			File file = new File(PropUtils.getStringValue(Constants.FILE_PATH), fileName);
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			// Opens in append mode, so reopening an existing name at startup continues that file
			// instead of truncating it.
			this.bufWriter = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(file, true), PropUtils.getStringValue(Constants.OUT_CHARSET)));
		} catch (IOException ex) {
			Statistics.incrementProcessFailCount();
			errLog.error("", ex);
		} finally {
			lock.unlock();
		}
	}

	protected boolean isIOCreated() {
		lock.lock();
		try {
			if(null == bufWriter)
				return false;
			else 
				return true;
		} finally {
			lock.unlock();
		}
	}
	
	public void closeIO() {
		lock.lock();
		try {
			if (null != bufWriter) {
				bufWriter.flush();
				bufWriter.close();
				bufWriter = null;
			}
		} catch (IOException ex) {
			Statistics.incrementProcessFailCount();
			errLog.error("", ex);
		} finally {
			lock.unlock();
		}
	}
	
	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}
	
	/**
	 * Closes the writer before raising stop; run then finds no writer and waits, ending at its
	 * next check of stop.
	 */
	public void destory() {
		closeIO();
		setStop(true);
	}
	
	@Override
	public String toString(){
		return "RecorderThread";
	}
}
