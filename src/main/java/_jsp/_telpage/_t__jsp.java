package _jsp._telpage;

import com.caucho.jsp.PageContextImpl;
import com.caucho.server.webapp.WebApp;
import com.caucho.vfs.Depend;
import com.caucho.vfs.Dependency;
import com.caucho.vfs.Path;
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

public class _t__jsp extends com.caucho.jsp.JavaPage
{
  /**
   * Nothing in this class puts entries here; _caucho_getFunctionMap hands out this one static map
   * shared by all instances.
   */
  private static final HashMap<String,Method> _jsp_functionMap = new HashMap<String,Method>();
  /**
   * Set by destroy and never cleared; once true, _caucho_isModified returns true on every call.
   */
  private boolean _caucho_isDead;
  
  public void
  _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    // Passing true creates a session when the request has none, so a first-time visitor leaves one
    // behind; it is handed to the page context below.
    HttpSession session = request.getSession(true);
    WebApp _caucho_app = _caucho_getApplication();
    // Takes a page context from the page manager with an 8192-char buffer. It must go back through
    // freePageContext, and the finally block does that even when rendering throws.
    PageContextImpl pageContext = _caucho_app.getJspApplicationContext().getPageManager().allocatePageContext(this, _caucho_app, request, response, null, session, 8192, true, false);
    final javax.servlet.jsp.JspWriter out = pageContext.getOut();
    final javax.el.ELContext elContext = pageContext.getELContext();
    final javax.servlet.ServletConfig config = getServletConfig();
    final _t__jsp page = this;
    // Set before anything is written to out, so the charset is in place before the buffered body
    // is sent.
    response.setContentType("text/html; charset=UTF-8");

    request.setCharacterEncoding("UTF-8");

    try {
      out.write(_jsp_string0, 0, _jsp_string0.length);
      // "apple" = 1 refreshes to a tel: link, otherwise to a WTAI dial link
      if ("1".equals(String.valueOf(request.getAttribute("apple")))) {
        // apple is read with getAttribute, not getParameter, so whatever forwards here must set
        // it. String.valueOf turns a missing attribute into the text null, which, like 0 or true,
        // falls to the wtai branch.
        out.write(_jsp_string1, 0, _jsp_string1.length);
        _caucho_expr_0.print(out, elContext, true);
        out.write(_jsp_string2, 0, _jsp_string2.length);
      }
      else {
        out.write(_jsp_string3, 0, _jsp_string3.length);
        _caucho_expr_0.print(out, elContext, true);
        out.write(_jsp_string2, 0, _jsp_string2.length);
      }
      // Both dial links follow whichever refresh was chosen, and each prints ${tel} twice: once in
      // href and once as link text. With tel 12345 the first becomes <a
      // href="tel:12345">12345</a>.
      out.write(_jsp_string4, 0, _jsp_string4.length);
      _caucho_expr_0.print(out, elContext, true);
      out.write(_jsp_string5, 0, _jsp_string5.length);
      _caucho_expr_0.print(out, elContext, true);
      out.write(_jsp_string6, 0, _jsp_string6.length);
      _caucho_expr_0.print(out, elContext, true);
      out.write(_jsp_string5, 0, _jsp_string5.length);
      _caucho_expr_0.print(out, elContext, true);
      // The four portal links share the pattern ?esid=${esid}&amp;wver=${wver} and differ only in
      // the fixed text between them; &amp; is the escaped ampersand XHTML needs inside an
      // attribute.
      out.write(_jsp_string7, 0, _jsp_string7.length);
      _caucho_expr_1.print(out, elContext, true);
      out.write(_jsp_string8, 0, _jsp_string8.length);
      _caucho_expr_2.print(out, elContext, true);
      out.write(_jsp_string9, 0, _jsp_string9.length);
      _caucho_expr_1.print(out, elContext, true);
      out.write(_jsp_string8, 0, _jsp_string8.length);
      _caucho_expr_2.print(out, elContext, true);
      out.write(_jsp_string10, 0, _jsp_string10.length);
      _caucho_expr_1.print(out, elContext, true);
      out.write(_jsp_string8, 0, _jsp_string8.length);
      _caucho_expr_2.print(out, elContext, true);
      out.write(_jsp_string11, 0, _jsp_string11.length);
      _caucho_expr_1.print(out, elContext, true);
      out.write(_jsp_string8, 0, _jsp_string8.length);
      _caucho_expr_2.print(out, elContext, true);
      out.write(_jsp_string12, 0, _jsp_string12.length);
    } catch (Throwable e) {
      // Any Throwable, Errors included, goes to the page context's exception handling instead of
      // propagating out of _jspService.
      pageContext.handlePageException(e);
    } finally {
      // Runs after success or failure, so the pooled context is always returned.
      _caucho_app.getJspApplicationContext().getPageManager().freePageContext(pageContext);
    }
  }

  /**
   * Dependencies consulted by _caucho_isModified. They are filled by init(Path) and
   * _caucho_addDepend, and entries are cast to Dependency when read.
   */
  private ArrayList _caucho_depends = new ArrayList();

  /**
   * Static, so they are shared by every instance and reassigned on each init(ServletConfig).
   * _jspService uses them without null checks, so init must run before the first request.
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
    super._caucho_addDepend(depend);
    // The dependency is recorded both in the superclass and in the local list, so this class's own
    // isModified loop sees it too.
    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }

  public boolean _caucho_isModified()
  {
    // Checks run from cheapest to most costly: a destroyed page, then a server version id that
    // differs from the constant held here, then each dependency. The first hit returns true.
    if (_caucho_isDead)
      return true;

    if (com.caucho.server.util.CauchoSystem.getVersionId() != 7170261747151080670L)
      return true;

    // Walks from the end; the order does not change the result, because any modified entry returns
    // true.
    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      Dependency depend = (Dependency) _caucho_depends.get(i);

      if (depend.isModified())
        return true;
    }

    return false;
  }

  public long _caucho_lastModified()
  {
    // Always 0, so this page reports no last-modified time.
    return 0;
  }

  public HashMap<String,Method> _caucho_getFunctionMap()
  {
    return _jsp_functionMap;
  }

  public void init(ServletConfig config)
    throws ServletException
  {
    // Throws ClassCastException if the servlet context is not a WebApp.
    WebApp webApp = (WebApp) config.getServletContext();
    super.init(config);
    webApp.getJspApplicationContext().getTaglibManager();
    // A page context used only to obtain an ELContext for parsing. The expressions are evaluated
    // later against each request's own ELContext.
    PageContextImpl pageContext = new PageContextImpl(webApp, this);
    _caucho_expr_0 = com.caucho.jsp.JspUtil.createExpr(pageContext.getELContext(), "${tel}");
    _caucho_expr_1 = com.caucho.jsp.JspUtil.createExpr(pageContext.getELContext(), "${esid}");
    _caucho_expr_2 = com.caucho.jsp.JspUtil.createExpr(pageContext.getELContext(), "${wver}");
  }

  public void destroy()
  {
      // Flag set first, so the page already counts as modified while the superclass tears down.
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
    // Tracks telpage/t.jsp under the app directory, so editing that file makes _caucho_isModified
    // return true. The long value and the false flag are passed to Depend as given.
    depend = new Depend(appDir.lookup("telpage/t.jsp"), -3547857758841052508L, false);
    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }

  private static final char []_jsp_string7;
  private static final char []_jsp_string12;
  private static final char []_jsp_string5;
  private static final char []_jsp_string9;
  private static final char []_jsp_string1;
  private static final char []_jsp_string11;
  private static final char []_jsp_string2;
  private static final char []_jsp_string0;
  private static final char []_jsp_string4;
  private static final char []_jsp_string10;
  private static final char []_jsp_string3;
  private static final char []_jsp_string6;
  private static final char []_jsp_string8;

  static {
    // Fragments are turned into char arrays once, at class load, so each request writes them
    // without converting strings. Declaration order is irrelevant; _jspService fixes the output
    // order as 0, then 1 or 3, 2, 4, 5, 6, 5, 7, and then 8 through 12 around the esid and wver
    // values.
    _jsp_string7 = "</a>\r\n\t\t</p>\r\n\t\t<a href=\"http://wap.portal.example/?esid=".toCharArray();
    _jsp_string12 = "\">portal.example</a>\r\n\t</div>\r\n</body>\r\n</html>\r\n".toCharArray();
    _jsp_string5 = "\">".toCharArray();
    _jsp_string9 = "\">\u95e8\u6237\u9996\u9875</a>\r\n\t\t-<a\thref=\"http://wz.portal.example/?esid=".toCharArray();
    _jsp_string1 = "\r\n\t<meta http-equiv=\"refresh\" content=\"1; url=tel:".toCharArray();
    _jsp_string11 = "\">\u5ba2\u670d</a>\r\n\t\t<br />\r\n\t\t<br />\u00a9 2012<a href=\"http://w.portal.example/?esid=".toCharArray();
    _jsp_string2 = "\" />\r\n".toCharArray();
    _jsp_string0 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n\r\n\r\n<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"DTD/xhtml1-strict.dtd\">\r\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n<head>\r\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n".toCharArray();
    _jsp_string4 = "\r\n\r\n\t<title>\u7535\u8bdd\u62e8\u6253...</title>\r\n</head>\r\n<body>\r\n\t<div style=\"font-size: medium;\">\r\n\t\t<p>iphone(iOS)\u673a\u578b\u8bf7\u70b9\u6b64\u62e8\u6253\uff1a<a href=\"tel:".toCharArray();
    _jsp_string10 = "\">\u7f51\u5740</a>\r\n\t\t-<a\thref=\"http://cs.portal.example/cs/online.e?esid=".toCharArray();
    _jsp_string3 = "\r\n\t<meta http-equiv=\"refresh\" content=\"1; url=wtai://wp/mc;".toCharArray();
    _jsp_string6 = "</a><br /><br />\r\n\t\t\tandroid\u673a\u578b\u8bf7\u70b9\u6b64\u62e8\u6253\uff1a<a href=\"wtai://wp/mc;".toCharArray();
    _jsp_string8 = "&amp;wver=".toCharArray();
  }
}
