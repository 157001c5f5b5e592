/*
 * Accepts telephone charge reports from whitelisted callers and stores them in ChargeDataCache. A
 * request with innermethod "printall" from a whitelisted address gets every whitelisted IP, one
 * per line. Otherwise all nine parameters must be present, the socket address must be a key of
 * TelChargeInfo.WhiteipList and url must be a key of TelChargeInfo.adList. Only then is a record
 * built by TelChargeInfo.valueOf, counted and cached. Every rejection is logged and returns with
 * no body.
 */
package com.fennelin.ecom.cif.income;

import com.fennelin.ecom.cif.ChargeInfo;
import com.fennelin.ecom.cif.Statistics;
import com.fennelin.ecom.cif.TelChargeInfo;
import com.fennelin.ecom.cif.data.ChargeDataCache;
import com.fennelin.ecom.cif.util.LogUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

/**
 * 中转服务器的 支持多IP同时访问
 */
public class TelChargeServlet extends HttpServlet {
    private static final long serialVersionUID = -2724411537219597949L;

    private Logger errLog = LogUtils.getErrorLogger();

    /**
     * <br>
     * 
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException

    {

        String method = request.getParameter("innermethod");

        // Any innermethod other than "printall" falls through to the normal charge path.
        if (method != null) {
            if ("printall".equals(method)) {// 输出全部白名单IP
                // The whitelist is checked against the socket address, not forwarded headers.
                if (!TelChargeInfo.WhiteipList.containsKey(request.getRemoteAddr())) {
                    errLog.error("非法请求!..." + request.getRemoteAddr() + "...");
                    return;
                }
                PrintWriter out = null;
                try {
                    out = response.getWriter();
                    for (String s : TelChargeInfo.WhiteipList.keySet()) {
                        out.print(s + "\n");
                    }
                } catch (Exception e) {
                    return;
                } finally {
                    out.flush();
                    out.close();
                }
                return;
            }

        }

        String sid = request.getParameter("sid");
        String esid = request.getParameter("esid");
        String uid = request.getParameter("uid");
        String url = request.getParameter("url");
        String q = request.getParameter("q");
        String p = request.getParameter("p");
        String pos = request.getParameter("pos");
        String tel = request.getParameter("tel");
        String ip = request.getParameter("ip");

        // Each parameter must be non-null; empty strings still pass.
        if (sid == null || esid == null || uid == null || url == null
                || q == null || p == null || pos == null || tel == null || ip == null) {// 其中之一为空
            errLog.error("参数缺失...");
            return;
        } else {
            String realIp = request.getRemoteAddr();
            // The ip parameter is passed to valueOf, but the whitelist test uses the socket
            // address.
            if (!TelChargeInfo.WhiteipList.containsKey(realIp)) {
                errLog.error("非法请求!..." + realIp + "...");
                return;
            }
            if (url != null && TelChargeInfo.adList.containsKey(url)) {
                // The request is counted only after both the whitelist and ad-list checks pass.
                Statistics.incrementReceiveRequestCount();
                ChargeInfo tinfo = TelChargeInfo.valueOf(sid, esid, uid, url, q, p, pos, tel, ip);
                ChargeDataCache.put(tinfo);
            } else {// 您的广告还没有申请..或者不存在，请检查你的参数

                errLog.error("非法请求!..." + url + "校验错误...");
                return;
            }
        }
    }

    /**
     * <br>
     * 
     * @param request
     * @param response
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) {
        // ServletException and IOException are logged with an empty message; other runtime
        // exceptions reach the container.
        try {
            processRequest(request, response);
        } catch (ServletException ex) {
            errLog.error("", ex);
        } catch (IOException ex) {
            errLog.error("", ex);
        }
    }

    /**
     * <br>
     * 
     * @param request
     * @param response
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) {
        try {
            processRequest(request, response);
        } catch (ServletException ex) {
            errLog.error("", ex);
        } catch (IOException ex) {
            errLog.error("", ex);
        }
    }
}
