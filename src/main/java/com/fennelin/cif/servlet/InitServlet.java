/*
 * Sets up state the other servlets share. It starts the TimeThread clock that getTimeNow reads,
 * resolves WEB-INF, and loads WEB-INF/classes/application.properties to configure TimeRollFile2.
 * destroy stops the rolling file before the clock. Calling getTimeNow before init would find no
 * clock.
 */
package com.fennelin.cif.servlet;

import com.fennelin.cif.utils.TimeRollFile2;
import com.fennelin.ec.run.TimeThread;
import com.fennelin.ec.utils.PropertiesUtils;
import com.fennelin.enc.DecodeCIF;

import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class InitServlet extends HttpServlet{
	private static final long serialVersionUID = 4898851774565405808L;
	
	private static TimeThread TT=null;
	
	//初始化DecodeCIF
	private static DecodeCIF dcif = DecodeCIF.getInstance();
	
	//程序WEB-INF目录
	private static String WEB_INF_PATH;
	
	//程序系统参数配置文件
	private static String APP_CONF;
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		
		//初始化DecodeCIF
		String dc = dcif.getClass().getName();
		System.out.println("dc:"+dc);
		
		//启动全局虚拟时钟
		TT = new TimeThread();
		TT.start();
		
		//获取程序路径
		WEB_INF_PATH = getServletContext().getRealPath("WEB-INF");
		
		//config所在路径
		APP_CONF = WEB_INF_PATH+"/classes/"+"application.properties";
		
		//初始化滚动log文件
		Properties props = PropertiesUtils.getInstance(APP_CONF);
		String inputCharSet = PropertiesUtils.getString(props, "input_charset", "utf-8");
		
		String charset = PropertiesUtils.getString(props, 
				"data_charset", "gbk");
		// Each setting falls back to the default shown when it is missing from the file.
		String path = PropertiesUtils.getString(props, "add_data_path", "D:\\logs\\addata");
		String fileName = PropertiesUtils.getString(props, "add_data_file", "add_data.txt");
		
		// A failure is only printed, so the servlet still starts even if the record file cannot be
		// set up.
		try{
			TimeRollFile2.init(path, fileName, charset,inputCharSet, 0);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void destroy() {
		super.destroy();
		
		TimeRollFile2.stop();
		
		TT.setStop();
	}
	
	public static String getWEB_INF_PATH(){
		return WEB_INF_PATH;
	}
	public static String getAPP_CONF(){
		return APP_CONF;
	}
	
	public static long getTimeNow(){
		return TT.getTimeNow();
	}
}
