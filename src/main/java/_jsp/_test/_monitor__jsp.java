/*
 * Prints a status readout of the shared counter from TimesCounter.getInstance: received count,
 * error count and success rate, one line each. Passing clean=true resets the counter after the
 * values are printed, so that response still shows the figures from before the reset. The
 * lifecycle methods follow the same pattern as the other page classes: init(Path) registers the
 * source file, destroy marks the page dead, and _caucho_isModified treats either as a reason to
 * reload.
 */
package _jsp._test;

public class _monitor__jsp extends com.caucho.jsp.JavaPage
{
  private static final java.util.HashMap<String,java.lang.reflect.Method> _jsp_functionMap = new java.util.HashMap<String,java.lang.reflect.Method>();
  private boolean _caucho_isDead;
  public void _jspService(javax.servlet.http.HttpServletRequest request,
                          javax.servlet.http.HttpServletResponse response)
    throws java.io.IOException, javax.servlet.ServletException
  {
    javax.servlet.http.HttpSession session = request.getSession(true);
    com.caucho.server.webapp.WebApp _jsp_application = _caucho_getApplication();
    com.caucho.server.webapp.WebApp application = _jsp_application;
    // Pooled context; the finally block must free it however the body ends.
    com.caucho.jsp.PageContextImpl pageContext = _jsp_application.getJspApplicationContext().getPageManager().allocatePageContext(this, _jsp_application, request, response, null, session, 8192, true, false);
    com.caucho.jsp.PageContextImpl _jsp_parentContext = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    final javax.el.ELContext _jsp_env = pageContext.getELContext();
    javax.servlet.ServletConfig config = getServletConfig();
    javax.servlet.Servlet page = this;
    javax.servlet.jsp.tagext.JspTag _jsp_parent_tag = null;

    response.setContentType("text/html; charset=UTF-8");
    // The request encoding is set before getParameter reads clean, as the servlet API requires.
    request.setCharacterEncoding("UTF-8");


    try {
      String clean=request.getParameter("clean");
      
      com.fennelin.cif.utils.TimesCounter result=com.fennelin.cif.utils.TimesCounter.getInstance();

      out.print("cif_recv:"+result.getCifRecv()+"\n");
      out.print("cif_error:"+result.getCifError()+"\n");
      out.print("ok_rate:"+result.getSuccessRate()+"\n");
      
      // Only the exact lowercase string true triggers the reset; True, 1 or a missing parameter
      // leave the counter untouched.
      if("true".equals(clean)){
    	  result.clean();
      }
      
      out.write(newline, 0, newline.length);
    } catch (Throwable e) {
      pageContext.handlePageException(e);
    } finally {
      _jsp_application.getJspApplicationContext().getPageManager().freePageContext(pageContext);
    }
  }
  private java.util.ArrayList _caucho_depends = new java.util.ArrayList();

  public java.util.ArrayList _caucho_getDependList()
  {
    return _caucho_depends;
  }

  public void _caucho_addDepend(com.caucho.vfs.PersistentDependency depend)
  {
    super._caucho_addDepend(depend);
    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }

  /**
   * True when the page is dead, the runtime version id differs from the stored constant, or any
   * dependency in the list changed; otherwise false.
   */
  public boolean _caucho_isModified()
  {
    if (_caucho_isDead)
      return true;

    if (com.caucho.server.util.CauchoSystem.getVersionId() != 7170261747151080670L)
      return true;

    for (int i = _caucho_depends.size() - 1; i >= 0; i--) {
      com.caucho.vfs.Dependency depend;
      depend = (com.caucho.vfs.Dependency) _caucho_depends.get(i);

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
    return _jsp_functionMap;
  }

  public void init(javax.servlet.ServletConfig config)
    throws javax.servlet.ServletException
  {
    com.caucho.server.webapp.WebApp webApp
      = (com.caucho.server.webapp.WebApp) config.getServletContext();
    super.init(config);

    com.caucho.jsp.TaglibManager manager = webApp.getJspApplicationContext().getTaglibManager();
    com.caucho.jsp.PageContextImpl pageContext = new com.caucho.jsp.PageContextImpl(webApp, this);

  }

  public void destroy()

  {
      // Flag first, then super.destroy, so reload checks after this point report true.
      _caucho_isDead = true;
      super.destroy();
  }

  public void init(com.caucho.vfs.Path appDir)
    throws javax.servlet.ServletException
  {
    com.caucho.vfs.Path resinHome = com.caucho.server.util.CauchoSystem.getResinHome();
    com.caucho.vfs.MergePath mergePath = new com.caucho.vfs.MergePath();
    mergePath.addMergePath(appDir);
    mergePath.addMergePath(resinHome);
    com.caucho.loader.DynamicClassLoader loader;
    loader = (com.caucho.loader.DynamicClassLoader) getClass().getClassLoader();
    mergePath.addClassPath(loader.getResourcePathSpecificFirst());

    com.caucho.vfs.Depend depend;
    // Ties reloads to changes in test/monitor.jsp under appDir.
    depend = new com.caucho.vfs.Depend(appDir.lookup("test/monitor.jsp"), -5009060829910556538L, false);
    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }
  
  private static final char []newline = 
    "\r\n".toCharArray();
}
