/*
 * Keeps two process-wide lookup tables loaded from classpath text files: whitelisted IP lines, and
 * ad JSON objects keyed by the MD5 hex of each ad's completed URL. The static initializer loads
 * both, then starts two polling threads that reload both tables whenever either file's
 * modification time changes. Each instance is a mutable click record, rendered by toString and, as
 * a tab-separated line, by toChargeInfoString. The static valueOf looks an ad up by that digest
 * and fills a separate ChargeInfo from the ad entry and the request arguments.
 */
package com.fennelin.ecom.cif;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fennelin.cif.utils.CommonTools;
import com.fennelin.ecom.cif.util.IpUtils;
import com.fennelin.ecom.cif.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;

import org.slf4j.Logger;

public class TelChargeInfo {
	/**
	 * Keys are the raw lines of the IP file and every value is true; the concurrent map lets other
	 * threads read while a reload runs.
	 */
	public static final Map<String, Boolean> WhiteipList;

	// <url,jsonobject>
	public static final Map<String, JSONObject> adList;

	/**
	 * Reassigned on every IP reload to a fresh File for the resource; a listener keeps the File it
	 * was built with.
	 */
	public static File ipfile = null;

	public static File adfile = null;
	
	/**
	 * Every failure in this class is logged here, and the work then continues or returns.
	 */
	private final static Logger log = LogUtils.getErrorLogger();
	
	static {
		WhiteipList = new ConcurrentHashMap<String, Boolean>();
		// Despite the url note above, keys are the MD5 hex digests made in reloadAdList, not raw
		// URLs.
		adList = new ConcurrentHashMap<String, JSONObject>();

		// init() must run before the listeners are built, because it is what sets ipfile and
		// adfile; built earlier, both listeners would get null.
		init();
		FileChangeListener ipflistener = new FileChangeListener(ipfile);
		FileChangeListener adflistener = new FileChangeListener(adfile);
		
		// Each listener extends Thread but is passed as the Runnable of a separate Thread, so its
		// run() executes on t1 and t2.
		final Thread t1 =new Thread(ipflistener);
		t1.start();
		final Thread t2 =new Thread(adflistener);
		t2.start();
	}

	public static void init() {

		// 加载白名单IP
		reloadWhiteipList();

		// 加载广告列表
		reloadAdList();

	}

	public static void reloadWhiteipList() {
		// The file is read into a new map first; the list then takes the new lines and drops the
		// lines gone from the file, so a reader on another thread never sees it empty. A blank
		// line in the file becomes an empty-string key.
		Map<String, Boolean> ips = new HashMap<String, Boolean>();
		BufferedReader reader = null;
		try {

			// The path is looked up again on each reload, so the list follows the file's current
			// location on the classpath.
			ipfile = new File(Thread.currentThread().getContextClassLoader()
					.getResource("websearcher-ServersIpList.txt").getPath());
			String tempString = null;
			reader = new BufferedReader(new FileReader(ipfile));
			while ((tempString = reader.readLine()) != null) {
				ips.put(tempString, true);
			}
			WhiteipList.putAll(ips);
			WhiteipList.keySet().retainAll(ips.keySet());
		} catch (IOException e) {
			log.error("", e);
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
		}

	}

	/**
	 * Like the IP list, the map takes the lines of the file and drops the ads whose lines were
	 * removed from it.
	 */
	public static void reloadAdList() {

		Map<String, JSONObject> ads = new HashMap<String, JSONObject>();
		BufferedReader adreader = null;
		try {

			adfile = new File(Thread.currentThread().getContextClassLoader()
					.getResource("websearcher-adList.txt").getPath());
			String adtempString = null;
			adreader = new BufferedReader(new FileReader(adfile));
			while ((adtempString = adreader.readLine()) != null) {
				// A blank line or a line that is not a JSON object is logged and skipped.
				JSONObject ad;
				try {
					ad = JSONObject.parseObject(adtempString);
				} catch (JSONException e) {
					log.error(adtempString, e);
					continue;
				}
				if (ad == null) {
					continue;
				}
				// The key is the 32-character lowercase hex MD5 of the completed URL; when two
				// lines complete to the same URL, HashMap.put keeps the later line.
				ads.put(
						DigestUtils.md5Hex(CommonTools.completeURL(ad.getString("url"))),
						ad);
			}
			adList.putAll(ads);
			adList.keySet().retainAll(ads.keySet());
		} catch (IOException e) {
			log.error("", e);
		} finally {
			if (null != adreader) {
				try {
					adreader.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
		}

	}

	/**
	 * Polls one file once a second under the TelChargeInfo class lock, so its reload never
	 * overlaps the other listener's; the constructor leaves file null when given null or a path
	 * that does not exist.
	 */
	public static class FileChangeListener extends Thread {
		File file = null;

		/**
		 * Checked by run() before each poll.
		 */
		public boolean quit = false;
		/**
		 * Last modification time this listener acted on; it is public and shared with no other
		 * listener, so each keeps its own.
		 */
		public long modifyTime;

		public FileChangeListener(File f) {
			if (f == null || !f.exists()) {
				return;
			}

			file = f;
		}

		@Override
		public void run() {
			while (!quit) {
				synchronized (TelChargeInfo.class) {
					// modifyTime starts at 0, so the first pass always reloads. A change to either
					// watched file reloads both lists; the two listeners take turns through the
					// class lock.
					if (modifyTime != file.lastModified()) {
						TelChargeInfo.reloadWhiteipList();
						TelChargeInfo.reloadAdList();
						modifyTime = file.lastModified();
					}
				}
				try {
					// Sets the poll interval at one second; an interrupt is swallowed and polling
					// goes on, since only quit ends the loop.
					Thread.sleep(1000);
				} catch (InterruptedException e) {

				}
			}
		}

	}

	private String originalString = "";

	/**
	 * Starts at -1, so a new record reports failure from isDecodeSuccess until setDecodeStatus(0)
	 * is called.
	 */
	private int decodeStatus = -1;

	/**
	 * 协议版本
	 */
	private byte version;

	/**
	 * 校验码
	 */
	private int check_sum;
	
	/**
	 * 点击类型
	 */
	private byte click_type;
	
	/**
	 * 点击时间戳
	 */
	private long time;
	
	/**
	 * 商务通用户ID
	 */
	private int userid;
	
	/**
	 * 商务通推广计划ID
	 */
	private int planid;
	
	/**
	 * 商务通推广单元ID
	 */
	private int unitid;
	
	/**
	 * 商务通关键词ID
	 */
	private int wordid;
	
	/**
	 * 西文用户ID
	 */
	private int winfoid;
	
	/**
	 * 西文计划ID
	 */
	private int ideaid;
	
	/**
	 * 商务通匹配方式
	 */
	private int cmatch;
	
	/**
	 * 西文匹配方式
	 */
	private int wmatch;
	
	/**
	 * Written as field 12 of the charge line, after bid, which is field 11.
	 */
	private int price;
	
	private int bid;
	
	/**
	 * 浏览器端的IP
	 */
	private long ip;
	
	/**
	 * 点击事件发生的域用户ID-Q1
	 */
	private long qid_0;
	
	/**
	 * 点击事件发生的域用户ID-Q2
	 */
	private long qid_1;
	
	private byte index;
	
	/**
	 * Reaches the charge line only when version equals Constants.FEE_VERSION_100.
	 */
	private byte feeType;
	
	/**
	 * 产生记录的广告商网页的url
	 */
	private String url = "";
	
	/**
	 * 点击广告名
	 */
	private String name = "";

	/**
	 * 校验码
	 */
	private String crc = "";
	
	/**
	 * 关键词
	 */
	private String tel = "";
	
	private String sid = "";
	private String esid = "";
	/**
	 * check_sum, crc and wver appear in toString, but toChargeInfoString writes none of them.
	 */
	private String wver = "";
	
	private byte spread_type ;
	
	private byte pay_type;
	public byte getSpread_type() {
		return spread_type;
	}

	public void setSpread_type(byte spread_type) {
		this.spread_type = spread_type;
	}
	
	/**
	 * 结算标识
	 */
	public byte getPay_type() {
		return pay_type;
	}

	public void setPay_type(byte pay_type) {
		this.pay_type = pay_type;
	}
	
	public int getDecodeStatus() {
		return decodeStatus;
	}

	public void setDecodeStatus(int decodeStatus) {
		this.decodeStatus = decodeStatus;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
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

	@Override
	public String toString() {
		// Labels url, name, tel, sid, esid and wver with the same one-letter names the KEY_
		// constants below use (e, n, f, g, h, i); pay_type and spread_type print between qid_0 and
		// qid_1.
		return "DecodeObj [decode_status=" + decodeStatus + ", version="
				+ version + ", check_sum=" + check_sum + ", click_type="
				+ click_type + ", time=" + time + ", userid=" + userid
				+ ", planid=" + planid + ", unitid=" + unitid + ", wordid="
				+ wordid + ", winfoid=" + winfoid + ", ideaid=" + ideaid
				+ ", cmatch=" + cmatch + ", wmatch=" + wmatch + ", price="
				+ price + ", bid=" + bid + ", ip=" + ip + ", qid_0=" + qid_0+",pay_type="+pay_type+",spread_type="+spread_type
				+ ", qid_1=" + qid_1 + ", index=" + index + ", feeType="
				+ feeType + ", e=" + url + ", n=" + name + ", crc=" + crc + ", f="
				+ tel + ", g=" + sid + ", h=" + esid + ", i=" + wver + "]";
	}

	public String getOriginalString() {
		return originalString;
	}

	public void setOriginalString(String originalString) {
		this.originalString = originalString;
	}

	/**
	 * Only status 0 counts as success; the default of -1, like any other value, gives false.
	 */
	public boolean isDecodeSuccess() {

		if (this.getDecodeStatus() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Tab is the field separator, so a tab inside any string field, such as sid, name, url, tel or
	 * esid, would shift every field after it.
	 */
	private static final char SPLIT_CHAR = '\t';

	/**
	 * 转化成 包含点击信息的字符串.<br />
	 * 
	 * <br />
	 * 字段1:点击记录日志的版本标识<br />
	 * 字段2:搜索关键词<br />
	 * 字段3:点击插入搜索结果的页码<br />
	 * 字段4:点击类型<br />
	 * 字段5:用户Id<br />
	 * 字段6:推广计划Id<br />
	 * 字段7:推广单元Id<br />
	 * 字段8:关键词Id<br />
	 * 字段9:创意Id<br />
	 * 字段10:计划Id<br />
	 * 字段11:某一时刻特定搜索关键词在某一推广单元中的最高出价<br />
	 * 字段12:某次点击的消费价格<br />
	 * 字段13:商务通关键词匹配方式<br />
	 * 字段14:西文关键词匹配方式<br />
	 * 字段15:IP<br />
	 * 字段16:n数据类型<br />
	 * 字段17:广告url<br />
	 * 字段18:电话号码<br />
	 * 字段19:qid0<br />
	 * 字段20:qid1<br />
	 * 字段21:点击时间戳<br />
	 * 字段22:时间戳(to_collect写入时生成)<br />
	 * 字段23:渠道Id<br />
	 * 字段24:结算标识<br />
	 * 字段25:竞价标识<br />
	 * 
	 */
	public String toChargeInfoString() {

		// Every one of the 25 fields is followed by a tab. Byte fields print as signed decimals
		// through append(int), so a byte holding 0xC8 prints -56 and version 112 prints 112.
		StringBuilder strBuilder = new StringBuilder();

		// 字段1:点击记录日志的版本标识
		strBuilder.append(this.getVersion()).append(SPLIT_CHAR);
		// 字段2:搜索关键词
		strBuilder.append(this.getSid()).append(SPLIT_CHAR);

		// 字段3:点击插入搜索结果的页码
		strBuilder.append(this.getIndex()).append(SPLIT_CHAR);
		// 字段4:点击类型
		strBuilder.append(this.getClick_type()).append(SPLIT_CHAR);

		// 字段5:用户Id
		strBuilder.append(this.getUserid()).append(SPLIT_CHAR);
		// 字段6:推广计划Id
		strBuilder.append(this.getPlanid()).append(SPLIT_CHAR);
		// 字段7:推广单元Id
		strBuilder.append(this.getUnitid()).append(SPLIT_CHAR);
		// 字段8:关键词Id
		strBuilder.append(this.getWordid()).append(SPLIT_CHAR);

		// 字段9:创意Id
		strBuilder.append(this.getWinfoid()).append(SPLIT_CHAR);
		// 字段10:计划Id
		strBuilder.append(this.getIdeaid()).append(SPLIT_CHAR);
		// 字段11:某一时刻特定搜索关键词在某一推广单元中的最高出价
		strBuilder.append(this.getBid()).append(SPLIT_CHAR);
		// 字段12:某次点击的消费价格
		strBuilder.append(this.getPrice()).append(SPLIT_CHAR);

		// 字段13:商务通关键词匹配方式
		strBuilder.append(this.getCmatch()).append(SPLIT_CHAR);
		// 字段14:西文关键词匹配方式
		strBuilder.append(this.getWmatch()).append(SPLIT_CHAR);
		// 字段15:IP
		strBuilder.append(this.getIp()).append(SPLIT_CHAR);
		// 字段16:n数据类型
		strBuilder.append(this.getName()).append(SPLIT_CHAR);

		// 字段17:广告url
		strBuilder.append(this.getUrl()).append(SPLIT_CHAR);
		// 字段18:电话号码
		strBuilder.append(this.getTel()).append(SPLIT_CHAR);
		// 字段19:qid0
		strBuilder.append(this.getQid_0()).append(SPLIT_CHAR);
		// 字段20:qid1
		strBuilder.append(this.getQid_1()).append(SPLIT_CHAR);

		// 字段21:点击时间戳
		strBuilder.append(this.getTime()).append(SPLIT_CHAR);
		// 字段22:时间戳(to_collect写入时生成)
		Date saveDate = new Date();
		// Field 22 is wall-clock milliseconds at the moment of the call, so two calls on the same
		// object give different lines, while field 21 repeats the stored time unchanged.
		strBuilder.append(saveDate.getTime()).append(SPLIT_CHAR);

		// 字段23:渠道Id
		strBuilder.append(this.getEsid()).append(SPLIT_CHAR);
		// 字段24:结算标识
		strBuilder.append(this.getPay_type()).append(SPLIT_CHAR);

		// 字段25:竞价标识
		strBuilder.append(this.getSpread_type()).append(SPLIT_CHAR) ;// 竞价信息
	
		
		byte ver=this.getVersion() ;
		// Only for this version is the fee type added as a 26th value; for any other version the
		// line ends with the tab after field 25.
		if (Constants.FEE_VERSION_100==ver) {
			
			strBuilder.append(this.getFeeType());
		}
		
		return strBuilder.toString();
	}

	/**
	 * Shifting left and then unsigned-right by 32 keeps the low 32 bits as an unsigned value: -1
	 * becomes 4294967295 and 5 stays 5.
	 */
	private static long sigIntToLong(int time) {
		long np = time;
		long tag = np << 32;
		tag >>>= 32;
		return tag;
	}
	
	private final static String SPLIT_STR = "\u20ac";
	private final static String SPLIT_KEY = "=";
	/**
	 * The one-letter keys e, f, g, h, i and n match the labels toString prints for url, tel, sid,
	 * esid, wver and name.
	 */
	private final static String KEY_ERROR_NUM="error_num";
	private final static String KEY_VERSION="version";
	private final static String KEY_CHECK_SUM="check_sum";
	private final static String KEY_CLICK_TYPE="click_type";
	private final static String KEY_TIME="time";
	private final static String KEY_USERID="userid";
	private final static String KEY_PLANDI="planid";
	private final static String KEY_UNITID="unitid";
	private final static String KEY_WORDID="wordid";
	private final static String KEY_WINFOID="winfoid";
	private final static String KEY_IDEAID="ideaid";
	private final static String KEY_CMATCH="cmatch";
	private final static String KEY_WMATCH="wmatch";
	private final static String KEY_PRICI="price";
	private final static String KEY_BID="bid";
	private final static String KEY_IP="ip";
	private final static String KEY_QID_0="qid_0";
	private final static String KEY_QID_1="qid_1";
	private final static String KEY_INDEX="index";
	private final static String KEY_FEE_TYPE="fee_type";
	private final static String KEY_URL="e";
	private final static String KEY_TEL="f";
	private final static String KEY_SID="g";
	private final static String KEY_ESID="h";
	private final static String KEY_WVER="i";
	private final static String KEY_NAME="n";
	private final static String KEY_CRC="crc";
	private final static String KEY_SPREAD_TYPE="spread_type";
	private final static String KEY_PAY_TYPE="pay_type";
	
	
	
	/**
	 * error_num, the first key, has no matching field in this class; the rest follow the order of
	 * the fields declared above, with pay_type and spread_type last.
	 */
	private final static String[] KEYS={
									KEY_ERROR_NUM,KEY_VERSION,KEY_CHECK_SUM,
									KEY_CLICK_TYPE,KEY_TIME,KEY_USERID,
									KEY_PLANDI,KEY_UNITID,
									KEY_WORDID,KEY_WINFOID,
									KEY_IDEAID,KEY_CMATCH,
									KEY_WMATCH,KEY_PRICI,
									KEY_BID,KEY_IP,
									KEY_QID_0,KEY_QID_1,
									KEY_INDEX,KEY_FEE_TYPE,
									KEY_URL,KEY_TEL,
									KEY_SID,KEY_ESID,
									KEY_WVER,KEY_NAME,
									KEY_CRC,KEY_SPREAD_TYPE,
									KEY_PAY_TYPE
						};
	
	/**
	 * Always returns a new ChargeInfo; when url is not a key of adList, setValues leaves it
	 * exactly as its constructor made it.
	 */
	public static ChargeInfo valueOf(String sid,String esid,String uid,String url,String q,String p,String pos,String tel,String ip){
		ChargeInfo chargeInfo = new ChargeInfo();

			setValues(chargeInfo,sid,esid,uid,url,q,p,pos,tel,ip);
		return chargeInfo;
	}
	
	private static void setValues(ChargeInfo chargeInfo ,String sid,String esid,String uid,String url,String q,String p,String pos,String tel,String ip) {
		//初始化
		JSONObject adinfo=adList.get(url);
		
		 if(adinfo==null){
			 return;
		 }
		
		// Version 112, check sum 1, matches 110, qids 3, index 0, fee type 0, name and crc are the
		// same on every call; ids, price, bid and url come from the ad entry, and ip, tel, sid and
		// esid from the arguments.
		chargeInfo.setDecodeStatus(0);
		chargeInfo.setVersion((byte) 112);
		chargeInfo.setCheckSum(1);
		chargeInfo.setClickType((byte) Constants.AD_TYPE_TELEPHONE);
		Date date = new Date();
		// Stored in seconds, with the remainder dropped: 12,345 ms becomes 12.
		chargeInfo.setTime(date.getTime()/1000);
		// fastjson's getIntValue yields 0 for a missing key, so an ad line without an id still
		// fills the record with 0.
		chargeInfo.setUserId(adinfo.getIntValue("userid"));
		chargeInfo.setPlanId(adinfo.getIntValue("planid"));
		chargeInfo.setUnitId(adinfo.getIntValue("unitid"));
		chargeInfo.setWordId(adinfo.getIntValue("wordid"));
		chargeInfo.setwInfoId(adinfo.getIntValue("winfoid"));
		chargeInfo.setIdeaId(adinfo.getIntValue("ideaid"));
		chargeInfo.setCmatch(110);
		chargeInfo.setWmatch(110);
		chargeInfo.setPrice(adinfo.getIntValue("price"));
		chargeInfo.setBid(adinfo.getIntValue("bid"));
		chargeInfo.setIp(IpUtils.ip2long(ip));
		chargeInfo.setQid0(3L);
		chargeInfo.setQid1(3L);
		chargeInfo.setIndex((byte) 0);
		chargeInfo.setFeeType((byte) 0);
		// This completed URL is the string whose MD5 digest was the lookup key.
		chargeInfo.setUrl(CommonTools.completeURL(adinfo.getString("url")));
		chargeInfo.setTel(tel);
		chargeInfo.setSid(sid);
		chargeInfo.setEsid(esid);
		chargeInfo.setWver(Constants.WVER_TOUCH);
		chargeInfo.setName("webSearchPhoneClick");
		chargeInfo.setCrc("crc");
		chargeInfo.setSpreadType((byte) Constants.SPREAD_TYPE_SEARCH);
		chargeInfo.setPayType((byte) Constants.PAY_TYPE_CPC);
	}
	
	
}
