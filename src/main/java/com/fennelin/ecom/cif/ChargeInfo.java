/*
 * Holds one charge record as flat fields and converts between two text forms. setValues reads
 * key=value items separated by the euro sign and hands each known key to a typed setter; when it
 * finishes, it always sets version to 12. toChargeInfoString writes a fixed tab-separated line in
 * its own column order and adds the current time. Numbers go through the standard integer parsers,
 * so a malformed number stops setValues with a NumberFormatException after earlier items are
 * already stored. isDecodeSuccess relies on an error_num item having set decodeStatus to 0.
 */
package com.fennelin.ecom.cif;

import static com.fennelin.ecom.cif.Constants.STRING_EMPTY;

import com.fennelin.cif.utils.CommonTools;

import java.util.Date;

public class ChargeInfo {

	/**
	 * A tab separates the columns written by toChargeInfoString and is exposed through
	 * getSplitChar. Parsing uses SPLIT_STR and SPLIT_KEY instead.
	 */
	private final static char SPLIT_CHAR = 0x09;// 制表位分隔符
	private final static String KEY_ERROR_NUM = "error_num";// 解码状态中间变量
	private final static String KEY_VERSION = "version";
	private final static String KEY_CHECK_SUM = "check_sum";
	private final static String KEY_CLICK_TYPE = "click_type";
	private final static String KEY_TIME = "time";
	private final static String KEY_USERID = "userid";
	private final static String KEY_PLANDI = "planid";
	private final static String KEY_UNITID = "unitid";
	private final static String KEY_WORDID = "wordid";
	private final static String KEY_WINFOID = "winfoid";
	private final static String KEY_IDEAID = "ideaid";
	private final static String KEY_CMATCH = "cmatch";
	private final static String KEY_WMATCH = "wmatch";
	private final static String KEY_PRICI = "price";
	private final static String KEY_BID = "bid";
	private final static String KEY_IP = "ip";
	private final static String KEY_QID_0 = "qid_0";
	private final static String KEY_QID_1 = "qid_1";
	private final static String KEY_INDEX = "index";
	private final static String KEY_FEE_TYPE = "fee_type";
	private final static String KEY_URL = "e";
	private final static String KEY_TEL = "f";
	private final static String KEY_SID = "g";
	private final static String KEY_ESID = "h";
	private final static String KEY_WVER = "i";

	private final static String KEY_NAME = "n";
	private final static String KEY_CRC = "crc";

	private final static String KEY_SPREAD_TYPE = "spread_type";
	private final static String KEY_PAY_TYPE = "pay_type";
	private final static String KEY_ISONWAP = "is_onwap";

	private final static String KEY_MUID = "u";
	private final static String KEY_MMID = "m";

	private final static String KEY_DEPT = "d";// 广告主标识码
	private final static String KEY_CID = "c";// 渠道ID
	private final static String KEY_UID = "j";// wap用户ID
	private final static String KEY_MID = "w";// 移动秀中心用户ID
	private final static String KEY_MPAY = "p";// 电信支付用户ID
	private final static String KEY_MEDIA_TYPE = "k";// 媒体类型ID
	private final static String KEY_PK_NAME = "b";// 包名
	private final static String KEY_IS_STEP_OFFER = "z";// 是否是下载激活的积分墙
	private final static String KEY_OS = "o";// 操作系统
	private final static String KEY_SDK_VER = "q";// sdk版本号

	private final static String KEY_IDFA = "t";// iOS 6以上广告去全球唯一标识符
	private final static String KEY_MAC = "l";// 手机mac地址

	private final static String KEY_UDID = "v";// Android系统上手机识别码
	private final static String KEY_OPEN_UDID = "x";
	private final static String KEY_SIM = "s";// 手机SIM卡标识，取值为：cu:联通SIM卡;cm:移动SIM卡;ct:电信SIM卡
	private final static String KEY_CHARGE_TYPE = "r";// 计费类型，取值为：1:SDK内部计费;2:集客工具(TGDSGame)计费;3:第三方SDK游戏计费
	private final static String KEY_PKG_AGENT_ID = "y";// CPS APP渠道计费时，通过该字段将包id带回
	private final static String KEY_TGDS_USER_ID = "a";// SDK计费时，通过该字段将TGDS用户id带回
	/**
	 * setValues matches keys with String.equals, so the uppercase keys are distinct from their
	 * lowercase look-alikes: "f" fills tel but "F" fills mobile, "a" fills tgdsUserId but "A"
	 * fills appId, and "b" fills packageName but "B" fills cp.
	 */
	private final static String KEY_MOB = "F";
	private final static String KEY_APPID = "A";
	private final static String KEY_ISCP = "B";

	/**
	 * String.split treats this as a regular expression, but the euro sign has no special meaning
	 * there, so each literal occurrence splits. Adjacent separators yield empty items, which
	 * setValues skips because they hold no '='.
	 */
	private final static String SPLIT_STR = "€";
	private final static String SPLIT_KEY = "=";

	final private static String[] KEYS = { KEY_ERROR_NUM, KEY_VERSION,
			KEY_CHECK_SUM, KEY_CLICK_TYPE, KEY_TIME, KEY_USERID, KEY_PLANDI,
			KEY_UNITID, KEY_WORDID, KEY_WINFOID, KEY_IDEAID, KEY_CMATCH,
			KEY_WMATCH, KEY_PRICI, KEY_BID, KEY_IP, KEY_QID_0, KEY_QID_1,
			KEY_INDEX, KEY_FEE_TYPE, KEY_URL, KEY_TEL, KEY_SID, KEY_ESID, KEY_WVER, KEY_NAME,
			KEY_CRC, KEY_SPREAD_TYPE, KEY_PAY_TYPE, KEY_ISONWAP, KEY_DEPT,
			KEY_CID, KEY_UID, KEY_MID, KEY_MPAY, KEY_MEDIA_TYPE, KEY_PK_NAME,
			KEY_IS_STEP_OFFER, KEY_OS, KEY_SDK_VER };

	/**
	 * Holds the raw input to setValues. It is stored before splitting, so it keeps the input even
	 * when a later item throws.
	 */
	private String originalString = "";
	/**
	 * Stays -1 until an error_num item is parsed. An object that was never parsed, or whose string
	 * lacks error_num, therefore reports failure from isDecodeSuccess.
	 */
	private int decodeStatus = -1;
	private byte version;
	private int checkSum;
	private byte clickType;
	/**
	 * Filled through sigIntToLong, so a parsed value lies in 0..4294967295.
	 */
	private long time;
	private int userId;
	private int planId;
	private int unitId;
	private int wordId;
	private int wInfoId;
	private int ideaId;
	private int cmatch;
	private int wmatch;
	private int price;
	private int bid;
	private long ip;
	private long qid0;
	private long qid1;
	private byte index;

	private byte feeType;
	private String url = STRING_EMPTY;
	private String name = STRING_EMPTY;
	private String crc = STRING_EMPTY;
	private String tel = STRING_EMPTY;
	private String sid = STRING_EMPTY;
	private String esid = STRING_EMPTY;
	private String wver = STRING_EMPTY;

	private byte spreadType;
	private byte payType;
	private byte isOnWap;

	private String muid = STRING_EMPTY;
	private String mmid = STRING_EMPTY;
	/**
	 * setValues never fills this field; only setClickIp does. toChargeInfoString still writes it
	 * as column 29.
	 */
	private long clickIp;
	private String dept = STRING_EMPTY;
	private String channelId = STRING_EMPTY;
	private String uid = STRING_EMPTY;
	private String mid = STRING_EMPTY;
	private int mpay;
	private int mediaType;
	private String packageName = STRING_EMPTY;
	private byte isStepOffer;
	private byte os;
	private String ver = STRING_EMPTY;
	/**
	 * Defaults to -1 and is not read from the charge string; it reaches output only through
	 * setIosAdActivateStatus.
	 */
	private int iosAdActivateStatus = -1;

	private String idfa = STRING_EMPTY;
	private String mac = STRING_EMPTY;
	private String udid = STRING_EMPTY;
	private String openUdid = STRING_EMPTY;
	private String sim = STRING_EMPTY;
	private byte chargeType;
	private int pkgAgentId;
	private String tgdsUserId = STRING_EMPTY;
	private String mobile = STRING_EMPTY;
	private String appId = STRING_EMPTY;
	private byte cp;

	public ChargeInfo() {
	}

	public byte getOnWap() {
		return isOnWap;
	}

	public void setOnWap(byte onWap) {
		this.isOnWap = onWap;
	}

	public String getMuid() {
		return muid;
	}

	public void setMuid(String muid) {
		this.muid = muid;
	}

	public String getMmid() {
		return mmid;
	}

	public void setMmid(String mmid) {
		this.mmid = mmid;
	}

	public byte getSpreadType() {
		return spreadType;
	}

	public void setSpreadType(byte spreadType) {
		this.spreadType = spreadType;
	}

	public byte getPayType() {
		return payType;
	}

	public void setPayType(byte payType) {
		this.payType = payType;
	}

	/**
	 * Example: "error_num=0€userid=42€n=abc" gives decodeStatus 0, userId 42, name "abc" and
	 * version 12. Null or empty input returns at once and leaves every field, version included,
	 * untouched. Keys absent from the string keep their current values, so two calls on one object
	 * merge both strings. A key repeated within one string keeps its last value.
	 */
	public void setValues(String chargeInfoString) {

		if (chargeInfoString == null || chargeInfoString.isEmpty()) {
			return;
		}

		// Stored before any parsing so the raw text survives a NumberFormatException thrown
		// partway through the loop.
		setOriginalString(chargeInfoString);
		String[] items = chargeInfoString.split(SPLIT_STR);

		for (int i = 0, size = items.length; i < size; i++) {
			int idx = items[i].indexOf(SPLIT_KEY);
			// Requires a non-empty key: "=5" (index 0) and "abc" (index -1) are skipped silently.
			// A key that matches no branch below is ignored in the same way.
			if (idx > 0) {
				String key = items[i].substring(0, idx);
				String value = STRING_EMPTY;
				// Only the first '=' splits the item, so "n=a=b" stores name "a=b". If '=' is the
				// last character, the value stays empty: string keys then store it, while numeric
				// keys such as "userid=" throw NumberFormatException.
				if (idx + 1 < items[i].length()) {
					value = items[i].substring(idx + 1);
				}

				// This if stands outside the else-if chain, but error_num matches no later key, so
				// the chain adds nothing for it. The value is parsed as long and narrowed to int,
				// keeping the low 32 bits: "4294967297" becomes 1.
				if (KEY_ERROR_NUM.equals(key)) {
					setDecodeStatus((int) Long.parseLong(value));
				}
				if (KEY_VERSION.equals(key)) {
					// Whatever is stored here is overwritten by the assignment of 12 after the
					// loop.
					setVersion(Byte.parseByte(value));

				} else if (KEY_CHECK_SUM.equals(key)) {
					setCheckSum(Integer.parseInt(value));

				} else if (KEY_CLICK_TYPE.equals(key)) {
					// Byte fields accept -128..127 only; "200" throws NumberFormatException.
					setClickType(Byte.parseByte(value));

				} else if (KEY_TIME.equals(key)) {

					// The text must fit a signed int. "-1" is stored as 4294967295, while
					// "3000000000" fails in parseInt before any conversion.
					setTime(sigIntToLong(Integer.parseInt(value)));

				} else if (KEY_USERID.equals(key)) {
					setUserId(Integer.parseInt(value));

				} else if (KEY_PLANDI.equals(key)) {
					setPlanId(Integer.parseInt(value));

				} else if (KEY_UNITID.equals(key)) {
					setUnitId(Integer.parseInt(value));

				} else if (KEY_WORDID.equals(key)) {
					setWordId(Integer.parseInt(value));

				} else if (KEY_WINFOID.equals(key)) {
					setwInfoId(Integer.parseInt(value));

				} else if (KEY_IDEAID.equals(key)) {
					setIdeaId(Integer.parseInt(value));

				} else if (KEY_CMATCH.equals(key)) {
					setCmatch(Integer.parseInt(value));

				} else if (KEY_WMATCH.equals(key)) {
					setWmatch(Integer.parseInt(value));

				} else if (KEY_PRICI.equals(key)) {
					setPrice(Integer.parseInt(value));

				} else if (KEY_BID.equals(key)) {
					setBid(Integer.parseInt(value));

				} else if (KEY_IP.equals(key)) {
					setIp(Long.parseLong(value));

				} else if (KEY_QID_0.equals(key)) {
					setQid0(Long.parseLong(value));

				} else if (KEY_QID_1.equals(key)) {
					setQid1(Long.parseLong(value));

				} else if (KEY_INDEX.equals(key)) {
					setIndex(Byte.parseByte(value));

				} else if (KEY_FEE_TYPE.equals(key)) {
					setFeeType(Byte.parseByte(value));

				} else if (KEY_URL.equals(key)) {
					// Only this field goes through CommonTools.completeURL; the other string fields are
					// stored as given.
					setUrl(CommonTools.completeURL(value));

				} else if (KEY_TEL.equals(key)) {
					setTel(value);

				} else if (KEY_SID.equals(key)) {
					setSid(value);

				} else if (KEY_ESID.equals(key)) {
					setEsid(value);

				} else if (KEY_WVER.equals(key)) {
					setWver(value);

				} else if (KEY_NAME.equals(key)) {
					setName(value);
				} else if (KEY_CRC.equals(key)) {
					setCrc(value);
				}
				else if (KEY_SPREAD_TYPE.equals(key)) {
					// Byte.valueOf parses exactly like parseByte and is then unboxed, so the same
					// range and exception apply as for the other byte fields.
					setSpreadType(Byte.valueOf(value));
				}
				else if (KEY_PAY_TYPE.equals(key)) {
					setPayType(Byte.valueOf(value));
				}
				else if (KEY_ISONWAP.equals(key)) {
					setOnWap(Byte.valueOf(value));
				}
				else if (KEY_DEPT.equals(key)) {
					setDept(value);
				}
				else if (KEY_CID.equals(key)) {
					setChannelId(value);
				}
				else if (KEY_UID.equals(key)) {
					setUid(value);
				}
				else if (KEY_MUID.equals(key)) {
					setMuid(value);
				}
				else if (KEY_MMID.equals(key)) {
					setMmid(value);
				} else if (KEY_MID.equals(key)) {
					setMid(value);
				} else if (KEY_MPAY.equals(key)) {
					setMpay(Integer.parseInt(value));
				} else if (KEY_MEDIA_TYPE.equals(key)) {
					setMediaType(Integer.parseInt(value));
				} else if (KEY_PK_NAME.equals(key)) {
					setPackageName(value);
				} else if (KEY_IS_STEP_OFFER.equals(key)) {
					setIsStepOffer(Byte.valueOf(value));
				} else if (KEY_OS.equals(key)) {
					setOs(Byte.valueOf(value));
				} else if (KEY_SDK_VER.equals(key)) {
					setVer(value);
				} else if (KEY_IDFA.equals(key)) {
					setIdfa(value);
				} else if (KEY_MAC.equals(key)) {
					setMac(value);
				} else if (KEY_UDID.equals(key)) {
					setUdid(value);
				} else if (KEY_OPEN_UDID.equals(key)) {
					setOpenUdid(value);
				} else if (KEY_SIM.equals(key)) {
					setSim(value);
				} else if (KEY_CHARGE_TYPE.equals(key)) {
					setChargeType(Byte.valueOf(value));
				} else if (KEY_PKG_AGENT_ID.equals(key)) {
					// Integer.valueOf is unboxed to int here, with the same range and exception as
					// parseInt.
					setPkgAgentId(Integer.valueOf(value));
				} else if (KEY_TGDS_USER_ID.equals(key)) {
					setTgdsUserId(value);
				} else if (KEY_MOB.equals(key)) {
					setMobile(value);
				} else if (KEY_APPID.equals(key)) {
					setAppId(value);
				} else if (KEY_ISCP.equals(key)) {
					setCp(Byte.valueOf(value));
				}
			}
		}
		// Runs only if the loop finishes without an exception. It replaces any version read from
		// the string, so a completed parse always reports 12.
		setVersion((byte) 12);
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

	public int getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(int checkSum) {
		this.checkSum = checkSum;
	}

	public byte getClickType() {
		return clickType;
	}

	public void setClickType(byte clickType) {
		this.clickType = clickType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public int getWordId() {
		return wordId;
	}

	public void setWordId(int wordId) {
		this.wordId = wordId;
	}

	public int getwInfoId() {
		return wInfoId;
	}

	public void setwInfoId(int wInfoId) {
		this.wInfoId = wInfoId;
	}

	public int getIdeaId() {
		return ideaId;
	}

	public void setIdeaId(int ideaId) {
		this.ideaId = ideaId;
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

	public long getQid0() {
		return qid0;
	}

	public void setQid0(long qid0) {
		this.qid0 = qid0;
	}

	public long getQid1() {
		return qid1;
	}

	public void setQid1(long qid1) {
		this.qid1 = qid1;
	}

	public String getOriginalString() {
		return originalString;
	}

	public void setOriginalString(String originalString) {
		this.originalString = originalString;
	}

	public long getClickIp() {
		return clickIp;
	}

	public void setClickIp(long clickIp) {
		this.clickIp = clickIp;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public int getMpay() {
		return mpay;
	}

	public void setMpay(int mpay) {
		this.mpay = mpay;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public byte getIsStepOffer() {
		return isStepOffer;
	}

	public void setIsStepOffer(byte stepOffer) {
		this.isStepOffer = stepOffer;
	}

	public byte getOs() {
		return os;
	}

	public void setOs(byte os) {
		this.os = os;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public int getIosAdActivateStatus() {
		return iosAdActivateStatus;
	}

	public void setIosAdActivateStatus(int iosAdActivateStatus) {
		this.iosAdActivateStatus = iosAdActivateStatus;
	}

	public String getIdfa() {
		return idfa;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Lets callers split a toChargeInfoString line back into columns.
	 */
	public static char getSplitChar() {
		return SPLIT_CHAR;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getOpenUdid() {
		return openUdid;
	}

	public void setOpenUdid(String openUdid) {
		this.openUdid = openUdid;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public byte getChargeType() {
		return chargeType;
	}

	public void setChargeType(byte chargeType) {
		this.chargeType = chargeType;
	}

	public int getPkgAgentId() {
		return pkgAgentId;
	}

	public void setPkgAgentId(int pkgAgentId) {
		this.pkgAgentId = pkgAgentId;
	}

	public String getTgdsUserId() {
		return tgdsUserId;
	}

	public void setTgdsUserId(String tgdsUserId) {
		this.tgdsUserId = tgdsUserId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public byte getCp() {
		return cp;
	}

	public void setCp(byte cp) {
		this.cp = cp;
	}

	/**
	 * True only for exactly 0. The initial -1 and any other error_num value count as failure.
	 */
	public boolean isDecodeSuccess() {
		return getDecodeStatus() == 0;
	}

	/**
	 * Joins 51 values with tabs in a fixed order unrelated to the key order setValues accepts.
	 * Byte and int values are appended as decimal numbers, and strings as stored. Some parsed
	 * fields have no column at all, for example decodeStatus, checkSum, feeType, crc and wver.
	 * Consumers that read by position depend on this order, so inserting a column shifts every
	 * later one.
	 */
	public String toChargeInfoString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getVersion()).append(SPLIT_CHAR);
		sb.append(getSid()).append(SPLIT_CHAR);
		sb.append(getIndex()).append(SPLIT_CHAR);
		sb.append(getClickType()).append(SPLIT_CHAR);
		sb.append(getUserId()).append(SPLIT_CHAR);
		sb.append(getPlanId()).append(SPLIT_CHAR);
		sb.append(getUnitId()).append(SPLIT_CHAR);
		sb.append(getWordId()).append(SPLIT_CHAR);
		sb.append(getwInfoId()).append(SPLIT_CHAR);
		sb.append(getIdeaId()).append(SPLIT_CHAR);
		sb.append(getBid()).append(SPLIT_CHAR);
		sb.append(getPrice()).append(SPLIT_CHAR);
		sb.append(getCmatch()).append(SPLIT_CHAR);
		sb.append(getWmatch()).append(SPLIT_CHAR);
		sb.append(getIp()).append(SPLIT_CHAR);
		sb.append(getName()).append(SPLIT_CHAR);
		sb.append(getUrl()).append(SPLIT_CHAR);
		sb.append(getTel()).append(SPLIT_CHAR);
		sb.append(getQid0()).append(SPLIT_CHAR);
		sb.append(getQid1()).append(SPLIT_CHAR);
		sb.append(getTime()).append(SPLIT_CHAR);

		// Column 22 is the wall-clock milliseconds at call time, so two calls on the same object
		// differ here. The parsed time is column 21.
		Date saveDate = new Date();
		sb.append(saveDate.getTime()).append(SPLIT_CHAR);
		sb.append(getEsid()).append(SPLIT_CHAR);

		sb.append(getPayType()).append(SPLIT_CHAR);
		sb.append(getSpreadType()).append(SPLIT_CHAR);
		sb.append(getOnWap()).append(SPLIT_CHAR);

		sb.append(getMuid()).append(SPLIT_CHAR);
		sb.append(getMmid()).append(SPLIT_CHAR);

		sb.append(getClickIp()).append(SPLIT_CHAR);

		sb.append(getDept()).append(SPLIT_CHAR);
		sb.append(getChannelId()).append(SPLIT_CHAR);
		sb.append(getUid()).append(SPLIT_CHAR);
		sb.append(getMid()).append(SPLIT_CHAR);
		sb.append(getMpay()).append(SPLIT_CHAR);
		sb.append(getMediaType()).append(SPLIT_CHAR);
		sb.append(getPackageName()).append(SPLIT_CHAR);
		sb.append(getIsStepOffer()).append(SPLIT_CHAR);

		sb.append(getOs()).append(SPLIT_CHAR);
		sb.append(getVer()).append(SPLIT_CHAR);

		// Written as -1 unless setIosAdActivateStatus was called, because setValues never sets it.
		sb.append(getIosAdActivateStatus()).append(SPLIT_CHAR); // 激活状态
		sb.append(getIdfa()).append(SPLIT_CHAR); // iOS 6以上广告去全球唯一标识符
		sb.append(getMac()).append(SPLIT_CHAR); // 手机mac地址

		sb.append(getUdid()).append(SPLIT_CHAR); // Android系统上手机识别码
		sb.append(getOpenUdid()).append(SPLIT_CHAR);
		sb.append(getSim()).append(SPLIT_CHAR);// 手机SIM卡标识，取值为：cu:联通SIM卡;cm:移动SIM卡;ct:电信SIM卡
		sb.append(getChargeType()).append(SPLIT_CHAR); // 计费类型，取值为：1:SDK内部计费;2:集客工具(TGDSGame)计费;3:第三方SDK游戏计费
		sb.append(getPkgAgentId()).append(SPLIT_CHAR);// CPS APP渠道计费时，通过该字段将包id带回
		sb.append(getTgdsUserId()).append(SPLIT_CHAR);// SDK计费时，通过该字段将TGDS用户id带回

		sb.append(getMobile()).append(SPLIT_CHAR);// 手机号

		sb.append(getAppId()).append(SPLIT_CHAR);
		// cp ends the line without a trailing tab.
		sb.append(getCp());
		return sb.toString();
	}

	/**
	 * 将有符号int按无符号32位整数解释，转为long
	 */
	private static long sigIntToLong(int time) {
		// Shifting left by 32 discards the sign-extended high bits, and the unsigned shift right
		// refills them with zeros. For -1: 0xFFFFFFFFFFFFFFFF becomes 0xFFFFFFFF00000000, then
		// 0x00000000FFFFFFFF = 4294967295. A non-negative input such as 5 comes back unchanged.
		long ltime = time;
		long tag = ltime << (64 - 32);
		tag = tag >>> (64 - 32);
		return tag;
	}

	/**
	 * Covers only the fields up to isOnWap and the strings of the single-letter keys. It does not
	 * include the device, channel or later fields.
	 */
	@Override
	public String toString() {
		// Labels follow the key names, so the single-letter strings appear as e, n, f, g, h and i,
		// and decodeStatus appears as decode_status.
		return "DecodeObj [decode_status=" + decodeStatus + ", version="
				+ version + ", checkSum=" + checkSum + ", clickType="
				+ clickType + ", time=" + time + ", userId=" + userId
				+ ", planId=" + planId + ", unitId=" + unitId + ", wordId="
				+ wordId + ", wInfoId=" + wInfoId + ", ideaId=" + ideaId
				+ ", cmatch=" + cmatch + ", wmatch=" + wmatch + ", price="
				+ price + ", bid=" + bid + ", ip=" + ip + ", qid0=" + qid0
				+ ", qid1=" + qid1 + ", index=" + index + ", feeType="
				+ feeType + ",payType=" + payType + ",spreadType="
				+ spreadType + ",isonwap=" + isOnWap + ", e=" + url + ", n=" + name
				+ ", crc=" + crc + ", f=" + tel + ", g=" + sid + ", h=" + esid
				+ ", i=" + wver + "]";
	}

}
