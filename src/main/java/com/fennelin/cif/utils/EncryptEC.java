/*
 * Builds one sample token and prints it: a BaseStruct filled with the numbers 1 to 18 is packed
 * little-endian and Base64-encoded, an ENCObj's fields are joined and Base64-encoded, and both
 * parts, each followed by a dot, go to the JiaMiObj constructor, whose toString is printed or
 * whose exception trace is dumped.
 */
package com.fennelin.cif.utils;

import com.fennelin.cif.obj.BaseStruct;
import com.fennelin.cif.obj.ENCObj;
import com.fennelin.cif.obj.JiaMiObj;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * BASE64编码加密类
 *
 *
 */
public class EncryptEC {

	public static void main(String[] args) {
       BaseStruct sb = new BaseStruct(null);
       sb.setVersion((byte)1);
       sb.setCheck_sum((short)2);
       sb.setClick_type((byte)3);
       sb.setTime(4);
       sb.setUserid(5);          // 用户ID
       sb.setPlanid(6);          // 推广计划ID
       sb.setUnitid(7);          // 推广单元ID
       sb.setWordid(8);          // 关键词ID
       sb.setWinfoid(9);
       sb.setIdeaid(10);         // 创意ID
       sb.setCmatch(11);
       sb.setWmatch(12);
       sb.setPrice(13);          // 广告产生点击价格
       sb.setBid(14);          // 出价
       sb.setIp(15);        //客户端IP
       sb.setQid_0(16);        //检索ID，分为2个32位
       sb.setQid_1(17);
       sb.setIndex((byte)18);       //推广点击位置
       
       // 小端序打包为61字节
       ByteBuffer buff = ByteBuffer.allocate(61);
       buff.order(ByteOrder.LITTLE_ENDIAN);
       // The put order fixes the layout: version at 0, check sum at 1-2, click type at 3, fourteen
       // ints from 4 to 59 starting with time and ending with qid_1, and index at 60, filling the
       // 61 bytes.
       buff.put(sb.getVersion());
       buff.putShort(sb.getCheck_sum());
       buff.put(sb.getClick_type());
       buff.putInt(sb.getTime());
       buff.putInt(sb.getUserid());
       buff.putInt(sb.getPlanid());
       buff.putInt(sb.getUnitid());
       buff.putInt(sb.getWordid());
       buff.putInt(sb.getWinfoid());
       buff.putInt(sb.getIdeaid());
       buff.putInt(sb.getCmatch());
       buff.putInt(sb.getWmatch());
       buff.putInt(sb.getPrice());
       buff.putInt(sb.getBid());
       buff.putInt(sb.getIp());
       buff.putInt(sb.getQid_0());
       buff.putInt(sb.getQid_1());
       buff.put(sb.getIndex());
       byte[] ab = buff.array();
      String i = CommonTools.encodeB64(ab);
		
	   ENCObj enc = new ENCObj(null);
	   enc.setUrl("http://www.sample-site.example");
	   enc.setName("wangye");
	   enc.setCrc("19852");
	   enc.setTel("87654321101");
	   enc.setSid("sid");
		// Keys e, n, crc, f and g are separated by NUL characters, and getBytes below uses the
		// platform default charset.
		String strJ = "e="+enc.getUrl()+'\0'+"n="+enc.getName()+'\0'+"crc="+enc.getCrc()+'\0'+"f="+enc.getTel()+'\0'+"g="+enc.getSid();
		String j = CommonTools.encodeB64(strJ.getBytes());
		
		// Standard Base64 output never contains a dot, so the dot cleanly separates the two
		// segments.
		String strALL = i+'.'+j+'.';
		System.out.println("strALL:"+strALL);
		try {
			JiaMiObj jmo = new JiaMiObj(strALL);
			String strJMO = jmo.toString();
			System.out.println("strJMO:"+strJMO);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
