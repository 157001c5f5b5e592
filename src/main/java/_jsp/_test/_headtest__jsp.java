/*
 * Renders a WML test card that echoes the request parameter a, the current server time and every
 * request header, then the response Content-Type, and mirrors the header lines to standard output.
 * _jspService borrows a pooled page context, writes the static char arrays around the dynamic
 * parts in a fixed order, and returns the context in finally. The container drives the rest:
 * init(Path) registers the page source as a dependency, destroy sets the dead flag, and
 * _caucho_isModified checks both before the dependency list.
 */
package _jsp._test;

public class _headtest__jsp extends com.caucho.jsp.JavaPage
{
  private static final java.util.HashMap<String,java.lang.reflect.Method> _jsp_functionMap = new java.util.HashMap<String,java.lang.reflect.Method>();
  /**
   * Set by destroy; once true, _caucho_isModified answers true whatever the dependencies say.
   */
  private boolean _caucho_isDead;
  public void _jspService(javax.servlet.http.HttpServletRequest request,
                          javax.servlet.http.HttpServletResponse response)
    throws java.io.IOException, javax.servlet.ServletException
  {
    javax.servlet.http.HttpSession session = request.getSession(true);
    com.caucho.server.webapp.WebApp _jsp_application = _caucho_getApplication();
    com.caucho.server.webapp.WebApp application = _jsp_application;
    // The context comes from the page manager with an 8192 buffer size and must go back through
    // freePageContext, which the finally block does on both the normal and the exception path.
    com.caucho.jsp.PageContextImpl pageContext = _jsp_application.getJspApplicationContext().getPageManager().allocatePageContext(this, _jsp_application, request, response, null, session, 8192, true, false);
    com.caucho.jsp.PageContextImpl _jsp_parentContext = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    final javax.el.ELContext _jsp_env = pageContext.getELContext();
    javax.servlet.ServletConfig config = getServletConfig();
    javax.servlet.Servlet page = this;
    javax.servlet.jsp.tagext.JspTag _jsp_parent_tag = null;

    // Content type and request encoding are set before any body write or getParameter call; the
    // servlet API ignores a request encoding set after parameters are read, so moving this later
    // would garble non-ASCII values of a.
    response.setContentType("text/vnd.wap.wml; charset=UTF-8");
    request.setCharacterEncoding("UTF-8");


    try {
      out.write(prologText, 0, prologText.length);
      
		java.util.Date timeNow=new java.util.Date();

		// setDateHeader takes milliseconds, so the seconds constant is multiplied by 1000; Expires
		// lands one billion milliseconds, about 11.6 days, after timeNow, while Cache-Control
		// allows 200 seconds.
		response.setDateHeader("Last-Modified", 1248900000L * 1000);
		response.setDateHeader("Expires", timeNow.getTime()+1000000000);
		response.setHeader("Cache-Control", "max-age=200");
		response.setHeader("Pragma","Pragma");
		
		String timeA = request.getParameter("a");
    
      out.write(bodyStart, 0, bodyStart.length);
      // escapeXml returns null for a missing parameter and string concatenation prints that as the
      // text null, so a request without a shows a:null.
      out.print("a:"+escapeXml(timeA));
      out.print("<br/>");
      out.print("time 12:"+timeNow.toString());
      
      System.out.println("load 222:"+timeNow.toString());
      
      out.write(requestHeaderIntro, 0, requestHeaderIntro.length);
      
      
      System.out.println("request header:");
      java.util.Enumeration<?> requestHeaderNames = 
         request.getHeaderNames();
      // Each header name is printed once with getHeader's value, which for a repeated header is
      // only its first occurrence; names and values are escaped because the client chooses them.
      while(requestHeaderNames.hasMoreElements()){
    	  StringBuffer sb=new StringBuffer();
      	String nameNow=String.valueOf(requestHeaderNames.nextElement());
      	
      	out.print(escapeXml(nameNow)); 
      	out.print(":"); 
      	out.print(escapeXml(request.getHeader(nameNow))); 
      	out.println("<br/>");
      	
      	// The same pair is built again without escaping, for the console log only.
      	sb.append(nameNow).append(":").append(request.getHeader(nameNow));
      	
      	System.out.println(sb.toString());
      }
      
      System.out.println("=== end ===");
      
      out.write(responseHeaderIntro, 0, responseHeaderIntro.length);
      
      System.out.println("response header:");
      
      // Only Content-Type is reported; getContentType reflects the setContentType call at the
      // start of the method, charset included.
      StringBuffer sb=new StringBuffer();
      String nameNow="Content-Type";
      	
      out.print(nameNow); 
  	  out.print(":"); 
  	  out.print(response.getContentType());
  	  out.println("<br/>");
      	
      sb.append(nameNow).append(":").append(response.getContentType());
      
      System.out.println(sb.toString());
      
      System.out.println("=== end ===");
      
      out.write(footerText, 0, footerText.length);
    } catch (Throwable e) {
      pageContext.handlePageException(e);
    } finally {
      _jsp_application.getJspApplicationContext().getPageManager().freePageContext(pageContext);
    }
  }
  /**
   * Escapes the five XML-special characters, so a<b&'c' becomes a&lt;b&amp;&#39;c&#39;. Null in
   * gives null out. The builder capacity is only a starting size.
   */
  private static String escapeXml(String s)
  {
    if (s == null)
      return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
      case '&': sb.append("&amp;"); break;
      case '<': sb.append("&lt;"); break;
      case '>': sb.append("&gt;"); break;
      case '"': sb.append("&quot;"); break;
      case '\'': sb.append("&#39;"); break;
      default: sb.append(c);
      }
    }
    return sb.toString();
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
   * Tells the container to reload when the page is dead, when the runtime's version id differs
   * from the stored constant, or when any registered dependency changed; an empty list with a
   * matching version gives false.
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
      // The flag is set before super.destroy, so any later _caucho_isModified call forces a
      // reload.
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
    // Registers the page's source file under appDir, so editing it makes _caucho_isModified return
    // true.
    depend = new com.caucho.vfs.Depend(appDir.lookup("test/headtest.jsp"), 2707369637405340042L, false);
    com.caucho.jsp.JavaPage.addDepend(_caucho_depends, depend);
  }
  
  /**
   * Static text is kept as char arrays that _jspService writes with out.write, with no per-request
   * string building.
   */
  private static final char []prologText = 
    "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">\r\n\r\n".toCharArray();
  private static final char []requestHeaderIntro = 
    "\r\n<br/><br/>\r\nrequest header:<br/>\r\n".toCharArray();
  private static final char []bodyStart = 
    "\r\n<wml>\r\n<card>\r\n<p>\r\ntest!!!\r\n".toCharArray();
  private static final char []footerText = 
    "\r\n\r\n</p>\r\n</card>\r\n</wml>".toCharArray();
  private static final char []responseHeaderIntro = 
    "\r\n=== end ===<br/>\r\n\r\n<br/>\r\n<br/>\r\nresponse header:<br/>\r\n".toCharArray();
}
