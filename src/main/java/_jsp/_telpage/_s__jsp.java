/*
 * Serves a WML card that, after a one-second meta refresh, always dials the tel value through a
 * wtai: URL, then shows a tel: link and a wtai: link that each carry the number, followed by a
 * footer of links that carry esid and wver. _jspService borrows a page context, writes fixed
 * char-array fragments in order with the three EL expressions from init(ServletConfig) printed
 * between them, and frees the context at the end. _caucho_isModified reports the page stale after
 * destroy, on a server version mismatch, or when a recorded dependency changes.
 */
package _jsp._telpage;

import com.caucho.jsp.JavaPage;
import com.caucho.loader.DynamicClassLoader;
import com.caucho.server.webapp.WebApp;
import com.caucho.vfs.Depend;
import com.caucho.vfs.Dependency;
import com.caucho.vfs.PersistentDependency;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

public class _s__jsp extends JavaPage 
{
  /**
   * Nothing here adds entries, so _caucho_getFunctionMap returns an empty map.
   */
  private static final HashMap<String, Method> functionMap
    = new HashMap<String, Method>();
  /**
   * Set only by destroy, and checked first in _caucho_isModified.
   */
  private boolean isDead;
  
  public void _jspService(HttpServletRequest request,
                          HttpServletResponse response)
    throws IOException, ServletException
  {
    // true creates a session when none exists, so one is always passed to the page context.
    HttpSession session = request.getSession(true);
    WebApp app = _caucho_getApplication();
    // Must be returned through freePageContext; the finally block does that on both success and
    // failure.
    com.caucho.jsp.PageContextImpl pageContext =
    app.getJspApplicationContext().getPageManager().allocatePageContext(
                      this, app, request, response,
                      null, session, 8192, true, false);
    
    JspWriter out = pageContext.getOut();
    final javax.el.ELContext elContext = pageContext.getELContext();
    ServletConfig config = getServletConfig();
    
    // WML content type; UTF-8 matches the encoding declared in _caucho_0.
    response.setContentType("text/vnd.wap.wml; charset=UTF-8");
    request.setCharacterEncoding("UTF-8");

    try {
      // _caucho_0 ends inside the refresh URL, so the tel printed next completes a wtai: redirect
      // for every device, with no check on request attributes.
      out.write(_caucho_0, 0, _caucho_0.length);
      telExpr.print(out, elContext, true);
      // Closes the head, opens the card and starts the tel: link; _caucho_2 then ends each href
      // and begins its label, so tel appears twice in each dial link.
      out.write(_caucho_1, 0, _caucho_1.length);
      telExpr.print(out, elContext, true);
      out.write(_caucho_2, 0, _caucho_2.length);
      telExpr.print(out, elContext, true);
      // Closes the tel: link and opens the wtai: link.
      out.write(_caucho_3, 0, _caucho_3.length);
      telExpr.print(out, elContext, true);
      out.write(_caucho_2, 0, _caucho_2.length);
      telExpr.print(out, elContext, true);
      // Closes the dial paragraph and opens the first footer link, whose query starts with esid.
      out.write(_caucho_4, 0, _caucho_4.length);
      esidExpr.print(out, elContext, true);
      // The shared "&amp;wver=" fragment sits between esid and wver in each of the four footer
      // links.
      out.write(_caucho_5, 0, _caucho_5.length);
      wverExpr.print(out, elContext, true);
      // _caucho_6, _caucho_7 and _caucho_8 each close one footer link and open the next; _caucho_9
      // closes the card and the document.
      out.write(_caucho_6, 0, _caucho_6.length);
      esidExpr.print(out, elContext, true);
      out.write(_caucho_5, 0, _caucho_5.length);
      wverExpr.print(out, elContext, true);
      out.write(_caucho_7, 0, _caucho_7.length);
      esidExpr.print(out, elContext, true);
      out.write(_caucho_5, 0, _caucho_5.length);
      wverExpr.print(out, elContext, true);
      out.write(_caucho_8, 0, _caucho_8.length);
      esidExpr.print(out, elContext, true);
      out.write(_caucho_5, 0, _caucho_5.length);
      wverExpr.print(out, elContext, true);
      out.write(_caucho_9, 0, _caucho_9.length);
    } catch (Throwable e) {
      // Every Throwable is passed to the page context's handler and is not rethrown from here.
      pageContext.handlePageException(e);
    } finally {
      app.getJspApplicationContext().getPageManager().freePageContext(pageContext);
    }
  }

  /**
   * Dependencies added by init(Path) and _caucho_addDepend, scanned by _caucho_isModified.
   */
  private ArrayList _caucho_depends = new ArrayList();

  public ArrayList _caucho_getDependList()
  {
    return _caucho_depends;
  }

  public void _caucho_addDepend(PersistentDependency depend)
  {
    // Recorded in both the superclass and the local list, because only the local list is scanned
    // here.
    super._caucho_addDepend(depend);

    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }

  public boolean _caucho_isModified()
  {
    if (isDead)
      return true;

    // A fixed id compared with the running server's; a mismatch alone makes the page stale.
    if (com.caucho.server.util.CauchoSystem.getVersionId() != 7170261747151080670L)
      return true;

    // Stops at the first changed dependency; scan direction does not alter the result.
    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      Dependency depend = (Dependency) _caucho_depends.get(i);

      if (depend.isModified())
        return true;
    }

    return false;
  }

  public long _caucho_lastModified()
  {
    // Returns 0 rather than a real timestamp.
    return 0;
  }

  public java.util.HashMap<String,java.lang.reflect.Method> _caucho_getFunctionMap()
  {
    return functionMap;
  }

  public void init(ServletConfig config)
    throws ServletException
  {
    // Throws ClassCastException if the servlet context is not a Resin WebApp.
    WebApp webApp = (WebApp) config.getServletContext();

    super.init(config);

    webApp.getJspApplicationContext().getTaglibManager();
    com.caucho.jsp.PageContextImpl pageContext =
    new com.caucho.jsp.PageContextImpl(webApp, this);

    // These static expressions are null until this runs, and _jspService prints them without a
    // check.
    telExpr = com.caucho.jsp.JspUtil.createExpr(pageContext.getELContext(),
                                                           "${tel}");
    esidExpr = com.caucho.jsp.JspUtil.createExpr(pageContext.getELContext(),
                                                           "${esid}");
    wverExpr = com.caucho.jsp.JspUtil.createExpr(pageContext.getELContext(),
                                                           "${wver}");
  }

  public void destroy()
  {
    // After this, _caucho_isModified always reports true.
    isDead = true;
    super.destroy();
  }

  public void init(com.caucho.vfs.Path appDir)
    throws ServletException
  {
    com.caucho.vfs.Path resinHome = com.caucho.server.util.CauchoSystem.getResinHome();
    com.caucho.vfs.MergePath mergePath = new com.caucho.vfs.MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);

    com.caucho.loader.DynamicClassLoader loader;
    loader = (DynamicClassLoader) getClass().getClassLoader();
    mergePath.addClassPath(loader.getResourcePathSpecificFirst());

    Depend depend;
    // Registers the page's source path under appDir as a dependency, with a fixed check value.
    depend = new Depend(appDir.lookup("telpage/s.jsp"), -3328176804906531608L, false);
    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }

  /**
   * Static, so all instances share the expressions set by the latest init(ServletConfig).
   */
  private static com.caucho.el.Expr telExpr;
  private static com.caucho.el.Expr esidExpr;
  private static com.caucho.el.Expr wverExpr;

  private static final char []_caucho_8;

  private static final char []_caucho_6;

  private static final char []_caucho_1;

  private static final char []_caucho_5;

  private static final char []_caucho_4;

  private static final char []_caucho_2;

  private static final char []_caucho_9;

  private static final char []_caucho_7;

  private static final char []_caucho_3;

  private static final char []_caucho_0;

  static {
    _caucho_9 = "\">search.example</a>\r\n\t</p>\r\n</card>\r\n</wml>".toCharArray();
    _caucho_1 = "\" />\r\n</head>\r\n<card title=\"示例(search.example)\">\r\n\t<p>iphone机请点<a href=\"tel:".toCharArray();
    _caucho_2 = "\">呼叫：".toCharArray();
    _caucho_0 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n\r\n<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">\r\n<wml>\r\n<head>\r\n\t<meta http-equiv=\"refresh\" content=\"1; url=wtai://wp/mc;".toCharArray();
    _caucho_7 = "\">示例首页</a>\r\n\t\t-<a\thref=\"http://wz.search.example/?esid=".toCharArray();
    _caucho_8 = "\">客服</a>\r\n\t\t<br />\r\n\t\t<br />© 2012<a href=\"http://w.search.example/?esid=".toCharArray();
    _caucho_6 = "\">网址</a>\r\n\t\t-<a\thref=\"http://cs.search.example/cs/online.e?esid=".toCharArray();
    _caucho_4 = "</a><br />\r\n\t\t根据机型点击以上链接可直接致电该号码\r\n\t</p>\r\n\t<p>\r\n\t\t<a href=\"http://wap.search.example/?esid=".toCharArray();
    _caucho_3 = "</a><br />\r\n\t\t其它机请点<a href=\"wtai://wp/mc;".toCharArray();
    // Reused four times, once between esid and wver in each footer link.
    _caucho_5 = "&amp;wver=".toCharArray();
  }
}
