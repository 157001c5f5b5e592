/*
 * Shared constants: names of configuration entries, an end marker for charge files, and numeric
 * codes for ad types, spread and pay types, wap versions, offer-wall actions, charge outcomes and
 * operating systems.
 */
package com.fennelin.ecom.cif;

public class Constants {

  /**
   * The dotted strings in this class, such as input.charset, charge.file.path and read.redis.host,
   * are entry names to look up, not the settings themselves.
   */
  public  static  final  String  CONFIG_FILE  = "cif.properties";
  
  /**
   * ChargeInfo starts all its string fields except originalString with this value.
   */
  public final static String STRING_EMPTY = "";// 空字符串
  public final static String ERROR_SHOW_URL = "http://wap.example";
  public static  final  int  LOOP_INTERVAL = 15 ;
  public static final String INPUT_CHARSET = "input.charset";
  public static final String OUT_CHARSET = "output.charset";


  public final static  String  FILE_PATH = "charge.file.path";
  public final static  String  FILE_NAME_PREFIX = "charge.file.prefix";
  public final static  String  FILE_END = "@EE@" ;
  
  
  public final static String READ_REDIS_HOST = "read.redis.host";
  public final static String READ_REDIS_PORT = "read.redis.port";
  public final static String READ_REDIS_TIMEOUT = "read.redis.timeout";
  public final static String READ_REDIS_MAXACTIVE = "read.redis.maxActive";
  public final static String READ_REDIS_SETMAXIDLE = "read.redis.setMaxIdle";
  public final static String READ_REDIS_MAXWAIT = "read.redis.maxWait";

  public final static byte FEE_VERSION_100 = 100;
  public final static int AD_TYPE_URL = 1;// 搜索摘要广告
  public final static int AD_TYPE_TELEPHONE = 2;// 电话咨询广告
  public final static int AD_TYPE_DOWNLOAD = 3;// 软件下载广告
  public final static int AD_TYPE_CHAPTER = 4;// 章节广告
  public final static int AD_TYPE_BRAND1 = 5;// 1：品牌文字广告
  public final static int AD_TYPE_BRAND2 = 6;// 2：品牌文字+横幅广告
  public final static int AD_TYPE_BRAND3 = 7;// 3：品牌图文广告-图片在左文字在右
  public final static int AD_TYPE_BRAND4 = 8;// 4：品牌图文广告-文字在左图标在右

  /** 搜索摘要广告 **/
  public final static int SPREAD_TYPE_SEARCH = 1;// searchlink type movie等
  /** 广告展现 **/
  public final static int SPREAD_TYPE_VIEW = 2;// spreadview type

  /** cpc **/
  public final static int PAY_TYPE_CPC = 1;
  /** cpm **/
  public final static int PAY_TYPE_CPM = 2;
  /** 简约版 */
  public final static String WVER_SIMPLE = "s";
  /** 彩信版 */
  public final static String WVER_COLOR = "c";
  /** 触屏版 */
  public final static String WVER_TOUCH = "t";

  /** IPHONE的请求中获取到apple=1 **/
  public final static String IPHONE_KEY = "apple";
  public final static String IPHONE_VALUE = "1";

  public final static String UA_IPHONE = "iphone";


  /**
   * These are int ad-type codes. The byte action codes below reuse 12 and 13 (0x0c, 0x0d) with
   * other meanings, so compare a value only against its own group.
   */
  public final static int AD_TYPE_OFFERWALL = 12;// 积分墙广告类型

  public final static int AD_TYPE_LOCK = 13;// 锁屏广告
  
  public final static  byte  OFFERWALL_CLICK = 0x0b;  //开发者积分墙点击包含Android iOS
  public final static  byte  OFFERWALL_ACT = 0x0c;    //开发者积分墙激活（下载+安装）为打包版本
  public final static  byte  OFFERWALL_ADVERTISER_ACT = 0x0d; //广告主积分墙激活（下载+安装）
  public final static  byte  OFFERWALL_APP_OPEN_PAY = 0x0f; 	//APP打开行为付费


 
  /**
   * Outcome codes in this group are 0x01, 0x03 and 0x04; no 0x02 is defined here.
   */
  public final  static  byte  REACH_MAX_LIMIT = 0x01;  //达到每天最大计费次数
  public final  static  byte PAY      = 0X03;
  public final  static  byte  NO_PAY     = 0X04;
  //操作系统类型
  public final static byte OS_ANDROID = 0x01;
  public final static byte OS_IOS         = 0x02;

}
