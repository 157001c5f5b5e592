/*
 * Scratch main printing a Base64 round trip and sign conversions: -20 shifted through a long
 * prints 4294967276, (byte)155 is -101, masking it with 255 gives 155, and the long -101 doubled
 * then unsigned-halved prints 9223372036854775707.
 */
package com.fennelin.cif.utils;

import org.apache.commons.codec.binary.Base64;

public class Test {

	public static void main(String[] args) {
		String abc = "123,234,567,abc,123";
		String eStr = Base64.encodeBase64String(abc.getBytes());
		System.out.println("eStr:"+eStr);
		
		String dStr = new String(Base64.decodeBase64(eStr));
		System.out.println("dStr:"+dStr);

		int time = -20;
		long np = time;
		System.out.println("np:"+np);
		long tag;
		np = np << 32 ;
		tag = np >>> 32;
		System.out.println("tag:"+tag);
		

		byte a = (byte)155;
		int ia = a;
		int aa = 255;
		aa &= ia;
		System.out.println("aa:"+aa);
		
		short sa = a;
		long la = sa;
		long aaa = la << 1;
		long bbb = aaa >>> 1;
		System.out.println("bbb:"+bbb);
		
		
		short cc = (short)(aa&a);
		System.out.println("cc:"+cc);
		
		int b = Integer.valueOf(a);
		System.out.println("b:"+b);
	}

}
