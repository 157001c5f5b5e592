/*
 * Static helpers around commons-codec Base64 for bytes and strings, a charset-aware decode that
 * logs its failures, an int-to-unsigned-long conversion and a URL scheme completer; main prints a
 * sample token decoded both as text and as signed bytes.
 */
package com.fennelin.cif.utils;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class CommonTools {
	private static final Logger  log = LogWriter.getErrlog();

	public static String encodeB64(byte[] pData){
		return new String(Base64.encodeBase64(pData));
	}
	
	public static String encodeName(String fileName){
		return new String(Base64.encodeBase64(fileName.getBytes()));
	}
	
	public static byte[] decodeB64(String pEncode){
	    return Base64.decodeBase64(pEncode);
	}

	/**
	 * A null charset decodes with the platform default; an unsupported charset is logged through
	 * the error logger and yields an empty string.
	 */
	public static String decodeB64(String pEncode, String charset){
		String sRet ="";
		byte[] ab = Base64.decodeBase64(pEncode);
		if(charset != null){
			try {
				sRet = new String(ab, charset);
			} catch (UnsupportedEncodingException e) {
				log.error("decodeB64 ERROR:",e);
			}
		}else{
			sRet = new String(ab);
		}
	    return sRet;
	}
	
	/**
	 * Shifting up 32 bits and then unsigned back down 32 keeps only the low 32 bits,
	 * zero-extended, so -20 becomes 4294967276.
	 */
	public static long sigIntToLong(int time){
		long np = time;
		long tag;
		np = np << 32 ;
		tag = np >>> 32;
		return tag;
	}
	
	public static final String completeURL(String pURL){
		String sRet = "";
		if(pURL != null && !"".equals(pURL)){
			pURL = pURL.trim();
			String tmp = pURL.toLowerCase();
			if(tmp.startsWith("http://") || tmp.startsWith("https://")){
				sRet = pURL;
			}else{
				sRet = "http://"+pURL;
			}
		}
		return sRet;
	}

	public static void main(String[] args) {
       String J = "uHdCIZwsrBtEILILQh-sXMNWTZNlQhP80A3qIv78uL--0APzm1YkrH6dn60";
		String decodeJ = decodeB64(J,"iso8859-1");
		System.out.println("decodeJ:"+decodeJ);
		
		char c = 'e';
		System.out.println("e:"+(int)c);
		int p = 200;
		c = (char)p;
		System.out.println("200:"+c);
		
		byte[] ab = decodeB64(J);
		System.out.println("ab.size:"+ab.length);
		for(byte b:ab){
			System.out.println("byte:"+b+", char:"+(char)b);
		}
	}

}
