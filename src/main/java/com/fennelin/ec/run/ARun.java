/*
 * Abstract base for a runnable task that records its start time and reports a status derived from
 * two volatile flags. run sets the start time, calls the subclass's process, then marks the task
 * stopped. Another thread may call setUserStop, and process can poll isUserStop to end early;
 * until process returns, the status reads as stopping. getStatus and getStatusStr map the same
 * flag combinations to a code and a display string.
 */
package com.fennelin.ec.run;

import java.util.Calendar;

/**
 * Runnable的抽象实现，增加了更为友好的界面交互，包括
 * 1。运行状态
 * 2。启动时间
 *
 */
public abstract class ARun implements Runnable {

	// 开始时间
	private long startTime ;
	
	// Satatus 
	public static final int VISITOR_READY = 101;
	public static final String VISITOR_READY_STR = "已就绪";
	public static final int VISITOR_RUNNING = 102;
	public static final String VISITOR_RUNNING_STR = "正在运行...";
	public static final int VISITOR_STOPPING = 103;
	public static final String VISITOR_STOPPING_STR = "正在停止...";
	public static final int VISITOR_STOPPED = 104;
	public static final String VISITOR_STOPPED_STR = "已停止";

	// 用户是否停止
	private volatile boolean userStop = false;
	// 实例是否正在运行
	private volatile boolean bRun = false;
	/**
	 * Implemented by subclasses; it runs on whatever thread calls run.
	 */
	public abstract void process();
	
	// 运行名称
	private String name;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name ;
	}
	
	public void run() {
		bRun = true;
		this.setStartTime(System.currentTimeMillis());
		process();
		// Setting userStop before clearing bRun makes the status pass through stopping and then
		// stopped, never back to ready.
		userStop = true;
		bRun = false;
	}
	
	// 获取运行状态
	public int getStatus(){
		// Neither flag gives ready, only bRun gives running, both give stopping, and only userStop
		// gives stopped; calling setUserStop before run starts therefore reports stopped.
		if (userStop == false && bRun == false) {
			return VISITOR_READY;
		} else if (userStop == false && bRun == true) {
			return VISITOR_RUNNING;
		} else if (userStop == true && bRun == true) {
			return VISITOR_STOPPING;
		} else if(userStop == true &&bRun == false ){
			return VISITOR_STOPPED;
		}
		return VISITOR_READY;
	}
	
	public String getStatusStr() {
		if (userStop == false && bRun == false) {
			return ARun.VISITOR_READY_STR;
		} else if (userStop == false && bRun == true) {
			return ARun.VISITOR_RUNNING_STR;
		} else if (userStop == true && bRun == true) {
			return ARun.VISITOR_STOPPING_STR;
		} else if (userStop == true && bRun == false) {
			return ARun.VISITOR_STOPPED_STR;
		}
		return ARun.VISITOR_READY_STR;
	}
	
	/**
	 * 
	 * @return userStop
	 */
	public boolean isUserStop() {
		return userStop;
	}
	
	/**
	 * 设置userStop为true意味着线程不再执行，直到任务运行完
	 */
	public void setUserStop(){
		this.userStop = true ;
	}
	
	public long getStartTime() {
		return startTime ;
	}
	
	private void setStartTime(long startTime){
		this.startTime = startTime ;
	}
	
	// 用户获取时间
	public String getStartTimeStr() {
		
		// startTime stays 0 until run begins, so a task that has not started returns an empty
		// string.
		if (this.startTime > 0) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(startTime);
			
			int year = cal.get(Calendar.YEAR);
			// Calendar months are zero-based, hence the +1; no field is zero-padded, so minute 5
			// prints as 5 rather than 05.
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DATE);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			int second = cal.get(Calendar.SECOND);

			StringBuffer sb = new StringBuffer(20);
			sb.append(year);
			sb.append('-');
			sb.append(month);
			sb.append('-');
			sb.append(day);
			sb.append(' ');

			sb.append(hour);
			sb.append(':');
			sb.append(minute);
			sb.append(':');
			sb.append(second);
			return sb.toString();
		}
		return "" ;
	}
}
