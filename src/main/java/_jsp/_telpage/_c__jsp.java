/*
 * Serves an XHTML page that, after a one-second meta refresh, sends the phone to a dial URL built
 * from the tel value, then shows a tel: link, a wtai: link and a footer of links that carry esid
 * and wver. _jspService borrows a page context, writes the fixed char-array fragments in order and
 * prints the three EL expressions between them; those expressions are compiled into static fields
 * by init(ServletConfig). The "apple" request attribute picks the refresh URL's scheme.
 * _caucho_isModified reports the page stale once it is destroyed, the server version id differs,
 * or a recorded dependency changes.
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

public class _c__jsp extends JavaPage 
{
  /**
   * Nothing in this class adds to this map, so _caucho_getFunctionMap always returns it empty.
   */
  private static final HashMap<String, Method> functionMap
    = new HashMap<String, Method>();
  /**
   * Set only by destroy; once true, _caucho_isModified returns true without checking anything
   * else.
   */
  private boolean isDead;
  
  public void _jspService(HttpServletRequest request,
                          HttpServletResponse response)
    throws IOException, ServletException
  {
    // Passing true creates a session when none exists, so every request to this page ends up with
    // one, which is handed to the page context.
    HttpSession session = request.getSession(true);
    WebApp app = _caucho_getApplication();
    // The context is borrowed from the page manager and must be handed back through
    // freePageContext, which the finally block does even when writing fails.
    com.caucho.jsp.PageContextImpl pageContext =
    app.getJspApplicationContext().getPageManager().allocatePageContext(
                      this, app, request, response,
                      null, session, 8192, true, false);
    
    JspWriter out = pageContext.getOut();
    final javax.el.ELContext elContext = pageContext.getELContext();
    ServletConfig config = getServletConfig();
    
    // UTF-8 here matches the encoding in the XML declaration written by _caucho_0.
    response.setContentType("text/html; charset=UTF-8");
    request.setCharacterEncoding("UTF-8");

    try {
      out.write(_caucho_0, 0, _caucho_0.length);
      // iOS devices are redirected via tel:, all others via wtai:
      if ("1".equals(String.valueOf(request.getAttribute("apple")))) {
        // Only an attribute whose string form is exactly "1" (the String "1" or Integer 1) reaches
        // this branch; a missing attribute becomes "null" through String.valueOf and takes the
        // else branch.
        out.write(_caucho_1, 0, _caucho_1.length);
        telExpr.print(out, elContext, true);
        // Both branches end with _caucho_2, which closes the meta tag, so they differ only in the
        // URL prefix (_caucho_1 or _caucho_3).
        out.write(_caucho_2, 0, _caucho_2.length);
      } else { 
        out.write(_caucho_3, 0, _caucho_3.length);
        telExpr.print(out, elContext, true);
        out.write(_caucho_2, 0, _caucho_2.length);
      }
      // Closes the head and opens the tel: link; tel is then printed as the href, and again as the
      // link text after _caucho_5 closes the href.
      out.write(_caucho_4, 0, _caucho_4.length);
      telExpr.print(out, elContext, true);
      out.write(_caucho_5, 0, _caucho_5.length);
      telExpr.print(out, elContext, true);
      // Closes the tel: link and opens the wtai: link, which again shows tel as both target and
      // text.
      out.write(_caucho_6, 0, _caucho_6.length);
      telExpr.print(out, elContext, true);
      out.write(_caucho_5, 0, _caucho_5.length);
      telExpr.print(out, elContext, true);
      // Closes the dial section and opens the first footer link, whose query starts with esid.
      out.write(_caucho_7, 0, _caucho_7.length);
      esidExpr.print(out, elContext, true);
      // This fragment holds the "&amp;wver=" separator and is reused between esid and wver in
      // every footer link.
      out.write(_caucho_8, 0, _caucho_8.length);
      wverExpr.print(out, elContext, true);
      // Each of _caucho_9, _caucho_10 and _caucho_11 closes one footer link and opens the next, so
      // the esid, separator, wver run repeats four times.
      out.write(_caucho_9, 0, _caucho_9.length);
      esidExpr.print(out, elContext, true);
      out.write(_caucho_8, 0, _caucho_8.length);
      wverExpr.print(out, elContext, true);
      out.write(_caucho_10, 0, _caucho_10.length);
      esidExpr.print(out, elContext, true);
      out.write(_caucho_8, 0, _caucho_8.length);
      wverExpr.print(out, elContext, true);
      out.write(_caucho_11, 0, _caucho_11.length);
      esidExpr.print(out, elContext, true);
      out.write(_caucho_8, 0, _caucho_8.length);
      wverExpr.print(out, elContext, true);
      out.write(_caucho_12, 0, _caucho_12.length);
    } catch (Throwable e) {
      // Any Throwable, Errors included, goes to the page context's handler and is not rethrown
      // from here.
      pageContext.handlePageException(e);
    } finally {
      app.getJspApplicationContext().getPageManager().freePageContext(pageContext);
    }
  }

  /**
   * Holds Dependency objects filled by init(Path) and _caucho_addDepend and read by
   * _caucho_isModified.
   */
  private ArrayList _caucho_depends = new ArrayList();

  public ArrayList _caucho_getDependList()
  {
    return _caucho_depends;
  }

  public void _caucho_addDepend(PersistentDependency depend)
  {
    // The dependency is recorded in the superclass and also in the local list, because
    // _caucho_isModified only scans the local one.
    super._caucho_addDepend(depend);

    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }

  public boolean _caucho_isModified()
  {
    if (isDead)
      return true;

    // A fixed id compared with the running server's id; any mismatch marks the page stale whatever
    // the files say.
    if (com.caucho.server.util.CauchoSystem.getVersionId() != 7170261747151080670L)
      return true;

    // Returns at the first modified dependency, so scan order changes only how soon it stops, not
    // the result.
    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      Dependency depend = (Dependency) _caucho_depends.get(i);

      if (depend.isModified())
        return true;
    }

    return false;
  }

  public long _caucho_lastModified()
  {
    return 0;
  }

  public java.util.HashMap<String,java.lang.reflect.Method> _caucho_getFunctionMap()
  {
    return functionMap;
  }

  public void init(ServletConfig config)
    throws ServletException
  {
    // The cast assumes the servlet context is a Resin WebApp; any other context throws
    // ClassCastException before super.init runs.
    WebApp webApp = (WebApp) config.getServletContext();

    super.init(config);

    webApp.getJspApplicationContext().getTaglibManager();
    com.caucho.jsp.PageContextImpl pageContext =
    new com.caucho.jsp.PageContextImpl(webApp, this);

    // The expressions are stored in static fields, so _jspService depends on this init having run
    // first; until then they are null.
    telExpr = com.caucho.jsp.JspUtil.createExpr(pageContext.getELContext(),
                                                           "${tel}");
    esidExpr = com.caucho.jsp.JspUtil.createExpr(pageContext.getELContext(),
                                                           "${esid}");
    wverExpr = com.caucho.jsp.JspUtil.createExpr(pageContext.getELContext(),
                                                           "${wver}");
  }

  public void destroy()
  {
    // Marks the page so _caucho_isModified reports it stale after shutdown.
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
    // Registers the page's source path under appDir as a dependency, together with a fixed check
    // value.
    depend = new Depend(appDir.lookup("telpage/c.jsp"), -7689666053967156300L, false);
    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }

  /**
   * Shared by every instance and reassigned each time init(ServletConfig) runs.
   */
  private static com.caucho.el.Expr telExpr;
  private static com.caucho.el.Expr esidExpr;
  private static com.caucho.el.Expr wverExpr;

  private static final char []_caucho_8;

  private static final char []_caucho_12;

  private static final char []_caucho_11;

  private static final char []_caucho_2;

  private static final char []_caucho_4;

  private static final char []_caucho_1;

  private static final char []_caucho_7;

  private static final char []_caucho_9;

  private static final char []_caucho_3;

  private static final char []_caucho_10;

  private static final char []_caucho_5;

  private static final char []_caucho_6;

  private static final char []_caucho_0;

  static {
    // The fragments are assigned in an arbitrary order; only _jspService fixes the order in which
    // they are written.
    _caucho_7 = "</a>\r\n\t\t</p>\r\n\t\t<a href=\"http://wap.search.example/?esid=".toCharArray();
    _caucho_12 = "\">search.example</a>\r\n\t</div>\r\n</body>\r\n</html>\r\n".toCharArray();
    _caucho_5 = "\">".toCharArray();
    _caucho_9 = "\">示例首页</a>\r\n\t\t-<a\thref=\"http://wz.search.example/?esid=".toCharArray();
    _caucho_1 = "\r\n\t<meta http-equiv=\"refresh\" content=\"1; url=tel:".toCharArray();
    _caucho_11 = "\">客服</a>\r\n\t\t<br />\r\n\t\t<br />© 2012<a href=\"http://w.search.example/?esid=".toCharArray();
    _caucho_2 = "\" />\r\n".toCharArray();
    _caucho_0 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n\r\n\r\n<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"DTD/xhtml1-strict.dtd\">\r\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n<head>\r\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n".toCharArray();
    _caucho_10 = "\">网址</a>\r\n\t\t-<a\thref=\"http://cs.search.example/cs/online.e?esid=".toCharArray();
    _caucho_3 = "\r\n\t<meta http-equiv=\"refresh\" content=\"1; url=wtai://wp/mc;".toCharArray();
    // Written four times, once inside each footer link.
    _caucho_8 = "&amp;wver=".toCharArray();
    _caucho_6 = "</a><br /><br />\r\n\t\t\tandroid机型请点此拨打：<a href=\"wtai://wp/mc;".toCharArray();
    _caucho_4 = "\r\n\t\r\n\t<title>电话拨打.</title>\r\n</head>\r\n<body>\r\n\t<div style=\"font-size: medium;\">\r\n\t\t<p>iphone(iOS)机型请点此拨打：<a href=\"tel:".toCharArray();
  }
}
