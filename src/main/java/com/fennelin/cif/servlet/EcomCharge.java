/*
 * Handles one click request. It counts the request and decodes the "url" parameter through
 * JiaMiObj. It writes one tab-separated record of the decoded fields through the shared
 * TimeRollFile2, then sends the user on by click type: either a redirect to the decoded address or
 * a forward to /ts. A missing or undecodable parameter ends in a redirect to ERR_URL. The counter,
 * writer and clock are static and shared by all requests, and InitServlet must have started the
 * clock before the first request.
 */
package com.fennelin.cif.servlet;

import com.fennelin.cif.obj.JiaMiObj;
import com.fennelin.cif.utils.CommonTools;
import com.fennelin.cif.utils.LogWriter;
import com.fennelin.cif.utils.TimeRollFile2;
import com.fennelin.cif.utils.TimesCounter;
import com.fennelin.ec.utils.Consts;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 计费服务
 * 
 *
 */
public class EcomCharge extends HttpServlet{
	private static final long serialVersionUID = -8039765208583773285L;
	
	private static final Logger log = LogWriter.getEc();
	
	private static final String ERR_URL = "http://wap.portal.example"; 
	
	private static TimeRollFile2 TRF = TimeRollFile2.getInstance();
	
	private static TimesCounter TC = TimesCounter.getInstance();
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doPost(req,res);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		//计数
		TC.addRecv();
		
		// Guards TC.addError so a request is counted as an error at most once, even when parsing,
		// writing and the click type all fail.
		boolean bError = false;
		
		int version = 0;
		String sid = null;
		int clickType = 0;
		int index = 0;
		String clickUrl = ERR_URL;
		int userId = 0;
		int planId = 0;
		int unitId = 0;
		int winfoId = 0;
		int ideaId = 0;
		int price = 0;
		int wordId = 0;
		String tel = null;
		String wver = req.getParameter("wver");
		String esid = req.getParameter("esid");
		// Read once at the start so the whole request uses one clock value. It comes from
		// InitServlet's TimeThread, which must already be running.
		long savetime = InitServlet.getTimeNow();
		
		int check_sum = 0;
		long clicktime = 0;
		int cmatch = 0;
		int wmatch = 0;
		int bid = 0;
		long ip = 0;
			
		long qid_0 = 0;
		long qid_1 = 0;
		String name="";
		byte feeType = 0;
		
		//****************************************
		//获取计费串
		String url = req.getParameter("url");
		JiaMiObj jmo = null;
		// An absent or empty parameter redirects without calling TC.addError, so it shows only in
		// the received count.
		if(url==null || "".equals(url)){
			log.error("empty url parameter:"+url);
			res.sendRedirect(ERR_URL);
			return;
		}else{
			try{
				StringBuilder sbLog=new StringBuilder();
				// If construction throws, the error is counted in the catch and jmo stays null,
				// which the next block turns into a redirect.
				jmo = new JiaMiObj(url);
				sbLog.append("jmo:");
				sbLog.append(jmo);
				sbLog.append(", savetime:");
				sbLog.append(savetime);
				sbLog.append(", ");
				sbLog.append("(");
				sbLog.append(url);
				sbLog.append(")");
				log.info(sbLog.toString());
			}catch(Exception e){
				if(!bError){ TC.addError(); bError = true;}
				jmo = null;
				log.error("Parse ERROR:"+url,e);
			}
		}
		//****************************************
		
		if(jmo==null){
			// When jmo is null the exception has already been counted, and the flag stops a second
			// increment.
			if(!bError){ TC.addError(); bError = true;}
			log.error("ERROR parse url:"+url);
			res.sendRedirect(ERR_URL);
			return;
		}else{
			version = jmo.getBase().getVersion();
			sid = jmo.getEnc().getSid();
			clickType = jmo.getBase().getClick_type();
			index = jmo.getBase().getIndex();
			clickUrl = jmo.getEnc().getUrl();
			clickUrl = CommonTools.completeURL(clickUrl);
			userId = jmo.getBase().getUserid();
			planId = jmo.getBase().getPlanid();
			unitId = jmo.getBase().getUnitid();
			winfoId = jmo.getBase().getWinfoid();
			ideaId = jmo.getBase().getIdeaid();
			price = jmo.getBase().getPrice();
			wordId = jmo.getBase().getWordid();
			tel = jmo.getEnc().getTel();
			esid = jmo.getEnc().getEsid();
			wver = jmo.getEnc().getWver();
			
			check_sum = jmo.getBase().getCheck_sum();
			clicktime = CommonTools.sigIntToLong(jmo.getBase().getTime());
			cmatch = jmo.getBase().getCmatch();
			wmatch = jmo.getBase().getWmatch();
			bid = jmo.getBase().getBid();
			ip = jmo.getBase().getIp();
			
			qid_0 = jmo.getBase().getQid_0();
			qid_1 = jmo.getBase().getQid_1();
			
			name = jmo.getEnc().getName();
			feeType = jmo.getBase().getFeeType();
			
			//****************************************
			//记录计费日志
			//如果version=100 =>无线网盟
			String data = genClickData(version,sid,clickType,index,clickUrl,
					userId,planId,unitId,winfoId,ideaId,price,wver,tel,savetime,
					wordId,check_sum,clicktime,cmatch,wmatch,bid,ip,qid_0,qid_1,name, feeType);
			
			// Null comes back only when building the record threw. The error is counted, but the
			// user is still sent on, so a lost record never blocks the click.
			if(data==null || "".equals(data)){
				if(!bError){ TC.addError(); bError = true;}
				
			}else{
				try{
					TRF.writeLine(data);
				}catch(Exception e){
					// A failed write is counted and logged, and the response carries on as normal.
					if(!bError){ TC.addError(); bError = true;}
					log.error("Write ERROR:",e);
				}
			}
			//****************************************
			
				
			//****************************************
			//处理跳转: 类型1和4直接跳转, 类型2转到电话页面
			if(clickType==Consts.AD_TYPE_URL || clickType==Consts.AD_TYPE_CHAPTER){
				res.sendRedirect(clickUrl);
			}else if(clickType==Consts.AD_TYPE_TELEPHONE){
				// Passed as request attributes rather than parameters so they travel with the
				// forward to /ts.
				req.setAttribute("tel", tel);
				req.setAttribute("esid", esid);
				req.setAttribute("wver", wver);
				
				ServletContext sc = getServletContext();
				RequestDispatcher dispatcher = sc.getRequestDispatcher("/ts");
				dispatcher.forward(req, res);
				
			}else{
				// By this point the record has already been written, even though this click type
				// gets no destination.
				if(!bError){ TC.addError(); bError = true;}
				log.error("click_type error:"+clickType+", pURL:"+url);
				
				res.sendRedirect(ERR_URL);
			}
			//****************************************
		}
	}
	
	
	/**
	 * 由明文生成log字串
	 */
	private static String genClickData(int version,String sid,int type,int index,String url,
			int userid,int planid,int unitid,int winfoid,int idearid,int price,
			String wver,String telephone,long savetime,
			int wordid,int check_sum,long time,int cmatch, int wmatch,int bid, long ip, long qid_0,long qid_1,String name,
			byte feeType){
		// Columns in order are version, sid, index, type, userid, planid, unitid, wordid, winfoid,
		// idearid, bid, price, cmatch, wmatch, ip, name, url, telephone, qid_0, qid_1, time and
		// savetime, 22 in all. feeType is added as a 23rd when version equals
		// Consts.FEE_VERSION_100. Values go in unescaped and a null string prints as "null", so
		// readers split on tab and rely on position.
		String sRet = null;
		try{
		
			final  char div = '\t';
			
			StringBuilder sb=new StringBuilder();
			
			sb.append(version);
			sb.append(div);
			
			//发送数据源
			sb.append(sid);
			sb.append(div);
			
			sb.append(index);
			sb.append(div);
			
			//----------------------
			sb.append(type);
			sb.append(div);
			
			sb.append(userid);
			sb.append(div);
			
			sb.append(planid);
			sb.append(div);
			
			sb.append(unitid);
			sb.append(div);
			
			sb.append(wordid);
			sb.append(div);
			
			sb.append(winfoid);
			sb.append(div);
			
			sb.append(idearid);
			sb.append(div);
			
			sb.append(bid);
			sb.append(div);
			
			sb.append(price);
			sb.append(div);
			
			sb.append(cmatch);
			sb.append(div);
			
			sb.append(wmatch);
			sb.append(div);
			
			sb.append(ip);
			sb.append(div);
			
			sb.append(name);
			sb.append(div);
			
			//----------------------
			
			sb.append(url);
			sb.append(div);
			
			sb.append(telephone);
			sb.append(div);
			
			sb.append(qid_0);
			sb.append(div);
			
			sb.append(qid_1);
			sb.append(div);
			
			//点击时间,long型
			sb.append(time);
			sb.append(div);
			
			sb.append(savetime);
			
			//-----------
			//增加无线网盟类型
			if(version==Consts.FEE_VERSION_100){
				// The tab is written only together with feeType, so lines of other versions end at
				// savetime with no trailing tab.
				sb.append(div);
				sb.append(feeType);
			}
			//-----------
			
			sRet=sb.toString();
		}catch(Exception e){
			// The exception is logged and null is returned, which doPost counts as an error.
			log.error("genClickLog ERROR:",e);
		}
		
		return sRet;
	}
	
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		
		// Calls InitServlet.getTimeNow, so InitServlet must be initialised before this servlet.
		log.info("Current timeSec:"+InitServlet.getTimeNow());
	}

	@Override
	public void destroy() {
		super.destroy();
	}
}
