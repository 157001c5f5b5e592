/*
 * Decodes a Base64 string into a fixed little-endian binary click record and holds its fields in a
 * mutable bean. The record is a 1-byte version, a 2-byte check_sum, a 1-byte click_type, fourteen
 * 4-byte ints from time to qid_1, and a 1-byte index. That is 61 bytes, plus one feeType byte when
 * version equals Consts.FEE_VERSION_100. A null or empty string leaves every field at zero.
 */
package com.fennelin.cif.obj;

import com.fennelin.cif.utils.CommonTools;
import com.fennelin.ec.utils.Consts;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BaseStruct {
	private byte version;
	private short check_sum;
	private byte click_type;
	/**
	 * Read as a signed 4-byte value, like every int field here, so values above 2147483647 come
	 * out negative.
	 */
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
	private int ip;
	private int qid_0;
	private int qid_1;
	private byte index;
	private byte feeType;
	
	/**
	 * Input shorter than the layout makes ByteBuffer throw BufferUnderflowException part way
	 * through, so no object is returned; bytes beyond the layout are ignored.
	 */
	public BaseStruct(String e) {
		if ((null != e) && !"".equals(e)) {
			byte[] bs = CommonTools.decodeB64(e);
			ByteBuffer buff = ByteBuffer.wrap(bs);
			// The byte order must be set before any read, because ByteBuffer defaults to
			// big-endian; bytes 01 00 read as a short give 1 here but 256 without this line.
			buff.order(ByteOrder.LITTLE_ENDIAN);
			// The read order fixes the offsets: version at 0, check_sum at 1, click_type at 3,
			// time at 4, each later int 4 bytes on, and index at 60.
			this.version = buff.get();
			this.check_sum = buff.getShort();
			this.click_type = buff.get();
			this.time = buff.getInt();
			this.userid = buff.getInt();
			this.planid = buff.getInt();
			this.unitid = buff.getInt();
			this.wordid = buff.getInt();
			this.winfoid = buff.getInt();
			this.ideaid = buff.getInt();
			this.cmatch = buff.getInt();
			this.wmatch = buff.getInt();
			this.price = buff.getInt();
			this.bid = buff.getInt();
			this.ip = buff.getInt();
			this.qid_0 = buff.getInt();
			this.qid_1 = buff.getInt();
			this.index = buff.get();
			//版本 100 附带计费类型字段
			if(Consts.FEE_VERSION_100 == this.version){
				// For any other version, feeType keeps its default 0 and a byte at offset 61, if
				// present, is ignored.
				this.feeType = buff.get();
			}
		}
	}

	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public short getCheck_sum() {
		return check_sum;
	}

	public void setCheck_sum(short check_sum) {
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

	public int getIp() {
		return ip;
	}

	public void setIp(int ip) {
		this.ip = ip;
	}

	public int getQid_0() {
		return qid_0;
	}

	public void setQid_0(int qid_0) {
		this.qid_0 = qid_0;
	}

	public int getQid_1() {
		return qid_1;
	}

	public void setQid_1(int qid_1) {
		this.qid_1 = qid_1;
	}

	/**
	 * Prints index and feeType as stored; feeType shows 0 when the version carried no fee byte.
	 */
	@Override
	public String toString() {
		return "BaseStruct [version=" + version + ", check_sum=" + check_sum
				+ ", click_type=" + click_type + ", time=" + time + ", userid="
				+ userid + ", planid=" + planid + ", unitid=" + unitid
				+ ", wordid=" + wordid + ", winfoid=" + winfoid + ", ideaid="
				+ ideaid + ", cmatch=" + cmatch + ", wmatch=" + wmatch
				+ ", price=" + price + ", bid=" + bid + ", ip=" + ip
				+ ", qid_0=" + qid_0 + ", qid_1=" + qid_1 + ", index="
				+ index + ", feeType=" + feeType + "]";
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
	
}
