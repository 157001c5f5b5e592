/*
 * Serves a test page that either decodes a submitted encrypted string into its fields or builds
 * such a string from individual form fields, then shows the result in an HTML form. _jspService
 * reads "action" and "submit_type". With action=go and mode "1" it hands eStr to JiaMiObj and
 * copies out the fields. With action=go and mode "2" it packs the numeric fields into a 62-byte
 * little-endian buffer, packs the text fields into a NUL-separated string, and joins both
 * encodings into eStr. The same local variables then feed the HTML chunks held in the static char
 * arrays, and an iframe loads the resulting /ec URL; the remaining methods track whether the page
 * must be reloaded.
 */
package _jsp._test;

import com.caucho.server.webapp.WebApp;
import com.caucho.vfs.Depend;
import com.caucho.vfs.Dependency;
import com.caucho.vfs.PersistentDependency;
import com.fennelin.cif.obj.BaseStruct;
import com.fennelin.cif.obj.ENCObj;
import com.fennelin.cif.obj.JiaMiObj;
import com.fennelin.cif.utils.CommonTools;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
 * The page class: one request-handling method, one escaping helper, and the hooks Resin calls to
 * check whether the page is stale.
 */
public class _testECe__jsp extends com.caucho.jsp.JavaPage
{
  /**
   * Empty map of page functions returned by _caucho_getFunctionMap; nothing in this class adds
   * entries.
   */
  private static final HashMap<String,java.lang.reflect.Method> _jsp_functionMap
    = new HashMap<String,java.lang.reflect.Method>();
  /**
   * Set by destroy so that _caucho_isModified reports true once the servlet has been taken down.
   */
  private boolean _caucho_isDead;
  
  /**
   * Runs the whole request in one pass: read parameters, decode or build eStr, then write the HTML
   * from the fixed chunks and the current variable values.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    // Passing true creates a session when none exists yet.
    HttpSession session = request.getSession(true);
    WebApp application = _caucho_getApplication();
    // The page context allocated here must be released by the finally block at the end of the
    // method, whether the page completes or throws.
    com.caucho.jsp.PageContextImpl pageContext = application.getJspApplicationContext().getPageManager().allocatePageContext(this, application, request, response, null, session, 8192, true, false);
    JspWriter out = pageContext.getOut();
    pageContext.getELContext();
    ServletConfig config = getServletConfig();
    response.setContentType("text/html; charset=UTF-8");
    // Must run before the first getParameter call so that form values, including the Chinese
    // labels' round trip, are decoded as UTF-8.
    request.setCharacterEncoding("UTF-8");
    
    try {
      out.write(_jsp_string0, 0, _jsp_string0.length);
      String myContextPath = request.getContextPath();
      String myUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + myContextPath;
      
      int version = 0;
      
      String submitType = request.getParameter("submit_type");
      
      // Missing or empty submit_type falls back to mode "1", the decode path, which also decides
      // which radio button is checked.
      if(submitType == null || "".equals(submitType))
        submitType = "1";
      
      // Placeholder values shown in the form when nothing has been submitted or when a mode leaves
      // a field untouched.
      int clickType = 1;
      int index = 10;
      int userid = 2;
      int planid = 3;
      int unitid = 4;
      int wordid = 5;
      int winfoid = 6;
      int ideaid = 7;
      int price = 8;
      
      String wver = "c";    
      String tel = "01000000000";
      String esid = "QQUaHLBim5B";
      String sid = "sid1";
      
      long time = System.currentTimeMillis();
      short checkSum = 11;
      int tmpTime = 12;
      int cmatch = 13;
      int wmatch = 14;
      int bid = 15;
      int ip = 16;
      int qid_0 = 17;
      int qid_1 = 18;
      byte feeType = 0x00;
      
      String userName = "demo_user";
      String crc = "199898";
      String url = "http://wap.example";
      
      
      String eStr = "";
      // Without action=go, ecUrl stays the bare /ec address and eStr stays empty.
      String ecUrl = myUrl + "/ec";
      
      
      
      String errorMsg = "";
      // The form carries a hidden input action=go, so only form submissions take the decode or
      // build paths.
      boolean isGo = "go".equals(request.getParameter("action"));
      
      if(isGo)
      {
      
          // Mode "1" takes an existing eStr and splits it into fields; any other submit_type value
          // takes the build path.
          if("1".equals(submitType))
          {
              eStr = request.getParameter("eStr");
              
              // wver and esid from the request are applied first but are overwritten below when
              // decoding succeeds, so they only survive a failed decode.
              String szTmp = request.getParameter("wver");
              
              if(szTmp != null && !"".equals(szTmp))
                  wver = szTmp;
              
              szTmp = request.getParameter("esid");
              
              if(szTmp != null && !"".equals(szTmp))
                  esid = szTmp;
              
              try
              {
    			   // If parsing or any getter throws, only errorMsg is set ("parse error"); fields
    			   // assigned before the failing call keep their decoded values and the rest keep
    			   // their defaults.
    			   JiaMiObj jmo = new JiaMiObj(eStr);
    			   System.out.println("jmo:" + jmo.toString());
    			   
    			   version = jmo.getBase().getVersion();
    			   sid = jmo.getEnc().getSid();
    			   clickType = jmo.getBase().getClick_type();
    			   index = jmo.getBase().getIndex();			   
    			   
    			   userid = jmo.getBase().getUserid();
    			   planid = jmo.getBase().getPlanid();
    			   unitid = jmo.getBase().getUnitid();
    			   wordid = jmo.getBase().getWordid();
    			   winfoid = jmo.getBase().getWinfoid();
    			   ideaid = jmo.getBase().getIdeaid();
    			   price = jmo.getBase().getPrice();
    			   checkSum = jmo.getBase().getCheck_sum();
    			   
    			   tmpTime = jmo.getBase().getTime();
    			   cmatch = jmo.getBase().getCmatch();
    			   wmatch = jmo.getBase().getWmatch();
    			   bid = jmo.getBase().getBid();
    			   ip = jmo.getBase().getIp();
    			   qid_0 = jmo.getBase().getQid_0();
    			   qid_1 = jmo.getBase().getQid_1();
    			   feeType = jmo.getBase().getFeeType();	
    			   
    			   url = jmo.getEnc().getUrl();
    			   userName = jmo.getEnc().getName();
    			   crc = jmo.getEnc().getCrc();
    			   tel = jmo.getEnc().getTel();
    			   esid = jmo.getEnc().getEsid();
    			   wver = jmo.getEnc().getWver();
              }
              catch(Exception ex)
              {
                  errorMsg = "解析错误 ！！！";
              }
          }
          else
          {
              // Build path: each numeric field is overridden only when its parameter is present
              // and non-empty, otherwise the default above is kept.
              String szTmp = request.getParameter("v");
              
              if(szTmp != null && !"".equals(szTmp))
                  version = Integer.parseInt(szTmp);
              
              // sid, r, tel, name and crc are copied without an empty check, so a missing
              // parameter leaves the variable null.
              sid = request.getParameter("s");
              
              szTmp = request.getParameter("esid");
              if(szTmp != null && !"".equals(szTmp))
                  esid = szTmp;
              
              szTmp = request.getParameter("wver");
              if(szTmp != null && !"".equals(szTmp))
                  wver = szTmp;
              
              szTmp = request.getParameter("t");
              
              if(szTmp != null && !"".equals(szTmp))
                  clickType = Integer.parseInt(szTmp);
         
              szTmp = request.getParameter("index");
              if(szTmp != null && !"".equals(szTmp))
                  index = Integer.parseInt(szTmp);
              
              url = request.getParameter("r");
              
              szTmp = request.getParameter("u");
              
              if(szTmp != null && !"".equals(szTmp))
                  userid = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("p");
              if(szTmp != null && !"".equals(szTmp))
                  planid = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("n");
              if(szTmp != null && !"".equals(szTmp))
                  unitid = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("wordid");
              if(szTmp != null && !"".equals(szTmp))
                  wordid = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("w");
              if(szTmp != null && !"".equals(szTmp))
                  winfoid = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("d");
              if(szTmp != null && !"".equals(szTmp))
                  ideaid = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("pr");
              if(szTmp != null && !"".equals(szTmp))
                  price = Integer.parseInt(szTmp);
              
              tel = request.getParameter("tel");
          
              szTmp = request.getParameter("check_sum");
              if(szTmp != null && !"".equals(szTmp))
                  checkSum = Short.parseShort(szTmp);
              
              szTmp = request.getParameter("time");
              if(szTmp != null && !"".equals(szTmp))
                  tmpTime = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("cmatch");
              if(szTmp != null && !"".equals(szTmp))
                  cmatch = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("wmatch");
              if(szTmp != null && !"".equals(szTmp))
                  wmatch = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("bid");
              if(szTmp != null && !"".equals(szTmp))
                  bid = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("ip");
              if(szTmp != null && !"".equals(szTmp))
                  ip = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("qid_0");
              if(szTmp != null && !"".equals(szTmp))
                  qid_0 = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("qid_1");
              if(szTmp != null && !"".equals(szTmp))
                  qid_1 = Integer.parseInt(szTmp);
              
              szTmp = request.getParameter("feeType");
              if(szTmp != null && !"".equals(szTmp))
                  feeType = Byte.parseByte(szTmp);
              
              
              userName = request.getParameter("name");
              
              crc = request.getParameter("crc");
              
              // version, clickType and index are narrowed to byte here, so a value such as 300 is
              // stored as 44 (300 − 256).
              BaseStruct bs = new BaseStruct(null);
              bs.setVersion((byte) version);
              bs.setCheck_sum(checkSum);
              bs.setClick_type((byte) clickType);          
              bs.setTime(tmpTime);
              
              bs.setUserid(userid);
              bs.setPlanid(planid);
              bs.setUnitid(unitid);
              bs.setWordid(wordid);
              bs.setWinfoid(winfoid);
              bs.setIdeaid(ideaid);
              
              bs.setCmatch(cmatch);
              bs.setWmatch(wmatch);
              
              bs.setPrice(price);
              bs.setBid(bid);
              bs.setIp(ip);
              
              bs.setQid_0(qid_0);
              bs.setQid_1(qid_1);
              
              bs.setIndex((byte) index);
              bs.setFeeType(feeType);
              
              // packed struct layout, little-endian
              java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate(62);
              
              // Little-endian order writes the int 1 as the bytes 01 00 00 00; the reader of this
              // buffer must use the same order.
              bb.order(ByteOrder.LITTLE_ENDIAN);
              
              // Field order and widths: 1 + 2 + 1 bytes, then fourteen 4-byte ints (56), then 1 +
              // 1 bytes, exactly 62, matching the allocation; adding a field without enlarging the
              // buffer throws BufferOverflowException.
              bb.put(bs.getVersion());
              bb.putShort(bs.getCheck_sum());
              bb.put(bs.getClick_type());
              bb.putInt(bs.getTime());
              bb.putInt(bs.getUserid());
              bb.putInt(bs.getPlanid());
              bb.putInt(bs.getUnitid());
              bb.putInt(bs.getWordid());             
              bb.putInt(bs.getWinfoid());
              bb.putInt(bs.getIdeaid());
              
              bb.putInt(bs.getCmatch());
              bb.putInt(bs.getWmatch());
              
              bb.putInt(bs.getPrice());
              bb.putInt(bs.getBid());
              bb.putInt(bs.getIp());
              
              bb.putInt(bs.getQid_0());
              bb.putInt(bs.getQid_1());
              
              bb.put(bs.getIndex());
              bb.put(bs.getFeeType());
              
              // array() returns the whole backing array, and all 62 positions have been written
              // above, so no trailing bytes are left at zero.
              byte [] buf = bb.array();
              
              // The encoded struct becomes the first dot-separated segment of eStr.
              String base64Struct = CommonTools.encodeB64(buf);
             
              // The text fields go through ENCObj, and the string below is built from its getters
              // rather than from the local variables.
              ENCObj encObj = new ENCObj(null);
              encObj.setUrl(url);
              encObj.setName(userName);
              encObj.setCrc(crc);
              encObj.setTel(tel);
              encObj.setSid(sid);
              encObj.setEsid(esid);
              encObj.setWver(wver);
              
              // key=value pairs separated by NUL characters
              String objStr = "e=" + encObj.getUrl() + (char)(0) + "n=" + encObj.getName() + (char)(0) + "crc=" + encObj.getCrc() + (char)(0) + "f=" + encObj.getTel() + (char)(0) + "g=" + encObj.getSid() + (char)(0) + "h=" + encObj.getEsid() + (char)(0) + "i=" + encObj.getWver();
  	       
  	        // getBytes() with no argument uses the JVM default charset, so non-ASCII names give
  	        // bytes that depend on that setting.
  	        String base64Obj = CommonTools.encodeB64(objStr.getBytes());
              
              // Result has the form <struct>.<text>. with a trailing dot, e.g. "AAAA.BBBB.".
              eStr = base64Struct + "." + base64Obj + "."; 
              
              System.out.println("eStr:" + eStr);
          }
          
          // Both modes end here, so in mode 1 the submitted eStr is placed verbatim after url=.
          ecUrl = myUrl + "/ec?url=" + eStr;
      }
      
      // Writes the fixed chunks and the escaped values alternately; each out.print fills the
      // attribute or text position opened by the chunk before it.
      out.write(_jsp_string1, 0, _jsp_string1.length);
      out.print( escapeHtml(errorMsg) );
      out.write(_jsp_string2, 0, _jsp_string2.length);
      // Only the radio button matching submitType gets checked="checked"; a value other than "1"
      // or "2" leaves both unchecked.
      if("1".equals(submitType)){
        out.write(_jsp_string3, 0, _jsp_string3.length);
      }
      out.write(_jsp_string4, 0, _jsp_string4.length);
      if("2".equals(submitType)){
        out.write(_jsp_string3, 0, _jsp_string3.length);
      }
      out.write(_jsp_string5, 0, _jsp_string5.length);
      // ecUrl is shown once as text here and again below as the iframe src.
      out.print( escapeHtml(ecUrl) );
      out.write(_jsp_string6, 0, _jsp_string6.length);
      out.print( escapeHtml(eStr) );
      out.write(_jsp_string7, 0, _jsp_string7.length);
      // Numeric fields print as decimal numbers; feeType prints as a signed byte, so 0xFF would
      // show as -1.
      out.print( version );
      out.write(_jsp_string8, 0, _jsp_string8.length);
      out.print( checkSum );
      out.write(_jsp_string9, 0, _jsp_string9.length);
      out.print( clickType );
      out.write(_jsp_string10, 0, _jsp_string10.length);
      out.print( tmpTime );
      out.write(_jsp_string11, 0, _jsp_string11.length);
      out.print( userid );
      out.write(_jsp_string12, 0, _jsp_string12.length);
      out.print( planid );
      out.write(_jsp_string13, 0, _jsp_string13.length);
      out.print( unitid );
      out.write(_jsp_string14, 0, _jsp_string14.length);
      out.print( wordid );
      out.write(_jsp_string15, 0, _jsp_string15.length);
      out.print( winfoid );
      out.write(_jsp_string16, 0, _jsp_string16.length);
      out.print( ideaid );
      out.write(_jsp_string17, 0, _jsp_string17.length);
      out.print( cmatch );
      out.write(_jsp_string18, 0, _jsp_string18.length);
      out.print( wmatch );
      out.write(_jsp_string19, 0, _jsp_string19.length);
      out.print( price );
      out.write(_jsp_string20, 0, _jsp_string20.length);
      out.print( bid );
      out.write(_jsp_string21, 0, _jsp_string21.length);
      out.print( ip );
      out.write(_jsp_string22, 0, _jsp_string22.length);
      out.print( qid_0 );
      out.write(_jsp_string23, 0, _jsp_string23.length);
      out.print( qid_1 );
      out.write(_jsp_string24, 0, _jsp_string24.length);
      out.print( index );
      out.write(_jsp_string25, 0, _jsp_string25.length);
      out.print( feeType );
      out.write(_jsp_string26, 0, _jsp_string26.length);
      // Text fields can be null on the build path; JspWriter.print prints a null string as "null".
      out.print( escapeHtml(url) );
      out.write(_jsp_string27, 0, _jsp_string27.length);
      out.print( escapeHtml(userName) );
      out.write(_jsp_string28, 0, _jsp_string28.length);
      out.print( escapeHtml(crc) );
      out.write(_jsp_string29, 0, _jsp_string29.length);
      out.print( escapeHtml(tel) );
      out.write(_jsp_string30, 0, _jsp_string30.length);
      out.print( escapeHtml(sid) );
      out.write(_jsp_string31, 0, _jsp_string31.length);
      out.print( escapeHtml(esid) );
      out.write(_jsp_string32, 0, _jsp_string32.length);
      out.print( escapeHtml(wver) );
      out.write(_jsp_string33, 0, _jsp_string33.length);
      out.print( escapeHtml(ecUrl) );
      out.write(_jsp_string34, 0, _jsp_string34.length);
    } catch (Throwable t) {
      // Catches every failure from the body, including the NumberFormatException from the build
      // path, and hands it to the page context.
      pageContext.handlePageException(t);
    } finally {
      // Runs on every path, so each allocatePageContext above is paired with exactly one release.
      application.getJspApplicationContext().getPageManager().freePageContext(pageContext);
    }
  }
  
  // escapes text for use inside HTML attributes; null stays null
  private static String escapeHtml(String value)
  {
    if (value == null) return null;
    // The capacity is only an initial size; each escaped character grows the output, e.g. a"b
    // becomes a&quot;b.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char ch = value.charAt(i);
      // Replaces the five characters that could end an attribute value or open a tag; all other
      // characters, including NUL and non-ASCII, are copied unchanged.
      switch (ch) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }
  
  /**
   * Dependencies of this page, filled by init(Path) and _caucho_addDepend and checked by
   * _caucho_isModified.
   */
  private java.util.ArrayList _caucho_depends = new java.util.ArrayList();
  
  public java.util.ArrayList _caucho_getDependList()
  {
    return _caucho_depends;
  }
  
  /**
   * Registers the dependency with the superclass and also records it in the local list that
   * _caucho_isModified walks.
   */
  public void _caucho_addDepend(PersistentDependency depend)
  {
    super._caucho_addDepend(depend);
    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }
  
  /**
   * Reports the page stale if it was destroyed, if the running server's version id differs from
   * the constant fixed in this class, or if any recorded dependency has changed.
   */
  public boolean _caucho_isModified()
  {
    if (_caucho_isDead) return true;
    if (com.caucho.server.util.CauchoSystem.getVersionId()!=7170261747151080670L) return true;
    // Walks the list from the end and stops at the first modified dependency; an empty list means
    // not modified.
    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      Dependency depend = (Dependency) _caucho_depends.get(i);
      if (depend.isModified()) return true;
    }
    return false;
  }
  
  /**
   * Always reports 0, so freshness is decided only by _caucho_isModified.
   */
  public long _caucho_lastModified()
  {
    return 0;
  }
  
  public HashMap<String,java.lang.reflect.Method> _caucho_getFunctionMap()
  {
    return _jsp_functionMap;
  }
  
  /**
   * Casts the servlet context to WebApp, which throws ClassCastException under any other
   * container, before delegating to the superclass init.
   */
  public void init(ServletConfig config)
    throws ServletException
  {
    com.caucho.server.webapp.WebApp webApp 
      = (com.caucho.server.webapp.WebApp) config.getServletContext();
    super.init(config);
    com.caucho.jsp.TaglibManager manager = webApp.getJspApplicationContext().getTaglibManager();
    com.caucho.jsp.PageContextImpl pageContext =
      new com.caucho.jsp.PageContextImpl(webApp, this);
  }
  
  /**
   * Flags the page as dead before the superclass tears it down, so later staleness checks return
   * true.
   */
  public void destroy()
  {
      _caucho_isDead = true;
      super.destroy();
  }
  
  /**
   * Builds a merge path of the app directory, then Resin home, then the loader's class path, and
   * registers the page source as a dependency.
   */
  public void init(com.caucho.vfs.Path appDir)
    throws ServletException
  {
    com.caucho.vfs.Path resinHome = com.caucho.server.util.CauchoSystem.getResinHome();
    com.caucho.vfs.MergePath mergePath = new com.caucho.vfs.MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    com.caucho.loader.DynamicClassLoader loader;
    // Assumes the class was loaded by a DynamicClassLoader; any other loader makes this cast
    // throw.
    loader = (com.caucho.loader.DynamicClassLoader) getClass().getClassLoader     ();
    mergePath.addClassPath(loader.getResourcePathSpecificFirst());
      Depend depend;
    // Watching test/testECe.jsp under the app directory means an edit to the page source makes
    // _caucho_isModified return true.
    depend = new Depend(appDir.lookup("test/testECe.jsp"), -3377694734034597481L, false);
    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }
  
  /**
   * Fixed HTML chunks, converted to char arrays once and written in numeric order 0 to 34 by
   * _jspService; chunk 3 is written twice, once per radio button.
   */
  private final static char []_jsp_string22;
  private final static char []_jsp_string23;
  private final static char []_jsp_string16;
  private final static char []_jsp_string17;
  private final static char []_jsp_string28;
  private final static char []_jsp_string32;
  private final static char []_jsp_string11;
  private final static char []_jsp_string3;
  private final static char []_jsp_string1;
  private final static char []_jsp_string20;
  private final static char []_jsp_string27;
  private final static char []_jsp_string9;
  private final static char []_jsp_string29;
  private final static char []_jsp_string14;
  private final static char []_jsp_string10;
  private final static char []_jsp_string25;
  private final static char []_jsp_string7;
  private final static char []_jsp_string33;
  private final static char []_jsp_string24;
  private final static char []_jsp_string5;
  private final static char []_jsp_string0;
  private final static char []_jsp_string26;
  private final static char []_jsp_string34;
  private final static char []_jsp_string2;
  private final static char []_jsp_string18;
  private final static char []_jsp_string6;
  private final static char []_jsp_string8;
  private final static char []_jsp_string21;
  private final static char []_jsp_string12;
  private final static char []_jsp_string13;
  private final static char []_jsp_string30;
  private final static char []_jsp_string31;
  private final static char []_jsp_string15;
  private final static char []_jsp_string19;
  private final static char []_jsp_string4;
  static {
    // Each numeric chunk closes the previous input's value attribute and opens the next one; the
    // input names (u, p, n, w, d, pr and so on) are the parameter names the build path reads.
    _jsp_string22 = "\"></td></tr>\r\n\t\t<tr><td>15</td><td>qid_0:</td>\r\n\t\t\t\t<td><input id=\"qid_0\" name=\"qid_0\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string23 = "\"></td></tr>\r\n\t\t<tr><td>16</td><td>qid_1:</td>\r\n\t\t\t\t<td><input id=\"qid_1\" name=\"qid_1\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string16 = "\"></td></tr>\r\n\t\t<tr><td>9</td><td>idearid:</td>\r\n\t\t\t\t<td><input id=\"d\" name=\"d\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string17 = "\"></td></tr>\r\n\t\t<tr><td>10</td><td>cmatch:</td>\r\n\t\t\t\t<td><input id=\"cmatch\" name=\"cmatch\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string28 = "\"></td></tr>\r\n\t\t<tr><td>2</td><td>crc:</td>\r\n\t\t\t\t<td><input id=\"crc\" name=\"crc\" type=\"text\" maxlength=\"500\" size=\"50\" value=\"".toCharArray();
    _jsp_string32 = "\"></td></tr>\r\n\t\t<tr><td>6</td><td>wver:</td>\r\n\t\t\t\t<td><input id=\"wver\" name=\"wver\" type=\"text\" maxlength=\"500\" size=\"50\" value=\"".toCharArray();
    _jsp_string11 = "\"></td></tr>\r\n\t\t<tr><td>4</td><td>userid:</td>\r\n\t\t\t\t<td><input id=\"u\" name=\"u\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    // Inserted inside the radio button's tag to mark the active mode.
    _jsp_string3 = "checked=\"checked\"".toCharArray();
    _jsp_string1 = "\r\n\r\n<body>\r\n\t计费接口测试：<br/>".toCharArray();
    _jsp_string20 = "\"></td></tr>\r\n\t\t<tr><td>13</td><td>bid:</td>\r\n\t\t\t\t<td><input id=\"bid\" name=\"bid\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string27 = "\"></td></tr>\r\n\t\t<tr><td>1</td><td>name:</td>\r\n\t\t\t\t<td><input id=\"name\" name=\"name\" type=\"text\" maxlength=\"500\" size=\"50\" value=\"".toCharArray();
    _jsp_string9 = "\"></td></tr>\t\t\r\n\t\t<tr><td>2</td><td>type:</td>\r\n\t\t\t\t<td><input id=\"t\" name=\"t\" type=\"text\" maxlength=\"100\" value=\"".toCharArray();
    _jsp_string29 = "\"></td></tr>\r\n\t\t<tr><td>3</td><td>tel:</td>\r\n\t\t\t\t<td><input id=\"tel\" name=\"tel\" type=\"text\" maxlength=\"500\" size=\"50\" value=\"".toCharArray();
    _jsp_string14 = "\"></td></tr>\r\n\t\t<tr><td>7</td><td>wordid:</td>\r\n\t\t\t\t<td><input id=\"wordid\" name=\"wordid\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string10 = "\"></td></tr>\t\t\r\n\t\t<tr><td>3</td><td>time:</td>\r\n\t\t\t\t<td><input id=\"time\" name=\"time\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string25 = "\"></td></tr>\r\n\t\t<tr><td>18</td><td>feeType:</td>\r\n\t\t\t\t<td><input id=\"feeType\" name=\"feeType\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string7 = "\" size=\"150\"></td></tr>\r\n\t\t<tr><td>&nbsp;</td></tr>\r\n\t\t\r\n\t\t<tr><td>0</td><td>ver:</td>\r\n\t\t\t\t<td><input id=\"v\" name=\"v\" type=\"text\" maxlength=\"100\" value=\"".toCharArray();
    // Ends with an open src attribute, so the ecUrl printed right after it becomes the iframe's
    // address and the browser requests it.
    _jsp_string33 = "\"></td></tr>\r\n\t\t\t\t\r\n\t\t<tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>\r\n\t\t<tr><td>&nbsp;</td><td><input id=\"btn_submit\" name=\"btn_submit\" value=\"提交\" type=\"button\" onclick=\"submitForm()\"></td>\r\n\t\t\t\t\t\t\t<td><input id=\"btn_cancel\" name=\"btn_cancel\" value=\"取消\" type=\"button\"></td></tr>\r\n\t</table>\r\n\t</form>\r\n\r\n\t<iframe src=\"".toCharArray();
    _jsp_string24 = "\"></td></tr>\r\n\t\t<tr><td>17</td><td>index:</td>\r\n\t\t\t\t<td><input id=\"index\" name=\"index\" type=\"text\" maxlength=\"100\" value=\"".toCharArray();
    _jsp_string5 = ">\r\n\t\t\t<label for=\"submit_type_2\">用加密前数据</label>\r\n\t\t\r\n\t\t<br/><br/>\r\n\t\tCharge URL:".toCharArray();
    // Document head with UTF-8 meta charset, matching the response content type set in
    // _jspService.
    _jsp_string0 = "\r\n\r\n\r\n\r\n\r\n\r\n\r\n<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n<title>EC Test(encryption)</title>\r\n</head>\r\n".toCharArray();
    _jsp_string26 = "\"></td></tr>\r\n\t\t\r\n\t\t<tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>\r\n\t\t<tr><td>0</td><td>r:</td>\r\n\t\t\t\t<td><input id=\"URL\" name=\"r\" type=\"text\" maxlength=\"500\" size=\"50\" value=\"".toCharArray();
    _jsp_string34 = "\" width=\"400\" height=\"300\"></iframe>\r\n\r\n</body>\r\n\r\n<script type=\"text/javascript\">\r\nfunction submitForm() {\r\n\tvar objForm = document.getElementById(\"mainForm\");\r\n\tobjForm.submit();\r\n\t\r\n}\r\n</script>\r\n</html>".toCharArray();
    // The form has no method attribute, so browsers submit it with GET back to testECe.jsp,
    // including the hidden action=go.
    _jsp_string2 = "\r\n\t<form id=\"mainForm\" name=\"mainForm\" action=\"testECe.jsp\">\r\n\t\t<input id=\"action\" name=\"action\" value=\"go\" type=\"hidden\">\r\n\t\t\r\n\t\t<input type=\"radio\" id=\"submit_type_1\" name=\"submit_type\" value=\"1\"\r\n\t\t\t".toCharArray();
    _jsp_string18 = "\"></td></tr>\r\n\t\t<tr><td>11</td><td>wmatch:</td>\r\n\t\t\t\t<td><input id=\"wmatch\" name=\"wmatch\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    // Opens the eStr input whose value the decode path reads back on the next submission.
    _jsp_string6 = "\r\n\t\t<br/>\r\n\t\t<table>\r\n\t\t<tr><td>&nbsp;</td></tr>\r\n\t\t\r\n\t\t<tr><td>&nbsp;</td><td>eStr:</td>\r\n\t\t\t\t<td><input id=\"eStr\" name=\"eStr\" type=\"text\" maxlength=\"500\"\r\n\t\t\t\t\tvalue=\"".toCharArray();
    _jsp_string8 = "\"></td></tr>\r\n\t\t<tr><td>1</td><td>check_sum:</td>\r\n\t\t\t\t<td><input id=\"check_sum\" name=\"check_sum\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string21 = "\"></td></tr>\r\n\t\t<tr><td>14</td><td>ip:</td>\r\n\t\t\t\t<td><input id=\"ip\" name=\"ip\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string12 = "\"></td></tr>\r\n\t\t<tr><td>5</td><td>planid:</td>\r\n\t\t\t\t<td><input id=\"p\" name=\"p\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string13 = "\"></td></tr>\r\n\t\t<tr><td>6</td><td>unitid:</td>\r\n\t\t\t\t<td><input id=\"n\" name=\"n\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string30 = "\"></td></tr>\r\n\t\t<tr><td>4</td><td>sid:</td>\r\n\t\t\t\t<td><input id=\"s\" name=\"s\" type=\"text\" maxlength=\"500\" size=\"50\" value=\"".toCharArray();
    _jsp_string31 = "\"></td></tr>\r\n\t\t<tr><td>5</td><td>esid:</td>\r\n\t\t\t\t<td><input id=\"esid\" name=\"esid\" type=\"text\" maxlength=\"500\" size=\"50\" value=\"".toCharArray();
    _jsp_string15 = "\"></td></tr>\r\n\t\t<tr><td>8</td><td>winfoid:</td>\r\n\t\t\t\t<td><input id=\"w\" name=\"w\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string19 = "\"></td></tr>\r\n\t\t<tr><td>12</td><td>price:</td>\r\n\t\t\t\t<td><input id=\"pr\" name=\"pr\" type=\"text\" maxlength=\"20\" value=\"".toCharArray();
    _jsp_string4 = ">\r\n\t\t\t<label for=\"submit_type_1\">用加密后数据（base64）</label>\r\n\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t<input type=\"radio\" id=\"submit_type_2\" name=\"submit_type\" value=\"2\"\r\n\t\t\t".toCharArray();
  }
}
