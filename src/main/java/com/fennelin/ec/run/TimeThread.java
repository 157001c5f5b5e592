/*
 * A background thread that keeps a coarse clock in whole seconds. It reads the system time once,
 * then adds one second after each one-second sleep until setStop clears the flag. An interrupt
 * resets the count from the system clock.
 */
package com.fennelin.ec.run;

public class TimeThread extends Thread {

	private volatile int timeSec = 0;
	private volatile boolean bRun = false;
	
	private final static int addSecond = 1;
	
	private final static int sleepTime = 1000;
	
	public void run() {
		bRun = true ;
		long t = System.currentTimeMillis();

		timeSec = (int) (t / 1000);
		System.out.println("TimeThread init timeSec:" + timeSec);
		while (bRun) {
			try {
				sleep(sleepTime);
				timeSec += addSecond;
			} catch (InterruptedException e) {
				t = System.currentTimeMillis();

				timeSec = (int) (t / 1000);
				System.out.println("TimeThread reInit timeSec:" + timeSec);
				e.printStackTrace();
			}
		}
	}
	
	// 返回当前时间ms
	public long getTimeNow(){
		// The 1000L literal makes the multiplication long, so the millisecond value does not
		// overflow int.
		return timeSec * 1000L;
	}
	
	/**
	 * 停止线程
	 */
	public void setStop() {
		this.bRun = false;
	}

	public int getTimeSec() {
		return timeSec;
	}
}
