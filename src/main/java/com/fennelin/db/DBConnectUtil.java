/*
 * Keeps a static registry of named BaseData pools, loaded once from database.xml, and offers
 * static helpers to open connections, run an update, probe every pool and close JDBC resources.
 * init must run before the other methods: it builds dsMap from each child element of the config
 * root, keyed by its name attribute. open picks a pool by name and falls back to "data1" for a
 * null or blank name. executeUpdate and testAllConnection go through open and close what they
 * borrow, and most failures are logged to the "errLog" log instead of thrown.
 */
package com.fennelin.db;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBConnectUtil {

	private static final Log log = LogFactory.getLog("errLog");
	
	private static final String CONIG_FILE_PATH = "database.xml" ;

	private static String DEFAULT_DATA_NAME = "data1";
	
	private static HashMap<String,BaseData> dsMap = null ;
	
	public static int testAllConnection() {
		// Counts pools that handed out a connection; each connection is closed right away, so the
		// result only measures reachability.
		int nRet = 0;
		Set<String> keys = dsMap.keySet();
		if (keys == null) {
			return nRet;
		}
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			Connection con = null;
			String dataName = "";
			try {
				 dataName = it.next();
				 
				 con = open(dataName);
				 nRet ++;
			} catch (Exception e) {
				log.error("name["+dataName +"] couldn't open:", e);
			} finally {
				if (con != null) {
					try {
						con.close();
					} catch (Exception e) {
						log.error("name["+dataName +"] couldn't close:", e);
					}
				}
			}
		}
		return nRet ;
	}
	
	public synchronized static void init( String path) {
		// Only the first call loads; because dsMap is assigned before parsing, a failed parse
		// leaves an empty or partly filled map and later calls still return here.
		if (dsMap != null) {
			return;
		}
		try {
			// The file is always named database.xml inside the given directory, so path "conf"
			// gives conf/database.xml on Unix.
			String finalPath = path + File.separator + CONIG_FILE_PATH ;
			
			dsMap = new HashMap<String,BaseData>();
			
			log.debug("begin setup DataBase Source......");
			
			File filepath = new File(finalPath);

			log.debug("config file path:"+filepath.getAbsolutePath());

			long lTime = System.currentTimeMillis();
			DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
			
			Configuration conf = builder.buildFromFile(filepath);

			Configuration[] confs = conf.getChildren();
			BaseData dataSource = null ;
			for (int i =0 ;i< confs.length;i++) {
				dataSource = new BaseData(confs[i]);
				
				// Elements sharing a name overwrite earlier ones, so the last one in the file
				// wins.
				dsMap.put(dataSource.getName(), dataSource);
			}
			log.debug("Setup END !!! time:" + (System.currentTimeMillis() - lTime));
		} catch (Exception e) {
			log.error("db config error:" + e);
		}
	}

	public static int executeUpdate(String sSQL,String dataName) throws SQLException {

		Connection conn = null;
		Statement stmt = null;
		int rows = 0;
		try {
			conn = open(dataName);
			stmt = conn.createStatement();
			// Any failure is logged and 0 is returned, so a result of 0 does not tell "no rows
			// changed" from an error.
			rows = stmt.executeUpdate(sSQL);
		} catch (Exception e) {
			log.error("executeUpdate:" + e + ":" + sSQL);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					log.error("close Statement error:" + e);
				}
				stmt = null;
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					log.error("close Connection error:" + e);
				}
			} else {
				log.error("connection is null !!!");
			}
		}
		return rows;
	}

	public static Connection open(String dataName) throws SQLException {
		// Returns null rather than throwing when init has not run yet.
		if (dsMap == null) {
			return null ;
		}
		BaseData source = null ;
		// Null or whitespace-only names, such as " ", select the default pool data1.
		if (dataName == null || "".equals(dataName.trim()) ){
			source  = dsMap.get(DBConnectUtil.DEFAULT_DATA_NAME);
		} else {
			source  = dsMap.get(dataName);
		}
		return source.getConnection();
	}

	/**
	 * Each resource is closed in its own try, in reverse order of creation, so one failure does
	 * not stop the others; any argument may be null.
	 */
	public static void close(java.sql.ResultSet rs, java.sql.Statement st,
			java.sql.Connection con) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			log.error("Close rs:", e);
		}
		try {
			if (st != null) {
				st.close();
			}
		} catch (Exception e) {
			log.error("Close st:", e);
		}
		try {
			if (con != null) {
				con.close();
			}
		} catch (Exception e) {
			log.error("Close con:", e);
		}
	}
}
