/*
 * Lazily created singleton counting received and failed items, each counter under its own lock;
 * getSuccessRate returns 1 minus errors over received, so 10 errors in 200 gives 0.95, and 0.0
 * when nothing was received.
 */
package com.fennelin.cif.utils;

/**
 * 频率统计工具
 * 
 */

public class TimesCounter {
    private static TimesCounter instance = null;
    private int cifRecv = 0;
    private static Object syn_cifrecv_obj = new Object();
	
    private int cifError = 0;
    private static Object syn_ciferror_obj = new Object();
    
	private TimesCounter(){
	}

	public static TimesCounter getInstance(){
		synchronized(syn_ciferror_obj ){
			if(instance==null){
				instance = new TimesCounter();
			}
		}
		return instance;		
	}
	
	public void addRecv(){
		synchronized(syn_cifrecv_obj){
			cifRecv++;
		}
	}
	
	public void addError(){
		synchronized(syn_ciferror_obj ){
			cifError++;
		}
	}
	
	public int getCifRecv() {
		return cifRecv;
	}

	public int getCifError() {
		return cifError;
	}
	
	/**
	 * Each counter is reset under its own lock, so the two are not cleared as one step.
	 */
	public void clean(){
		synchronized(syn_cifrecv_obj){
			cifRecv =0;
		}
		synchronized(syn_ciferror_obj ){
			cifError = 0;
		}
	}
	
	public double getSuccessRate(){
		double dErr = cifError;
		int recv = cifRecv;
		double rate = 0.0;
		if(recv > 0){
			rate = dErr/recv;
			rate = 1-rate;
		}
		return rate;
	}

	public static void main(String[] args) {

	}

}
