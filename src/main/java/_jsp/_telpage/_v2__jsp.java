package _jsp._telpage;

import com.caucho.jsp.PageContextImpl;
import com.caucho.server.webapp.WebApp;
import com.caucho.vfs.Depend;
import com.caucho.vfs.Dependency;
import com.caucho.vfs.Path;
import com.caucho.vfs.PersistentDependency;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class _v2__jsp extends com.caucho.jsp.JavaPage
{
  /**
   * Private and never filled here; _caucho_getFunctionMap returns this same shared instance.
   */
  private static final HashMap<String,Method> _jsp_functionMap = new HashMap<String,Method>();
  /**
   * Set only by destroy; afterwards _caucho_isModified answers true.
   */
  private boolean _caucho_isDead;
  
  public void
  _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    // A session is created if the request has none and is passed to the page context.
    HttpSession session = request.getSession(true);
    WebApp _caucho_app = _caucho_getApplication();
    // Pooled page context with an 8192-char buffer; the finally block returns it.
    PageContextImpl pageContext = _caucho_app.getJspApplicationContext().getPageManager().allocatePageContext(this, _caucho_app, request, response, null, session, 8192, true, false);
    final javax.servlet.jsp.JspWriter out = pageContext.getOut();
    final javax.el.ELContext elContext = pageContext.getELContext();
    final javax.servlet.ServletConfig config = getServletConfig();
    final _v2__jsp page = this;
    // Content type and charset are set as two calls, and both run before any write, so the
    // response goes out declared as UTF-8.
    response.setContentType("text/html");

    response.setCharacterEncoding("UTF-8");
    request.setCharacterEncoding("UTF-8");

    try {
      out.write(_jsp_string0, 0, _jsp_string0.length);
      
// Read once and reused at both branch points below. A missing attribute becomes the text null, so
// only an attribute whose string form is exactly 1 selects the tel: path; for example, Integer 1
// matches but Boolean true does not.
String apple = String.valueOf(request.getAttribute("apple"));

    // "apple" = 1 refreshes to a tel: link, otherwise to a WTAI dial link
    if("1".equals(apple)){

      // Builds content="${refreshtime}; url=tel:${tel}". With refreshtime 3 and tel 12345 the tag
      // reads content="3; url=tel:12345". The delay is not range-checked; whatever the EL value
      // prints becomes the delay text.
      out.write(_jsp_string1, 0, _jsp_string1.length);
      _caucho_expr_0.print(out, elContext, true);
      out.write(_jsp_string2, 0, _jsp_string2.length);
      _caucho_expr_1.print(out, elContext, true);
      out.write(_jsp_string3, 0, _jsp_string3.length);
      
	}else{

      out.write(_jsp_string4, 0, _jsp_string4.length);
      _caucho_expr_0.print(out, elContext, true);
      out.write(_jsp_string5, 0, _jsp_string5.length);
      _caucho_expr_1.print(out, elContext, true);
      out.write(_jsp_string6, 0, _jsp_string6.length);
      
	}


      out.write(_jsp_string7, 0, _jsp_string7.length);
      
	if("1".equals(apple)){

      // Links to the call action under the app's context path, so the link follows wherever the
      // app is mounted. The two branches differ only in the apple=1 or apple=0 fragment, which
      // passes the chosen mode back to the servlet.
      out.write(_jsp_string8, 0, _jsp_string8.length);
      out.print(request.getContextPath());
      out.write(_jsp_string9, 0, _jsp_string9.length);
      _caucho_expr_2.print(out, elContext, true);
      out.write(_jsp_string10, 0, _jsp_string10.length);
      _caucho_expr_1.print(out, elContext, true);
      out.write(_jsp_string11, 0, _jsp_string11.length);
      // ${tel} appears twice: once as the tel query value and once after the link label.
      _caucho_expr_1.print(out, elContext, true);
      out.write(_jsp_string12, 0, _jsp_string12.length);
      
	}else{
	
      // Same call link, but with apple=0 so the servlet learns the wtai path was chosen.
      out.write(_jsp_string8, 0, _jsp_string8.length);
      out.print(request.getContextPath());
      out.write(_jsp_string9, 0, _jsp_string9.length);
      _caucho_expr_2.print(out, elContext, true);
      out.write(_jsp_string13, 0, _jsp_string13.length);
      _caucho_expr_1.print(out, elContext, true);
      out.write(_jsp_string11, 0, _jsp_string11.length);
      _caucho_expr_1.print(out, elContext, true);
      out.write(_jsp_string12, 0, _jsp_string12.length);
      
	}
	
      // Jump link of the form contextPath/servlet/teltest?action=jump&uid=${uid}&url= followed by
      // the encoded url attribute.
      out.write(_jsp_string14, 0, _jsp_string14.length);
       out.print(request.getContextPath()); 
      out.write(_jsp_string15, 0, _jsp_string15.length);
      _caucho_expr_2.print(out, elContext, true);
      out.write(_jsp_string16, 0, _jsp_string16.length);
      // A null attribute becomes an empty string, so encode never sees null. Otherwise its
      // toString is form-encoded as UTF-8, e.g. a b&c becomes a+b%26c, which keeps it a single
      // query value. The checked UnsupportedEncodingException would reach the catch below.
      out.print(URLEncoder.encode(request.getAttribute("url")==null?"":request.getAttribute("url").toString(),"utf-8")); 
      out.write(_jsp_string17, 0, _jsp_string17.length);
       // The context path again, this time inside the script's POST URL for the back action.
       out.print(request.getContextPath()); 
      out.write(_jsp_string18, 0, _jsp_string18.length);
      _caucho_expr_2.print(out, elContext, true);
      out.write(_jsp_string19, 0, _jsp_string19.length);
    } catch (Throwable e) {
      // Any Throwable is passed to the page context's exception handling.
      pageContext.handlePageException(e);
    } finally {
      // Returns the pooled context whether rendering succeeded or threw.
      _caucho_app.getJspApplicationContext().getPageManager().freePageContext(pageContext);
    }
  }

  /**
   * Dependencies filled by init(Path) and _caucho_addDepend and checked by _caucho_isModified.
   */
  private ArrayList _caucho_depends = new ArrayList();

  /**
   * Static and reassigned by every init(ServletConfig). In this class expr_1 is tel and expr_2 is
   * uid; the numbering does not carry over from the other page.
   */
  private static com.caucho.el.Expr _caucho_expr_0;
  private static com.caucho.el.Expr _caucho_expr_1;
  private static com.caucho.el.Expr _caucho_expr_2;

  public ArrayList _caucho_getDependList()
  {
    return _caucho_depends;
  }

  public void _caucho_addDepend(PersistentDependency depend)
  {
    // Kept in the superclass and in the local list, so the loop in _caucho_isModified covers it.
    super._caucho_addDepend(depend);
    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }

  public boolean _caucho_isModified()
  {
    // True for a destroyed page, for a server whose version id differs from the constant here, or
    // when any dependency is modified; otherwise false.
    if (_caucho_isDead)
      return true;

    if (com.caucho.server.util.CauchoSystem.getVersionId() != 1379470026606356315L)
      return true;

    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      Dependency depend = (Dependency) _caucho_depends.get(i);

      if (depend.isModified())
        return true;
    }

    return false;
  }

  public long _caucho_lastModified()
  {
    // Always 0; this page reports no last-modified time.
    return 0;
  }

  public HashMap<String,Method> _caucho_getFunctionMap()
  {
    return _jsp_functionMap;
  }

  public void init(ServletConfig config)
    throws ServletException
  {
    // The cast fails with ClassCastException if the container's servlet context is not a WebApp.
    WebApp webApp = (WebApp) config.getServletContext();
    super.init(config);
    webApp.getJspApplicationContext().getTaglibManager();
    // Only supplies an ELContext for parsing; values are resolved per request through each
    // request's own context.
    PageContextImpl pageContext = new PageContextImpl(webApp, this);
    _caucho_expr_0 = com.caucho.jsp.JspUtil.createExpr(pageContext.getELContext(), "${refreshtime}");
    _caucho_expr_1 = com.caucho.jsp.JspUtil.createExpr(pageContext.getELContext(), "${tel}");
    _caucho_expr_2 = com.caucho.jsp.JspUtil.createExpr(pageContext.getELContext(), "${uid}");
  }

  public void destroy()
  {
      // Flag set before the superclass teardown, so later isModified checks see a dead page.
      _caucho_isDead = true;
      super.destroy();
    }

  public void init(com.caucho.vfs.Path appDir)
    throws ServletException
  {
    Path resinHome = com.caucho.server.util.CauchoSystem.getResinHome();
    com.caucho.vfs.MergePath _caucho_depend_path = new com.caucho.vfs.MergePath();
    _caucho_depend_path.addMergePath(appDir);
    _caucho_depend_path.addMergePath(resinHome);
    com.caucho.loader.DynamicClassLoader loader;
    loader = (com.caucho.loader.DynamicClassLoader) getClass().getClassLoader();
    String tailPath = loader.getResourcePathSpecificFirst();
    _caucho_depend_path.addClassPath(tailPath);
    Depend depend;
    // Watches telpage/v2.jsp under the app directory; a change there makes _caucho_isModified
    // return true. The long value and false flag are passed to Depend as given.
    depend = new Depend(appDir.lookup("telpage/v2.jsp"), -2552306617275139933L, false);
    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }

  private static final char []_jsp_string10;
  private static final char []_jsp_string15;
  private static final char []_jsp_string7;
  private static final char []_jsp_string14;
  private static final char []_jsp_string12;
  private static final char []_jsp_string5;
  private static final char []_jsp_string1;
  private static final char []_jsp_string8;
  private static final char []_jsp_string11;
  private static final char []_jsp_string17;
  private static final char []_jsp_string6;
  private static final char []_jsp_string18;
  private static final char []_jsp_string19;
  private static final char []_jsp_string0;
  private static final char []_jsp_string4;
  private static final char []_jsp_string2;
  private static final char []_jsp_string13;
  private static final char []_jsp_string16;
  private static final char []_jsp_string3;
  private static final char []_jsp_string9;

  static {
    // Output order is set by _jspService, not by this block: 0, then 1-3 or 4-6, 7, 8, 9, then 10
    // or 13, 11, 12, and then 14 through 19 around the context path, uid and url values.
    _jsp_string10 = "&apple=1&tel=".toCharArray();
    _jsp_string15 = "/servlet/teltest?action=jump&uid=".toCharArray();
    _jsp_string7 = "\r\n\r\n<title>\u62e8\u6253\u7535\u8bdd</title>\r\n</head>\r\n<body>\r\n\t<p>".toCharArray();
    _jsp_string14 = "\r\n\t\t<br /> \r\n\t\t<a href=\"".toCharArray();
    _jsp_string12 = "</a><br />\r\n        ".toCharArray();
    _jsp_string5 = "; url=wtai://wp/mc;".toCharArray();
    _jsp_string1 = "\r\n           <meta http-equiv=\"refresh\" content=\"".toCharArray();
    _jsp_string8 = "\r\n        <a href=\"".toCharArray();
    _jsp_string11 = "\">\u7acb\u5373\u62e8\u6253".toCharArray();
    // Opens the script. goback calls startAjax, which builds an XMLHttpRequest (the ActiveX one
    // where window.ActiveXObject exists) and does nothing if neither is available. okFunc steps
    // back one history entry only when the request completes with status 200.
    _jsp_string17 = "\">\u8bbf\u95ee\u7f51\u7ad9</a><br />\r\n\t\t<br />\r\n\t\t<script type=\"text/javascript\">\r\n\t\tfunction goback(){\r\n\t\t\tstartAjax();\r\n\t\t}\r\n\r\n\t\tvar xmlHttp;  \r\n\t\tfunction createXMLHttpRequest() {  \r\n\t\t    if (window.ActiveXObject) {  \r\n\t\t        xmlHttp = new ActiveXObject(\"Microsoft.XMLHTTP\");  \r\n\t\t    }  \r\n\t\t    else if (window.XMLHttpRequest) {  \r\n\t\t        xmlHttp = new XMLHttpRequest();  \r\n\t\t    }  \r\n\t\t};  \r\n\t\tvar okFunc = function(){  \r\n\t\t    if(xmlHttp.readyState == 4) {  \r\n\t\t        if(xmlHttp.status == 200) {  \r\n\t\t        \thistory.go(-1); \r\n\t\t        }  \r\n\t\t    }  \r\n\t\t};  \r\n\t\tvar startAjax = function(){  \r\n\t\t    createXMLHttpRequest();  \r\n\t\t    if( !xmlHttp){  \r\n\t\t        return ;  \r\n\t\t    }  \r\n\t\t    xmlHttp.open(\"POST\", \"".toCharArray();
    _jsp_string6 = "\" />\r\n        ".toCharArray();
    _jsp_string18 = "/servlet/teltest?action=back&uid=".toCharArray();
    // Finishes the asynchronous POST and writes the back link with document.write, so browsers
    // without script show no back link; the noscript element is empty.
    _jsp_string19 = "\", true);  \r\n\t\t    xmlHttp.onreadystatechange = okFunc;  \r\n\t\t    xmlHttp.setRequestHeader(\"Content-Type\",\"application/x-www-form-urlencoded\");  \r\n\t\t    xmlHttp.send(document);  \r\n\t\t};  \r\n\t\t\r\n\t\tdocument.write(\"<a href=\\\"javascript:goback()\\\">\u8fd4\u56de</a>\");\r\n\t\t</script>\r\n\t\t<noscript></noscript>\r\n\t</p>\r\n</body>\r\n</html>".toCharArray();
    // Head for every response: XHTML Mobile doctype, link underline style and a UTF-8 content-type
    // meta tag, left open for the refresh meta tag that follows.
    _jsp_string0 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">\r\n\r\n\r\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n<!--STATUS OK-->\r\n<head>\r\n<style>\r\na{text-decoration:underline;}\r\n</style>\r\n<meta http-equiv=\"Content-Type\"\r\n\tcontent=\"application/xhtml+xml; charset=UTF-8\" />\r\n        ".toCharArray();
    _jsp_string4 = "\r\n            <meta http-equiv=\"refresh\" content=\"".toCharArray();
    _jsp_string2 = "; url=tel:".toCharArray();
    _jsp_string13 = "&apple=0&tel=".toCharArray();
    _jsp_string16 = "&url=".toCharArray();
    _jsp_string3 = "\" /> \r\n        ".toCharArray();
    _jsp_string9 = "/servlet/teltest?action=call&uid=".toCharArray();
  }
}
