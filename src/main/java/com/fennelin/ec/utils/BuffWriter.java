/*
 * Wraps a RandomAccessFile for appending text lines and keeps a running line count. The
 * constructor reads the existing file line by line to count its lines, which leaves the file
 * pointer at the end, so later writes append. writeLine trims the text, passes it through convert,
 * encodes it with the output charset and adds a newline. writeEnd appends an end marker on its own
 * line.
 */
package com.fennelin.ec.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 用来管理缓冲应用，主要管理输出等操作
 * 
 */
public class BuffWriter {

	private static final Log log = LogFactory.getLog("errLog");

	/**
	 * 文件结束符
	 */
	public static final String FILE_END_STR = "@EE@";

	/**
	 * 行结束符表示
	 */
	public static final char LINE_END_CHAR = '\n';
	
	/**
	 * Matches the single byte that writing LINE_END_CHAR produces.
	 */
	public static final int LINE_END_STR_SIZE = 1 ;
	/**
	 * 不同数据之间的分隔符
	 */
	public static final char DATA_SPLITE = '\t';

	private RandomAccessFile bw ;

	private int allLine = 0;
	
	private String output_charset;
	private String input_charset;
	/**
	 * 初始化，将当前行计算出来，读取后文件指针位于文件末端
	 * 
	 * @param buff
	 */
	public BuffWriter(RandomAccessFile buff,String outputCharset,String inputCharset) {
		bw = buff;

		try {
			// The loop stops once the pointer reaches the length read here; an empty file runs the
			// loop once, reads null, and leaves allLine at 0.
			long allSize = bw.length();
			long curr = 0;
			String temp = null;
			do {

				temp = bw.readLine();
				if (temp != null) {
					allLine++;
				}
				curr = bw.getFilePointer();

			} while (curr < allSize);
		} catch (Exception e) {
			log.error("BuffWriter init:", e);
		}
		output_charset = outputCharset ;
		input_charset = inputCharset ;
	}

	/**
	 * 返回当前要写入的数据的总大小
	 * 
	 * @return size
	 */
	public long getAllSize() {
		long size = 0;
		try {
			if (this.bw != null) {
				size = this.bw.length();
			}
		} catch (IOException e) {
			log.error("get size ERROR:", e);
		}
		return size;
	}

	/**
	 * 返回行数据信息
	 * 
	 * @return allLine
	 */
	public int getAllLine() {
		return this.allLine;
	}

	/**
	 * 写入结束符
	 * 
	 * @return bool<br>
	 *         ture:写入成功<br>
	 *         false:写入失败<br>
	 */
	public boolean writeEnd() {
		try {
			// write(int) writes only the low byte, so each newline is one byte; the marker bytes
			// use the platform default charset.
			this.bw.write(BuffWriter.LINE_END_CHAR);
			this.bw.write(BuffWriter.FILE_END_STR.getBytes());
			this.bw.write(BuffWriter.LINE_END_CHAR);
			return true ;
		} catch (Exception e) {
			log.error("writeEnd ERROR:", e);
		}
		return false;
	}

	/**
	 * 写入行数据
	 * 
	 * @param content
	 * @return bool<br>
	 *         ture:写入成功<br>
	 *         false:写入失败<br>
	 */
	public boolean writeLine(String content) {

		try {
			// Null content, or content that is blank after trimming, reports success but writes
			// nothing and leaves allLine unchanged.
			if (content == null || "".equals((content = content.trim()))) {
				return true;
			}
			String str = convert(content);
			
			
			// convert packs each non-ASCII char into one char holding its decoded value; getBytes
			// then uses the output charset.
			this.bw.write(str.getBytes(output_charset));
			this.bw.write(BuffWriter.LINE_END_CHAR);

			this.allLine++;
			return true;
		} catch (Exception e) {
			log.error("writeLine ERROR:", e);
		}
		return false;
	}

	/**
	 * 返回RandomAccessFile对象
	 * 
	 * @return bw
	 */
	public RandomAccessFile getBw() {
		return bw;
	}

	/**
	 * 关闭流
	 */
	public void close() {
		try {
			if (bw != null) {
				bw.close();
			}
		} catch (Exception e) {
			log.error("close ERROR:", e);
		}
	}
	
	/**
	 * 编码转换
	 * 
	 * @param str
	 * @return
	 */
	private static String convert(String str) {
		// ASCII characters pass through unchanged; every other character is replaced by the single
		// char whose value utf2gbk returns for it.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch < 0x80) {
				sb.append(ch);
			} else {
				int gbk = utf2gbk(str.substring(i, i + 1));
				char c = (char) gbk;
				sb.append(c);
			}
		}
		return sb.toString();
	}
	

	
	/**
	 * UTF8 TO GBK
	 * @param str
	 * @return
	 */
	private static int utf2gbk(String str ) {
		// Encodes the string as UTF-8 and decodes the first sequence by hand, so n ends up as the
		// value those bytes encode. The checks run from the longest lead pattern down because a
		// 3-byte lead such as 0xE4 also matches the shorter masks. For example, lead 0xC3 gives
		// cnt 2 and n = 3, then continuation byte 0xA9 gives n = 3*64 + 0x29 = 233. On an
		// exception the stack trace is printed and whatever n holds is returned.
		byte[] code = null;
		int n = 0,b,cnt;
		try {
			code = str.getBytes("UTF-8");
			b = code[0];
			if ((b & 0xFC) == 0xFC) {
				cnt = 6;
			} else if ((b & 0xF8) == 0xF8) {
				cnt = 5;
			} else if ((b & 0xF0) == 0xF0) {
				cnt = 4;
			} else if ((b & 0xE0) == 0xE0) {
				cnt = 3;
			} else if ((b & 0xC0) == 0xC0) {
				cnt = 2;
			} else {
				cnt = 1;
			}
			if (cnt - 1 > code.length) {
				return 0 ;
			}
			switch (cnt) {
			case 6:
				n = b & 0x01;
				break;
			case 5:
				n = b & 0x03;
				break;
			case 4:
				n = b & 0x07;
				break;
			case 3:
				n = b & 0x0F;
				break;
			case 2:
				n = b & 0x1F;
				break;
			case 1:
				// A single-byte sequence returns the byte itself, skipping the continuation loop.
				n = b;
				return n ;
			}

			for (int k = 1; k < cnt; k++) {
				b = code[k];
				n = (n * 64) + (b & 0x3F);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;

	}
	
	/**
	 * Manual check: prints a character's UTF-16 value, what utf2gbk makes of it, and convert
	 * applied to a mixed ASCII and non-ASCII string.
	 */
	public static void main(String [] args) {
		String sTest = "中";
		char ch = sTest.charAt(0);
		int codeUnit = ch ;
		System.out.println("n1:"+(codeUnit));
		
		int gbk =  utf2gbk(sTest);
		char gbkChar = (char)gbk ;
		String sc = ""+ gbkChar ;
		System.out.println("sc:"+sc);
		String sStr = "abc123中文中字abc123";
		String sOut = convert(sStr);
		System.out.println("sOut:"+sOut);
	}
}
