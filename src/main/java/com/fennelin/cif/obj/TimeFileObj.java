/*
 * Pairs a BuffWriter with the name of the file it writes, and finishes and closes that writer
 * through writeEnd.
 */
package com.fennelin.cif.obj;

import com.fennelin.ec.utils.BuffWriter;

public class TimeFileObj {
	private BuffWriter bw=null;
	private String fileFullName=null;
	
	public TimeFileObj(BuffWriter pBw,String fullName){
		bw = pBw;
		fileFullName = fullName;
	}
	
	public BuffWriter getBw(){
		return bw;
	}
	
	public String getFileFullName(){
		return fileFullName;
	}
	
	/**
	 * Clearing bw makes repeated calls do nothing, so writeLine has to be called before this and
	 * never after.
	 */
	public void writeEnd(){
		if(bw!=null){
			bw.writeEnd();
			bw.close();
			bw=null;
		}
	}
	
	public boolean writeLine(String content){
		return bw.writeLine(content);
	}

	@Override
	public String toString() {
		return "TimeFileObj [bw=" + bw + ", fileFullName=" + fileFullName
				+ "]";
	}
}
