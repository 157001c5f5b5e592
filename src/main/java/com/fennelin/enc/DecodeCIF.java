/*
 * Loads the native "encode" library once, when the class initializes, and exposes one shared
 * instance. Its native getResult maps a string and its length to a result string. getDecodeObj
 * returns null when the input or the result is null or empty, and otherwise passes the result to
 * DecodeObj.parse.
 */
package com.fennelin.enc;

import com.fennelin.cif.obj.DecodeObj;

public class DecodeCIF {
	private static DecodeCIF instance;
	
	static{
		String str1 = System.getenv("java.library.path");
		String str2 = System.getProperty("java.library.path");
		System.out.println("str1:" + str1);
		System.out.println("str2:" + str2);
		// If loading fails, class initialization fails and no instance is created.
		System.loadLibrary("encode");
		instance = new DecodeCIF();
	}
		
	public static DecodeCIF getInstance(){
		return instance;
	}
	
	private DecodeCIF(){}
	public native String getResult(String rid, int nLen);

	public DecodeObj getDecodeObj(String rid){
		if((rid == null) || ("".equals(rid))) return null;
		int nLen = rid.length();
		String result = getResult(rid, nLen);
		if((result == null) || ("".equals(result))) return null;
		return DecodeObj.parse(result);
	}
	
	
	public static void main(String[] args) throws Exception {
		String rid = "";
		if((args != null) && (args.length > 0))
			rid = args[0]; 
		if(rid == null) rid = "";
		String path = System.getProperty("java.library.path");
		System.out.println(path);
		String sRet = (new DecodeCIF()).getResult(rid, rid.length());
		System.out.println("sRet:" + sRet);
		
		if(sRet != null){
			System.out.println("size:"+sRet.length());			
			// Splits the raw result on the character with code 8364 and prints each field with its
			// index.
			String[] arr = sRet.split(""+((char)8364));
			for(int i = 0; i < arr.length; i++){
				System.out.println(i+","+arr[i]);
			}
		}
		else
			System.out.println("size:0");
	}

}
