/*
 * Chooses and forwards to a telephone page for a forwarded click. The "wver" request attribute
 * selects s.jsp, c.jsp or t.jsp under /telpage, with c.jsp as the default for any other value. A
 * User-Agent containing "iphone" in any letter case adds the attribute apple=1. The raw User-Agent
 * is passed on as "UA" before forwarding.
 */
package com.fennelin.cif.servlet;

import com.fennelin.ec.utils.Consts;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TelServlet extends HttpServlet{
	private static final long serialVersionUID = 4898851772955405808L;
	
	public static final String IPHONE_KEY = "apple";
	public static final String IPHONE_VALUE = "1";
	
	//主要处理苹果手机
	private static final String UA_IPHONE="iphone";
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	@Override
	public void destroy() {
		super.destroy();
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doPost(req,res);
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		//User Agent
		String userAgent = req.getHeader("User-Agent");
		
		String wver = null;
		// Read as an attribute, so it is set only when another servlet forwarded here; a direct
		// request gets null and ends up on c.jsp.
		Object obj = req.getAttribute("wver");
		if(obj!=null){
			wver = obj.toString();
		}
		
		//根据不同的控件风格，跳转到不同文件
		String telPage=null;
		if(Consts.WVER_SIMPLE.equals(wver)){
			telPage="/telpage/s.jsp";
		}else if(Consts.WVER_COLOR.equals(wver)){
			telPage="/telpage/c.jsp";
		}else if(Consts.WVER_TOUCH.equals(wver)){
			telPage="/telpage/t.jsp";
		}else{
			telPage="/telpage/c.jsp";
		}

		//默认设置为非苹果手机
		boolean bApple=false;
		// A missing or empty header counts as not an iPhone.
		if(userAgent!=null && !"".equals(userAgent)){
			bApple = adapt_iPhone(userAgent); 
		}
		
		req.setAttribute("UA", userAgent);
		if(bApple){
			// Set only on a match, so pages have to test whether the attribute is present.
			req.setAttribute(IPHONE_KEY, IPHONE_VALUE);
		}
		
	    ServletContext sc = getServletContext();
		RequestDispatcher dispatcher = sc.getRequestDispatcher(telPage);
		dispatcher.forward(req, res);
	}
	
	//为了适配IPHONE
	private boolean adapt_iPhone(String ua) {
		boolean bRet=false;

		// Lower-casing lets "iPhone" match anywhere in the string; for example "Mozilla/5.0
		// (iPhone; ...)" gives index 13, so the result is true.
		String tempUa = ua.toLowerCase();
		int index = tempUa.indexOf(UA_IPHONE); 
		
		if(index >= 0){
			bRet = true;
		}

		return bRet;
	}
}
