/*
 * Turns one encoded string into up to seven text fields. The constructor takes the bytes from
 * CommonTools.decodeB64, cuts them at each zero byte and passes every piece to getValue. getValue
 * splits the piece at its first '=' and stores the value in the field whose key matches. Fields
 * start as "", so anything the input lacks reads back empty.
 */
package com.fennelin.cif.obj;

import com.fennelin.cif.utils.CommonTools;

/**
 * 密文
 * 
 *
 */
public class ENCObj {
	
	public static final byte SPLIT_BYTE = 0x00;
	public static final char SPLIT_CHAR = '=';
	
	private static final String KEY_URL = "e";
	private static final String KEY_NAME = "n";
	private static final String KEY_CRC = "crc";
	private static final String KEY_TEL = "f";
	private static final String KEY_SID = "g";
	private static final String KEY_ESID = "h";
	private static final String KEY_WVER = "i";
	
	//密文
	private String sid = "";
	private String url = "";
	private String name = "";
	private String crc = "";
	private String tel = "";
	private String esid = "";
	private String wver = "";
	
	public ENCObj(String enc){
		// A null or empty argument leaves every field empty.
		if(enc==null || "".equals(enc)){
			return;
		}
		
		byte[] ab = CommonTools.decodeB64(enc);
		// Sized to the whole decoded array because no segment can be longer than it.
		byte[] buff = new byte[ab.length];
		byte[] abTmp = null;
		int start = 0;
		int valueIdx =0;
		for(byte tmp : ab){
			// Two zero bytes in a row give an empty segment, which getValue drops because it
			// contains no '='.
			if(tmp==SPLIT_BYTE){
				abTmp = new byte[start];
				System.arraycopy(buff,0,abTmp,0,start);
				valueIdx++;
				getValue(valueIdx,abTmp);
				start = 0;
				continue;
			}
			
			buff[start]=tmp;
			start++;
		}
		// Handles the last segment when the data does not end in a zero byte; without this a
		// trailing "e=..." would be lost.
		if(start>0){
			abTmp = new byte[start];
			System.arraycopy(buff,0,abTmp,0,start);
			valueIdx++;
			getValue(valueIdx,abTmp);
			start = 0;
		}
	}
	
	//解密负载
	private void getValue(int idx,byte[] buff){
		String str = new String(buff);
		String key = "";
		String value = "";
		// Only the first '=' splits, so "e=a=b" gives key "e" and value "a=b".
		int idx2 = str.indexOf(SPLIT_CHAR);
		if(idx2>0 && idx2<str.length()-1){
			key = str.substring(0,idx2);
			value = str.substring(idx2+1);
		}else if(idx2>0){
			key = str.substring(0,idx2-1);
		}else{
			// Segments with no '=', or with '=' as their first character, are skipped.
			return;
		}

		// Unknown keys are ignored, and a repeated key keeps the value from its last segment.
		if(KEY_URL.equals(key)){
			url = value;
		}else if(KEY_NAME.equals(key)){
			name = value;
		}else if(KEY_CRC.equals(key)){
			crc = value;
		}else if(KEY_TEL.equals(key)){
			tel = value;
		}else if(KEY_SID.equals(key)){
			sid = value;
		}else if(KEY_ESID.equals(key)){
			esid = value;
		}else if(KEY_WVER.equals(key)){
			wver = value;
		}
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getCrc() {
		return crc;
	}

	public void setCrc(String crc) {
		this.crc = crc;
	}

	@Override
	public String toString() {
		return "ENCObj [e=" + url + ", n=" + name + ", crc=" + crc
				+ ", f=" + tel + ", g=" + sid + ", h=" + esid + ", "
				+ "i=" + wver + "]";
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getEsid() {
		return esid;
	}

	public void setEsid(String esid) {
		this.esid = esid;
	}

	public String getWver() {
		return wver;
	}

	public void setWver(String wver) {
		this.wver = wver;
	}
}
