/*
 * Writes lines to a file that rolls every quarter hour, named base.yyyyMMdd.HHmm00.N in a set
 * directory. init stores directory, base name and charsets in static fields, then builds the
 * single instance, whose constructor sets up the four quarter slots, opens a file through
 * findLastNotEnd and checkFile, and starts TimeThread. The thread and writeLine share the static
 * tfo under the syn_instance_obj lock, so no line goes to a file mid-swap. currentRollNum is
 * seeded from the resumed file's suffix and bumped for each new name.
 */
package com.fennelin.cif.utils;

import com.fennelin.cif.obj.FileConf;
import com.fennelin.cif.obj.TimeFileObj;
import com.fennelin.ec.utils.BuffWriter;
import com.fennelin.ec.utils.FileNameComp;
import com.fennelin.ec.utils.PreFileNameFilter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 文件分钟滚动总控制
 * 每小时滚动4次，每15分钟一个文件：0，15，30，45
 * 滚动时间以系统时间为准
 * 文件命名规则：  xxx.yyyyMMdd.HHmm00.N
 * xxx为文件名称
 * yyyyMMdd为滚动时间的日期 exam：20120326
 * HHmm00为滚动时间的时刻  exam：103000 表示10:30:00
 * N为滚动次数(启动时接续最后一个文件的序号累加)
 * 
 */
public class TimeRollFile2{
	private static final Logger log = LogWriter.getEc();
	private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd.HHmmss");

	private static TimeRollFile2 instance = null;
    
	/**
	 * Starts at -1 so that, with no existing file to resume, the first suffix built gets number 0.
	 */
	private static int currentRollNum=-1;

	private static final Object syn_instance_obj = new Object();
	/**
	 * Quarter-hour minute marks 0, 15, 30 and 45; fileConfMap maps each mark to the minute range
	 * it covers.
	 */
	private  static int[] timegird= null;
	private  static Map<Integer,FileConf> fileConfMap= null;
	private static String path =null;
	private static String fileName = null;
	private static String suffix = null;
	private static String charset =null;
	private static String input_charset =null;
	private static TimeFileObj tfo =null;
	private static TimeThread timeThread=null;

    private FilenameFilter fnf = null;
    private Comparator<File> comp = null;
	

	
    /**
     * Needs init to have set fileName first, since the filter is built from it; if no file can be
     * opened it throws, leaving instance null, and the timer thread starts only after a file is
     * open.
     */
    private TimeRollFile2() throws Exception{
    	fnf = new PreFileNameFilter(fileName);
    	comp = new FileNameComp();
    	timegird = new int[4];
    	timegird[0] = 0;
        timegird[1] = 15;
        timegird[2] = 30;
        timegird[3] = 45;
        
        fileConfMap = new HashMap<Integer, FileConf>(4);
        
        FileConf fc0 = new FileConf();
        fc0.setMinutesPoint(timegird[0]);
        fc0.setBeginTime(0);
        fc0.setEndTime(14);
        fileConfMap.put(timegird[0], fc0);
        
        FileConf fc1 = new FileConf();
        fc1.setMinutesPoint(timegird[1]);
        fc1.setBeginTime(15);
        fc1.setEndTime(29);
        fileConfMap.put(timegird[1], fc1);
        
        FileConf fc2 = new FileConf();
        fc2.setMinutesPoint(timegird[2]);
        fc2.setBeginTime(30);
        fc2.setEndTime(44);
        fileConfMap.put(timegird[2], fc2);
        
        FileConf fc3 = new FileConf();
        fc3.setMinutesPoint(timegird[3]);
        fc3.setBeginTime(45);
        fc3.setEndTime(59);
        fileConfMap.put(timegird[3], fc3);
        
        tfo = openBuffFile(true);
        if(tfo==null)
        	throw new Exception("Init buff ERROR name:"+fileName);
        log.info("Init buff OK name:"+fileName);
        timeThread = new TimeThread();
        timeThread.start();

	}

    /**
     * Returns null until init has succeeded.
     */
    public static TimeRollFile2 getInstance(){
		return instance;
	}

    /**
     * Only the first successful call takes effect; later calls are ignored whatever their
     * arguments, while a call whose constructor throws leaves instance null so another call can
     * try again.
     */
    public static void init(String sPath, String sFileName, String sCharset, String inputCharset, int surfixValue) throws Exception{
    	synchronized(syn_instance_obj){
    		if(instance==null){
    			path = sPath;
    			fileName = sFileName;
    			charset = sCharset;
    			input_charset = inputCharset;
    			instance = new TimeRollFile2();
    		}	
    	}
	}
    
    /**
     * Parses the text after the last dot, e.g. log.20120326.103000.7 gives 7; no dot, a dot only
     * at position 0 or a non-numeric tail gives -1.
     */
    private int getFileSuffixNum(String fileName) {    	
    	int nRet = -1;
    	if (fileName != null) {
    		int idx = fileName.lastIndexOf('.');
    		if (idx > 0) {
    			String suf = fileName.substring(idx+1);
    			try {
    				nRet = Integer.parseInt(suf);
    			} catch (Exception e) {
    				// 此处不处理
    			}
    		}
    	}
    	return nRet;
	}
    
    /**
     * Takes the first file after sorting the matching names with FileNameComp, sets currentRollNum
     * from its suffix, and returns its path unless its tail, ignoring trailing CR and LF bytes,
     * equals BuffWriter.FILE_END_STR; files no longer than the marker count as unfinished, a
     * missing directory or no match gives null, and exceptions are logged.
     */
    private String findLastNotEnd(String path, String name){
    	String sRet=null;
    	File dir, testFile;
    	char ch;
    	// 检查最后一个文件是否已写入结束标识
    	log.info("Finding last not end !!!");
    	try {
			dir = new File(path);
			if(dir.isDirectory()){
		    	File[] fl = dir.listFiles(fnf);
		    	if (fl != null && fl.length > 0) {
		    		Arrays.sort(fl, comp);
		    		testFile = fl[0];
		    		RandomAccessFile raf = new RandomAccessFile(testFile, "r");
		    		currentRollNum = getFileSuffixNum(testFile.getName());
		    		int endStrLen = BuffWriter.FILE_END_STR.length();
		    		byte[] tmp = new byte[endStrLen];
		    		long allLen = raf.length();
		    		if (allLen > endStrLen) {
		    			long start = allLen - endStrLen;
		    			
		    			// 跳过末尾的换行符
		    			long tmpPos = allLen - 1;
		    			// Each trailing CR or LF moves the read window back one byte: with a
		    			// 5-byte marker and a 100-byte file ending in CR LF, start drops from 95
		    			// to 93 and bytes 93 to 97 are compared.
		    			do {
		    				raf.seek(tmpPos);
		    				ch = (char)raf.readByte();
		    				if (ch == 13 || ch == 10) {
		    					start--;
		    					tmpPos--;
		    				} else {
		    					break;
		    				}
		    			} while (tmpPos > 0);
		    			
		    			if (start > 0) {
		    				raf.seek(start);
		    				
		    				raf.read(tmp, 0, endStrLen);
		    				String sTmp = new String(tmp);
		    				if(!BuffWriter.FILE_END_STR.equals(sTmp)){//last file not ended
		    					sRet = testFile.getAbsolutePath();
		    					log.info("Found File:"+sRet);
		    				}else{
		    					sRet=null;
		    					log.warn("Last File was ended:"+testFile.getAbsolutePath());
		    				}
		    			} else {
		    				sRet = testFile.getAbsolutePath();
		    				log.info("Found File:"+sRet);
		    			}
		    		} else {
		    			sRet = testFile.getAbsolutePath();
		    			log.info("Found File:"+sRet);
		    		}
		    		raf.close();
		    	}else{
		    		sRet=null;
		    		log.warn("This directory not file:"+path);
		    	}
			}else{
				sRet=null;
				log.warn("This not directory:"+path);
			}
		} catch (Exception e) {
			log.error("findLastNotEnd ERROR:",e);
		}
		
    	return sRet;
    }
    
    /**
     * Neither argument set means a new file is rolled; only a name opens that file read-write in a
     * BuffWriter and takes its time from the name; only an open object is returned unchanged; both
     * set is logged and forces a roll. A named file is kept only while year, day, hour and quarter
     * still match, e.g. a 10:15 file until 10:29.
     */
    private TimeFileObj checkFile(String pLastName, TimeFileObj pTFO) throws Exception{
    	TimeFileObj tObj=null;
    	Calendar existTime=null;
    	boolean roll = false;
    	if(pLastName==null && pTFO==null){
    		existTime=null;
    	}else if(pLastName != null && pTFO == null){
    		existTime = parseTime(pLastName);
    		File f = new File(pLastName);
    		log.info("read:"+pLastName);
    		RandomAccessFile raf = new RandomAccessFile(f,"rw");
    		BuffWriter bf = new BuffWriter(raf,charset,input_charset);
    		tObj = new TimeFileObj(bf,pLastName);
    	}else if(pLastName == null && pTFO != null){
    		return pTFO;
    	}else{
    		log.error("ERROR:pLastName:"+pLastName+", pTFO"+pTFO);
    		roll=true;
    	}

    	Calendar currTime = Calendar.getInstance();
    	if(existTime!=null){
    		if(currTime.get(Calendar.YEAR) == existTime.get(Calendar.YEAR)
    				&& currTime.get(Calendar.DAY_OF_YEAR) == existTime.get(Calendar.DAY_OF_YEAR)
    				&& currTime.get(Calendar.HOUR_OF_DAY) == existTime.get(Calendar.HOUR_OF_DAY)){
				int  minutes = existTime.get(Calendar.MINUTE);			
				FileConf fc = fileConfMap.get(minutes);
				int currMinutes=currTime.get(Calendar.MINUTE);
				if(currMinutes > fc.getEndTime()){
					roll=true;
				}
    		}else{//another hour or another day
    			roll=true;
    		}
    	}else{//no old time
    		roll=true;
    	}
		
		if(roll){
			//roll file
			currTime.set(Calendar.MINUTE,currTime.get(Calendar.MINUTE)/15*15);
			// The minute has just been floored to its quarter, e.g. 37/15*15 = 30, and when a
			// resumed file is replaced rollFile first writes its end marker.
			tObj = rollFile(tObj,currTime);
		}else{
			log.info("Continue:"+pLastName);
		}
	
    	return tObj;
    }
    
    /**
     * Takes the text between the first and the last dot, less the character just before the last
     * dot, so the first dot in the string must follow the base name; log.20120326.103000.7 yields
     * 20120326.10300, read as 10:30:00 since the abutting HH and mm take two digits each. Failures
     * are logged and give null.
     */
    private Calendar parseTime(String fileName){
    	try {
    		String sTime = null;
    		if(fileName==null)
    			return null;
    		int idx = fileName.lastIndexOf('.');
    		if(idx <=0)
    			return null;
    		sTime = fileName.substring(0,idx-1);
    		idx = sTime.indexOf('.');
    		if(idx <=0)
    			return null;
    		sTime = sTime.substring(idx+1);
    		Date date = SDF.parse(sTime);
    		Calendar cal = Calendar.getInstance();
    		cal.setTimeInMillis(date.getTime());
    		return cal;
		} catch (Exception e) {
			log.error("parse time:"+fileName+", ERROR:", e);
		}
		return null;
    }
    
    /**
     * Ends the old file, then joins path, separator, base name and a fresh suffix, creating the
     * file if absent and opening it read-write in a new BuffWriter; null comes back if it still
     * does not exist, and each call uses up one roll number.
     */
    protected   TimeFileObj rollFile(TimeFileObj oldTFO, Calendar currTime) throws Exception{
    	log.info("roll file:"+oldTFO);
		TimeFileObj tObj=null;
		if(oldTFO!=null){
			oldTFO.writeEnd();
		}
		suffix = getTimeSuffix(currTime);
		StringBuilder sb = new StringBuilder();
		sb.append(path).append(File.separator).append(fileName).append(suffix);
		String fileFullName = sb.toString();
		log.info("roll:"+fileFullName);
		File f = new File(fileFullName);
		if(!f.exists()){
			f.createNewFile();
		}
		if(f.exists()){
			RandomAccessFile raf = new RandomAccessFile(f,"rw");
			BuffWriter bf = new BuffWriter(raf,charset,input_charset);
			tObj = new TimeFileObj(bf,fileFullName);		
		}else{
			log.error("create File ERROR:"+f.getAbsolutePath());
		}
		
		return   tObj;	
    } 
    
    /**
     * Only at init is the directory searched for an unfinished file; an exception is logged and
     * gives null, which makes the constructor fail.
     */
    private TimeFileObj openBuffFile(boolean binit){
    	TimeFileObj tObj=null;
    	String lastName =null, fileFullName =null;    	
    	try {
    		if(binit)
    			lastName = findLastNotEnd(path, fileName);
    		tObj = checkFile(lastName, tfo);	
		} catch (Exception e) {
			log.error("open:"+fileFullName+",ERROR:",e);
		}
		
    	return tObj;
    }	
	
	
	/**
	 * Zero-pads each field, always writes 00 seconds and pre-increments currentRollNum, so with
	 * the counter at 6 a calendar of 2012-03-26 10:30 gives .20120326.103000.7; within this class
	 * it runs only under syn_instance_obj.
	 */
	public  static  String  getTimeSuffix(Calendar pCal){
		StringBuilder sbS = new StringBuilder(20);
		sbS.append('.');
		sbS.append(pCal.get(Calendar.YEAR));            // YEAR
		int month = pCal.get(Calendar.MONTH) + 1;    // Note: zero based!
		if(month<10){
			sbS.append('0');
		}
		sbS.append(month);
		int day = pCal.get(Calendar.DATE);
		if(day<10)
			sbS.append('0');
		sbS.append(day);
		sbS.append('.');
		int hour =pCal.get(Calendar.HOUR_OF_DAY);
		if(hour<10)
			sbS.append('0');
		sbS.append(hour);
		int minute = pCal.get(Calendar.MINUTE);
		if(minute<10){
			sbS.append('0');
		}
		sbS.append(minute);
		sbS.append("00");
		sbS.append('.');
		sbS.append(++currentRollNum);		
		return sbS.toString();
	}

    public void writeLine(String content){
    	synchronized(syn_instance_obj){
    		tfo.writeLine(content);
    	}
    }
	
	public int getCurrentRollNum() {
		return currentRollNum;
	}
	 
	/**
	 * Only clears the run flag: the thread ends after its current sleep of up to five seconds, and
	 * no end marker is written here.
	 */
	public static void stop(){
		if(timeThread!=null)
			timeThread.setUserStop();
	}
	 
	/**
	 * Polls every five seconds and rolls tfo when the minute equals a quarter mark differing from
	 * procTime, then records that mark, so the dozen polls inside one mark minute roll once: at
	 * 10:45:03 with procTime 30 it rolls and sets 45.
	 */
	class TimeThread extends Thread
	{
		private long sleepTime=5000L;
		// the quarter that init has just opened is not rolled again
		private int procTime = Calendar.getInstance().get(Calendar.MINUTE);
		/**
		 * Volatile so that setUserStop called from another thread is seen by the loop.
		 */
		private volatile boolean bRun=false;
		
	    public void setUserStop(){
	    	bRun=false;
	    	
	    }
		
		public void run(){
			bRun = true;
			while(bRun){
				try {
					Thread.sleep(sleepTime);
					synchronized(syn_instance_obj){
			    		Calendar cal = Calendar.getInstance();
						int  minutes = cal.get(Calendar.MINUTE);
						
						for(int time:timegird){
							if(minutes==time){
								if(time == procTime){
									break;
								}else{
									tfo = rollFile(tfo,cal);
									procTime = time;
									break;
								}
							}
						}
		    		}
					
				} catch (Exception e) {
					log.error("Roll ERROR:",e);
				}
			}
		}
		
	}
}
