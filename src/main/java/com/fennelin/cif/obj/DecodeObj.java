/*
 * Parses a text record of key=value segments separated by "€" into a mutable bean of click fields
 * and strings. parse returns null for null or empty input; otherwise it returns a new object
 * filled by parseValue, and it ignores parseValue's boolean, so a rejected record still yields an
 * object. A record needs at least as many segments as KEYS has entries (27), and its first segment
 * must set error_num to 0, or parsing stops after that first segment. Unknown keys and segments
 * without a key are skipped. A numeric value that does not parse throws NumberFormatException out
 * of parse.
 */
package com.fennelin.cif.obj;

import com.fennelin.cif.utils.LogWriter;

import org.apache.log4j.Logger;

public class DecodeObj {
	private static final Logger log = LogWriter.getErrlog();
	/**
	 * Starts at -1, so an object whose record never set error_num still reports failure.
	 */
	private int error_num = -1; // 错误码，0 表示成功,其余表示错误类型
	private byte version;
	private int check_sum;
	private byte click_type;
	private int time;
	private int userid;
	private int planid;
	private int unitid;
	private int wordid;
	private int winfoid;
	private int ideaid;
	private int cmatch;
	private int wmatch;
	private int price;
	private int bid;
	/**
	 * ip and the two qid fields are longs, so values up to Long.MAX_VALUE parse without
	 * NumberFormatException.
	 */
	private long ip;
	private long qid_0;
	private long qid_1;
	private byte index;
	private byte feeType;

	private String url = "";
	private String name = "";
	private String crc = "";
	private String tel = "";
	private String sid = "";
	private String esid = "";
	private String wver = "";
	
	private String orgStr = "";
	//static
	private static final String KEY_ERROR_NUM 		= "error_num";
	private static final String KEY_VERSION 		= "version";
	private static final String KEY_CHECK_SUM 		= "check_sum";
	private static final String KEY_CLICK_TYPE 		= "click_type";
	private static final String KEY_TIME 			= "time";
	private static final String KEY_USERID 			= "userid";
	private static final String KEY_PLANDI 			= "planid";
	private static final String KEY_UNITID 			= "unitid";
	private static final String KEY_WORDID 			= "wordid";
	private static final String KEY_WINFOID 		= "winfoid";
	private static final String KEY_IDEAID 			= "ideaid";
	private static final String KEY_CMATCH 			= "cmatch";
	private static final String KEY_WMATCH 			= "wmatch";
	private static final String KEY_PRICI 			= "price";
	private static final String KEY_BID 			= "bid";
	private static final String KEY_IP 				= "ip";
	private static final String KEY_QID_0 			= "qid_0";
	private static final String KEY_QID_1 			= "qid_1";
	private static final String KEY_INDEX 			= "index";
	private static final String KEY_FEE_TYPE 		= "fee_type";
	/**
	 * The string fields use one-letter keys, and toString labels them with these same letters.
	 */
	private static final String KEY_URL 				= "e";
	private static final String KEY_TEL 				= "f";
	private static final String KEY_SID 				= "g";
	private static final String KEY_ESID 				= "h";
	private static final String KEY_WVER 				= "i";
	private static final String KEY_NAME 				= "n";
	private static final String KEY_CRC 			= "crc";
	
	/**
	 * String.split takes a regular expression, but "€" has no special meaning there, so it splits
	 * on the literal character.
	 */
	private static final String SPLIT_STR = "€";
	private static final String SPLIT_KEY = "=";
	/**
	 * Only the length of this array is used as the minimum segment count; matching keys are looked
	 * up through the individual constants.
	 */
	private static final String[] KEYS = new String[] {KEY_ERROR_NUM	,KEY_VERSION	
										,KEY_CHECK_SUM		
										,KEY_CLICK_TYPE		
										,KEY_TIME			
										,KEY_USERID			
										,KEY_PLANDI			
										,KEY_UNITID			
										,KEY_WORDID			
										,KEY_WINFOID		
										,KEY_IDEAID			
										,KEY_CMATCH			
										,KEY_WMATCH			
										,KEY_PRICI			
										,KEY_BID			
										,KEY_IP				
										,KEY_QID_0			
										,KEY_QID_1			
										,KEY_INDEX	
										,KEY_FEE_TYPE	
										,KEY_URL				
										,KEY_TEL				
										,KEY_SID				
										,KEY_ESID				
										,KEY_WVER				
										,KEY_NAME				
										,KEY_CRC		
										};

	/**
	 * The returned object is non-null for any non-empty input, even when parseValue rejected it;
	 * check getError_num() for 0 to tell a complete parse.
	 */
	public static DecodeObj parse(String pStr){
		DecodeObj objResult = null;
		if ((null != pStr) && !"".equals(pStr)) {
			objResult = new DecodeObj();
			parseValue(pStr, objResult);
		}
		
		return objResult;
	}
	
	private static boolean parseValue(String pStr , DecodeObj obj){
		// orgStr is stored first, so even a rejected or partly parsed record keeps its raw text.
		obj.setOrgStr(pStr);
		boolean bResult = true;
		// split drops trailing empty strings, so segments left empty at the end of the record do
		// not count toward the minimum.
		String[] arrStr =  pStr.split(SPLIT_STR);
		// With fewer than 27 segments nothing is parsed: the method logs the input and returns
		// false, leaving every field at its default.
		if((null == arrStr) || (arrStr.length < KEYS.length)){
			bResult = false;
			log.error("ERROR str:"+pStr);
		} else {
			int iLenStr = arrStr.length;
			// Every segment is visited, including any beyond 27, and a repeated key overwrites the
			// earlier value.
			for (int i = 0; i < iLenStr; i++) {
				//判断一下状态
				int iTmpErrorNum = obj.getError_num();
				// Checked before each segment after the first. For "error_num=0€version=1€...",
				// segment 0 sets error_num to 0 and parsing continues. With
				// "version=1€error_num=0€...", error_num is still -1 at i=1, so the loop stops and
				// only version was set.
				if((i > 0) && (iTmpErrorNum != 0)){
					bResult = false;
					log.error("error_num not 0 !!!"+" now:"+iTmpErrorNum+",str:"+pStr);
					break;
				} else {
					//将 k v 放进去
					int iIndex = arrStr[i].indexOf(SPLIT_KEY);
					//检查是否正常格式
					if(iIndex > 0){
						String valKey = arrStr[i].substring(0, iIndex);
						String val = "";
						// The value is everything after the first "=", so "e=a=b" gives key e and
						// value "a=b"; "e=" gives "".
						if((iIndex + 1) < arrStr[i].length()){
							val = arrStr[i].substring(iIndex + 1);
						}
						
						//根据 key 来选择将值设置到哪个变量中
						if(KEY_ERROR_NUM.equals(valKey)){
							// An empty or non-numeric value throws NumberFormatException here, and
							// in every numeric branch below, aborting parse.
							obj.setError_num(Integer.parseInt(val));
						} else if(KEY_VERSION.equals(valKey)){
							// Byte.parseByte accepts only -128 to 127, so "200" throws.
							obj.setVersion(Byte.parseByte(val));
						} else if(KEY_CHECK_SUM.equals(valKey)){
							obj.setCheck_sum(Integer.parseInt(val));
						} else if(KEY_CLICK_TYPE.equals(valKey)){
							obj.setClick_type(Byte.parseByte(val));
						} else if(KEY_TIME.equals(valKey)){
							obj.setTime(Integer.parseInt(val));
						} else if(KEY_USERID.equals(valKey)){
							obj.setUserid(Integer.parseInt(val));
						} else if(KEY_PLANDI.equals(valKey)){
							obj.setPlanid(Integer.parseInt(val));
						} else if(KEY_UNITID.equals(valKey)){
							obj.setUnitid(Integer.parseInt(val));
						} else if(KEY_WORDID.equals(valKey)){
							obj.setWordid(Integer.parseInt(val));
						} else if(KEY_WINFOID.equals(valKey)){
							obj.setWinfoid(Integer.parseInt(val));
						} else if(KEY_IDEAID.equals(valKey)){
							obj.setIdeaid(Integer.parseInt(val));
						} else if(KEY_CMATCH.equals(valKey)){
							obj.setCmatch(Integer.parseInt(val));
						} else if(KEY_WMATCH.equals(valKey)){
							obj.setWmatch(Integer.parseInt(val));
						} else if(KEY_PRICI.equals(valKey)){
							obj.setPrice(Integer.parseInt(val));
						} else if(KEY_BID.equals(valKey)){
							obj.setBid(Integer.parseInt(val));
						} else if(KEY_IP.equals(valKey)){
							obj.setIp(Long.parseLong(val));
						} else if(KEY_QID_0.equals(valKey)){
							obj.setQid_0(Long.parseLong(val));
						} else if(KEY_QID_1.equals(valKey)){
							obj.setQid_1(Long.parseLong(val));
						} else if(KEY_INDEX.equals(valKey)){
							obj.setIndex(Byte.parseByte(val));
						} else if(KEY_FEE_TYPE.equals(valKey)){
							obj.setFeeType(Byte.parseByte(val));
						} else if(KEY_URL.equals(valKey)){
							obj.setUrl(val);
						} else if(KEY_TEL.equals(valKey)){
							obj.setTel(val);
						} else if(KEY_SID.equals(valKey)){
							obj.setSid(val);
						} else if(KEY_ESID.equals(valKey)){
							obj.setEsid(val);
						} else if(KEY_WVER.equals(valKey)){
							obj.setWver(val);
						} else if(KEY_NAME.equals(valKey)){
							// The branch order does not matter, since each key constant is
							// distinct.
							obj.setName(val);
						} else if(KEY_CRC.equals(valKey)){
							obj.setCrc(val);
						}
					}
				}
			}
		}
		return bResult;
	}
	

	public int getError_num() {
		return error_num;
	}
	public void setError_num(int error_num) {
		this.error_num = error_num;
	}
	public byte getVersion() {
		return version;
	}
	public void setVersion(byte version) {
		this.version = version;
	}
	public int getCheck_sum() {
		return check_sum;
	}
	public void setCheck_sum(int check_sum) {
		this.check_sum = check_sum;
	}
	public byte getClick_type() {
		return click_type;
	}
	public void setClick_type(byte click_type) {
		this.click_type = click_type;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getPlanid() {
		return planid;
	}
	public void setPlanid(int planid) {
		this.planid = planid;
	}
	public int getUnitid() {
		return unitid;
	}
	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}
	public int getWordid() {
		return wordid;
	}
	public void setWordid(int wordid) {
		this.wordid = wordid;
	}
	public int getWinfoid() {
		return winfoid;
	}
	public void setWinfoid(int winfoid) {
		this.winfoid = winfoid;
	}
	public int getIdeaid() {
		return ideaid;
	}
	public void setIdeaid(int ideaid) {
		this.ideaid = ideaid;
	}
	public int getCmatch() {
		return cmatch;
	}
	public void setCmatch(int cmatch) {
		this.cmatch = cmatch;
	}
	public int getWmatch() {
		return wmatch;
	}
	public void setWmatch(int wmatch) {
		this.wmatch = wmatch;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getBid() {
		return bid;
	}
	public void setBid(int bid) {
		this.bid = bid;
	}
	public byte getIndex() {
		return index;
	}

	public void setIndex(byte index) {
		this.index = index;
	}
	public byte getFeeType() {
		return feeType;
	}

	public void setFeeType(byte feeType) {
		this.feeType = feeType;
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

	public long getIp() {
		return ip;
	}

	public void setIp(long ip) {
		this.ip = ip;
	}

	public long getQid_0() {
		return qid_0;
	}

	public void setQid_0(long qid_0) {
		this.qid_0 = qid_0;
	}

	public long getQid_1() {
		return qid_1;
	}

	public void setQid_1(long qid_1) {
		this.qid_1 = qid_1;
	}

	public String getOrgStr() {
		return orgStr;
	}

	public void setOrgStr(String orgStr) {
		this.orgStr = orgStr;
	}
	
	/**
	 * The string fields are printed under their one-letter keys, so url appears as "e=" and name
	 * as "n=".
	 */
	@Override
	public String toString() {
		return "DecodeObj [error_num=" + error_num + ", version=" + version
				+ ", check_sum=" + check_sum + ", click_type=" + click_type
				+ ", time=" + time + ", userid=" + userid + ", planid="
				+ planid + ", unitid=" + unitid + ", wordid=" + wordid
				+ ", winfoid=" + winfoid + ", ideaid=" + ideaid + ", cmatch="
				+ cmatch + ", wmatch=" + wmatch + ", price=" + price + ", bid="
				+ bid + ", ip=" + ip + ", qid_0=" + qid_0 + ", qid_1=" + qid_1
				+ ", index=" + index + ", feeType=" + feeType + ", e=" + url
				+ ", n=" + name + ", crc=" + crc + ", f=" + tel + ", g=" + sid
				+ ", h=" + esid + ", i=" + wver + "]";
	}


}
