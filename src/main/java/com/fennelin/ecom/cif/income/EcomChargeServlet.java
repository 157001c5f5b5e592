/*
 * Receives an ad-click charge request, decodes the encrypted "url" parameter into a ChargeInfo,
 * adds request data (wap flag, muid/mmid, click IP) and stores the record in ChargeDataCache.
 * Offerwall and lock media types go through AntiValidator checks and answer with a body
 * ("true"/"false", "0", or a stat/mpay JSON) instead of being dispatched. Every other record is
 * cached and then dispatched by click type: click-charged types redirect to the target URL, tagged
 * with an es_statistics parameter for wap targets, and telephone clicks forward to "/ts" with
 * request attributes. doGet and doPost both delegate to processRequest and log any exception
 * instead of rethrowing it.
 */
package com.fennelin.ecom.cif.income;

import com.alibaba.fastjson.JSONObject;
import com.fennelin.enc.DecodeCIF;
import com.fennelin.ecom.cif.ChargeInfo;
import com.fennelin.ecom.cif.Constants;
import com.fennelin.ecom.cif.Statistics;
import com.fennelin.ecom.cif.data.ChargeDataCache;
import com.fennelin.ecom.cif.util.HttpUtils;
import com.fennelin.ecom.cif.util.LogUtils;
import com.fennelin.ecom.cif.util.IpUtils;
import com.fennelin.ecom.cif.validate.AntiValidator;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

/**
 * 商务数据接受服务
 */
public class EcomChargeServlet extends HttpServlet {

    /**
     * Separator between the fields of the es_statistics value built for wap targets.
     */
    private static final String SPLITTER = "|" ;
    /**
     * getRealIP treats this loopback value like a missing header, so it moves on to the next
     * source.
     */
    private final static String LOCAL_IP = "127.0.0.1" ;
    private Logger errLog = LogUtils.getErrorLogger() ;
    private Logger accLog = LogUtils.getAccessLogger() ;
    private Logger antiLog = LogUtils.getAntiLogger() ;// 计费防作弊方面的日志
    private final Set<String> BLACK_HEADERS = new HashSet<String>(100) ;
    /**
     * Exact target URLs flagged as on-wap without a host check; the static block sorts the list
     * because Collections.binarySearch in processRequest needs sorted order.
     */
    private static final List<String> WHITE_LIST = Arrays.asList("http://book.adportal.example/t/book_ad.m");//来源白名单

    static {
        Collections.sort(WHITE_LIST);
    }

    public EcomChargeServlet() {
        BLACK_HEADERS.add("Accept") ;
    }

    /**
     * True only for a non-empty host ending in ".onwap.mobi", for example "m.onwap.mobi"; a null
     * host from a URL without an authority part gives false.
     */
    private boolean isOnWapSite(String host) {

        if (host == null || host.isEmpty()) {
            return false;
        }

        return host.endsWith(".onwap.mobi");
    }

    /**
     * <br>
     * 
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String headers = "" ;
        // The header dump is built only when info logging is on; otherwise headers stays "" and
        // the error logs below carry no request context.
        if (accLog.isInfoEnabled()) {
            JSONObject data = new JSONObject(100) ;
            Enumeration<String> names = request.getHeaderNames() ;
            while (names.hasMoreElements()) {
                // With ignoreCase, regionMatches drops any header whose name starts with accept,
                // cache or connection (e.g. "Accept-Encoding", "Cache-Control"); cookie is dropped
                // only on an exact match, and a name shorter than the prefix never matches.
                String name = names.nextElement() ;
                // NOTE : 减少查询日志数量
                if ("accept".regionMatches(true, 0, name, 0, 6)
                        || "cache".regionMatches(true, 0, name, 0, 5)
                        || "connection".regionMatches(true, 0, name, 0, 10)
                        || "cookie".equalsIgnoreCase(name)) {
                    continue ;
                }

                data.put(name, request.getHeader(name)) ;
            }

            data.put("rHost", request.getRemoteHost()) ;
            // With no query string, getQueryString returns null and StringBuilder appends the text
            // "null", giving e.g. "/ec?null".
            data.put("uri", new StringBuilder(2048).append(request.getRequestURI()).append('?')
                    .append(request.getQueryString()).toString()) ;
            headers = data.toJSONString() ;
            accLog.info("ec-request-v1 : {}", headers) ;
        }

        Statistics.incrementReceiveRequestCount() ;

        // 解析字符串，并封装数据
        String encodeChargeInfo = request.getParameter("url") ;
        // A missing or empty url parameter is counted and redirected to the portal home page.
        if (null == encodeChargeInfo || encodeChargeInfo.isEmpty()) {
            Statistics.incrementParamEmptyCount() ;
            errLog.error("empty url parameter : {}", headers) ;
            response.sendRedirect("http://wap.adportal.example") ;
            return ;
        }

        // NOTE : 解密数据
        String decodeChargeInfo = null ;
        try {
            // Any exception thrown while decoding counts as a decode failure and ends the request
            // with no redirect and no body.
            decodeChargeInfo = DecodeCIF.getInstance().getResult(encodeChargeInfo, encodeChargeInfo.length()) ;
        } catch (Exception e) {
            Statistics.incrementDecodeFailCount() ;
            errLog.error("unhandled excpetion in decode : {}", headers, e) ;
            return ;
        }
        ChargeInfo chargeInfo = new ChargeInfo() ;
        chargeInfo.setValues(decodeChargeInfo) ;
        // setValues parses the decoded text and records a status; a failed status is counted and
        // also ends the request silently.
        if (!chargeInfo.isDecodeSuccess()) {
            Statistics.incrementDecodeFailCount() ;
            errLog.error("decode unsuccess , status : {} , {}", chargeInfo.getDecodeStatus(), headers) ;
            return ;
        }

        String chargeType = request.getParameter("chgt") ;
        String view = request.getParameter("view") ;
        
        // Price is zeroed only when all four hold: CPM pay type, view spread type, and both chgt
        // and view parameters equal to "2".
        if (chargeInfo.getPayType() == Constants.PAY_TYPE_CPM && chargeInfo.getSpreadType() == Constants.SPREAD_TYPE_VIEW
                && "2".equals(chargeType) && "2".equals(view)) {
            // 效果广告 直接生效
            chargeInfo.setPrice(0) ;
        }
        
        String url = chargeInfo.getUrl();
        URL targetURL = null ;
        if(url != null && !url.isEmpty()) {
            // A malformed url throws MalformedURLException, an IOException, which reaches
            // doGet/doPost and is logged, so nothing is cached.
            targetURL = new URL(url) ;
            //分析是否为wap站
            if(Collections.binarySearch(WHITE_LIST, url) > -1){
                chargeInfo.setOnWap((byte) 1);
            }else{
                chargeInfo.setOnWap(isOnWapSite(targetURL.getHost()) ? (byte) 1 : (byte) 0);
            }
            
        }
        
        
        String muid = request.getParameter("muid") ;
        String mmid = request.getParameter("mmid") ;

        // Both muid and mmid must be non-empty; if either is missing, neither is set.
        if ((null != muid && !muid.isEmpty())
                && (null != mmid && !mmid.isEmpty())) {
            chargeInfo.setMuid(muid) ;
            chargeInfo.setMmid(mmid) ;
        }

        // 记录点击IP
        chargeInfo.setClickIp(IpUtils.ip2long(getRealIP(request))) ;

        // 中台
        if (chargeInfo.getMediaType() == Constants.AD_TYPE_OFFERWALL || chargeInfo.getMediaType() == Constants.AD_TYPE_LOCK) {
            // success drives the "true"/"false" reply and reachMax/charged drive the lock JSON;
            // charged starts true so paths that skip the checks report NO_PAY.
            boolean success = false ;
            boolean reachMax = false ;
            boolean charged = true ;

            Map<String, String> adInfoMap = new HashMap<String, String>() ;
            adInfoMap.put("mid", chargeInfo.getMid()) ;
            adInfoMap.put("sim", chargeInfo.getSim()) ;
            adInfoMap.put("mac", chargeInfo.getMac()) ;
            adInfoMap.put("uid", chargeInfo.getUid()) ;
            adInfoMap.put("mmid", chargeInfo.getMmid()) ;

            // Numeric fields are turned into strings with + "", so click type 2 is sent to
            // AntiValidator as "2".
            adInfoMap.put("pkname", chargeInfo.getPackageName() + "") ;
            adInfoMap.put("clicktype", chargeInfo.getClickType() + "") ;
            adInfoMap.put("chargetype", chargeInfo.getChargeType() + "") ;
            adInfoMap.put("ideaid", chargeInfo.getIdeaId() + "") ;
            adInfoMap.put("os", chargeInfo.getOs() + "") ;
            adInfoMap.put("ver", chargeInfo.getVer()) ;
            adInfoMap.put("mediatype", chargeInfo.getMediaType() + "") ;

            int clickType = chargeInfo.getClickType() ;
            if (clickType == Constants.OFFERWALL_CLICK) {
                // 检查是否达上限
                success = AntiValidator.isReachMaxActivateOrMoney(adInfoMap) ;
                // Reaching the cap counts as success for the offerwall reply.
                reachMax = success ;
                antiLog.info("[isReachMaxActivateOrMoney] " + adInfoMap + ", result = " + success) ;
            } else if (clickType == Constants.OFFERWALL_ACT) {
                // 检查是否达上限
                if (AntiValidator.isReachMaxActivateOrMoney(adInfoMap)) {
                    success = true ;
                    reachMax = success ;
                    antiLog.info("[isReachMaxActivateOrMoney] " + adInfoMap + ", result = " + success) ;
                } else {
                    // 未达上限时执行激活的回调
                    success = AntiValidator.isActivated(adInfoMap) ;
                    // Under the cap, the activation check sets both success and charged.
                    charged = success ;
                    antiLog.info("[isActivated] " + adInfoMap + ", result = " + success) ;

                    // sms
                    String ideaId = String.valueOf(chargeInfo.getIdeaId()) ;
                    // The SMS request goes out only when activation fails for this one idea id.
                    if (!success && ideaId.equals("3239827")) {
                        HttpUtils.get("http://sms.adportal.example:9090/sms?phone=" + chargeInfo.getMobile()) ;
                    }
                }
            } else if (clickType == Constants.OFFERWALL_ADVERTISER_ACT) {
                // Advertiser activations answer "0" and are cached here, skipping the anti-cheat
                // checks and the shared reply below.
                response.getOutputStream().print("0") ;
                response.getOutputStream().flush() ;
                ChargeDataCache.put(chargeInfo) ;
                return ;
            } else if (clickType == Constants.OFFERWALL_APP_OPEN_PAY) {
                // 二次回点
                adInfoMap.put("opendate", new Date().getTime() + "") ;
                // success is inverted: true when the multistep return-point condition is not
                // satisfied; the log prints the raw check result.
                success = !AntiValidator.isSatisfyMultistepReturnPoints(adInfoMap) ;
                charged = success ;
                antiLog.info("[isSatisfySecondReturnPoints] " + adInfoMap + ", result = " + !success) ;
            } else if (chargeInfo.getMediaType() == Constants.AD_TYPE_LOCK && chargeInfo.getChargeType() == 1) {
                // Lock ads with charge type 1 and click types 1 to 3 check the cap first, and
                // isCharged runs only when the cap is not reached.
                if (clickType == 1 || clickType == 2 || clickType == 3) {
                    success = AntiValidator.isReachMaxActivateOrMoney(adInfoMap) ;
                    reachMax = success ;
                    antiLog.info("[isReachMaxActivateOrMoney] " + adInfoMap + ", result = " + success) ;

                    if (!success) {
                        success = AntiValidator.isCharged(adInfoMap) ;//实现返点的规则逻辑
                        charged = success ;
                        antiLog.info("[isCharged] " + adInfoMap + ", result = " + success) ;
                    }
                } else {
                    antiLog.info("[other click type] " + adInfoMap) ;
                }
            } else {
                antiLog.info("[other click type] " + adInfoMap) ;
            }

            // Every path that reaches here caches the record before replying, whatever the check
            // result.
            ChargeDataCache.put(chargeInfo) ;

            if (chargeInfo.getMediaType() == Constants.AD_TYPE_LOCK) {
                JSONObject result = new JSONObject() ;
                // reachMax wins over charged, and PAY is reported only when both are false; e.g. a
                // lock click of type 2 under the cap with isCharged false yields stat PAY with
                // mpay from the record.
                if (reachMax) {
                    result.put("stat", Constants.REACH_MAX_LIMIT) ;
                    result.put("mpay", 0) ;
                } else if (charged) {
                    result.put("stat", Constants.NO_PAY) ;
                    result.put("mpay", 0) ;
                } else {
                    result.put("mpay", chargeInfo.getMpay()) ;
                    result.put("stat", Constants.PAY) ;
                }

                response.getOutputStream().print(result.toString()) ;
            } else {
                if (success) {
                    response.getOutputStream().print("true") ;
                } else {
                    response.getOutputStream().print("false") ;
                }
                response.getOutputStream().flush() ;
            }

            // Offerwall and lock records never reach the click-type dispatch below.
            return ;
        }
        // 中台--end--

        ChargeDataCache.put(chargeInfo) ;

        // 根据clickType分发任务
        byte clickType = chargeInfo.getClickType() ;
        // Click-charged types redirect and telephone clicks forward; any other click type ends
        // with the record cached and nothing written.
        if (clickType == Constants.AD_TYPE_URL || clickType == Constants.AD_TYPE_CHAPTER || clickType == Constants.AD_TYPE_BRAND1
                || clickType == Constants.AD_TYPE_BRAND2 || clickType == Constants.AD_TYPE_BRAND3 || clickType == Constants.AD_TYPE_BRAND4
                || clickType == Constants.AD_TYPE_DOWNLOAD) {// 点击计费
            // The record is already cached at this point, so an empty target only skips the
            // redirect.
            if (url == null || url.isEmpty()) {
                errLog.warn("empty target url : {}", headers) ;
                return ;
            }
            StringBuilder sbFinalUrl = new StringBuilder(4096).append(url) ;
           
            // NOTE : 标识非直接激活的中间页统计
            if (chargeInfo.getOnWap() == 1) {
               
                String version = "1" ;
                // Pipe-joined fields led by version "1", e.g.
                // "1|wInfoId|unitId|planId|ideaId|wver|price|sid|cmatch", then URL-encoded as
                // UTF-8; targetURL is non-null here because url was non-empty.
                StringBuilder sb = new StringBuilder(4096).append(version).append(SPLITTER)
                        .append(chargeInfo.getwInfoId()).append(SPLITTER)
                        .append(chargeInfo.getUnitId()).append(SPLITTER)
                        .append(chargeInfo.getPlanId()).append(SPLITTER)
                        .append(chargeInfo.getIdeaId()).append(SPLITTER)
                        .append(chargeInfo.getWver()).append(SPLITTER)
                        .append(chargeInfo.getPrice()).append(SPLITTER)
                        .append(chargeInfo.getSid()).append(SPLITTER)
                        .append(chargeInfo.getCmatch());
                String statisticsUrl = "es_statistics=" + URLEncoder.encode(sb.toString(), "utf-8") ;

                // Appends with '&' when the target already has a query, else with '?'.
                sbFinalUrl.append((targetURL.getQuery() != null && !targetURL.getQuery().isEmpty())
                        ? '&'
                        : '?').append(statisticsUrl) ;
            }
           
            String targetUrl = sbFinalUrl.toString() ;

            // hack : point url contain chinese encode as utf-8
            if (targetUrl.length() != targetUrl.getBytes().length) {
                String[] targetUrlArr = targetUrl.split("[^\\u4e00-\\u9fa5]+") ;
                for (String s : targetUrlArr) {
                    targetUrl = targetUrl.replaceAll(s, URLEncoder.encode(s, "UTF-8")) ;
                }
            }

            accLog.info("ec-go-on-wap : {}", targetUrl) ;

            response.sendRedirect(targetUrl) ;
        } else if (clickType == Constants.AD_TYPE_TELEPHONE) {// 拨打电话

            String call = request.getParameter("call") ;

            /* 0表示不拨打电话 */
            if (call != null && "0".equals(call.trim())) {
                // A call value of "0", after trimming, suppresses the forward and writes nothing.
                return ;
            }

            // These attributes carry the record's fields to the "/ts" resource reached by the
            // forward below.
            request.setAttribute("uid", chargeInfo.getUserId()) ;
            request.setAttribute("url", chargeInfo.getUrl()) ;
            request.setAttribute("tel", chargeInfo.getTel()) ;
            request.setAttribute("esid", chargeInfo.getEsid()) ;
            request.setAttribute("wver", chargeInfo.getWver()) ;

            RequestDispatcher dispatcher = getServletContext().getRequestDispatcher("/ts") ;

            dispatcher.forward(request, response) ;

        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) {
        // All exceptions are caught and logged, so the client gets whatever response state was
        // reached before the failure.
        try {
            processRequest(request, response) ;
        } catch (ServletException ex) {
            errLog.error("doGet failed", ex) ;
        } catch (IOException ex) {
            errLog.error("doGet failed", ex) ;
        } catch (Exception ex) {
            errLog.error("doGet unhandled exception", ex) ;
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) {
        try {
            processRequest(request, response) ;
        } catch (ServletException ex) {
            errLog.error("doPost failed", ex) ;
        } catch (IOException ex) {
            errLog.error("doPost failed", ex) ;
        } catch (Exception ex) {
            errLog.error("doPost unhandled exception", ex) ;
        }
    }

    /**
     *
     * <br>
     * 
     * @param request
     * @return
     */
    public static String getRealIP(HttpServletRequest request) {

        String ip = request.getHeader("x-forwarded-for") ;
        if (ip == null || ip.length() == 0 || LOCAL_IP.equals(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("Proxy-Client-IP") ;
        }
        if (ip == null || ip.length() == 0 || LOCAL_IP.equals(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP") ;
        }
        if (ip == null || ip.length() == 0 || LOCAL_IP.equals(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr() ;
        }
        return ip ;
    }

}
