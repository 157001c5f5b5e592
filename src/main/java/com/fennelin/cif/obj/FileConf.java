package com.fennelin.cif.obj;

/**
 * One quarter of an hour for TimeRollFile2: the minute the file starts at and the first and last
 * minute it covers.
 */
public class FileConf {
	private int minutesPoint;
	private int beginTime;
	private int endTime;

	public int getMinutesPoint() {
		return minutesPoint;
	}

	public void setMinutesPoint(int minutesPoint) {
		this.minutesPoint = minutesPoint;
	}

	public int getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
}
