/*
 * Builds one c3p0 pooled DataSource from an Avalon configuration element and hands out connections
 * from it under a name. The constructor runs configure, which reads the "name" attribute and ten
 * child element values into a Properties object. It then wraps an unpooled source in a pooled one
 * and stores it, and getConnection borrows from that pool.
 */
package com.fennelin.db;

import com.mchange.v2.c3p0.DataSources;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.avalon.framework.configuration.Configuration;

public class BaseData {

	private String name ;
	
	private DataSource ds ;
	
	public BaseData(Configuration conf ) throws Exception {
		super();
		this.configure(conf);
	}
	
    public void configure(Configuration conf) throws Exception {
    	this.name = conf.getAttribute("name");
    	
    	Properties prop = new Properties();
    	// JdbcUrl is also passed on its own as the URL argument of unpooledDataSource below,
    	// besides travelling inside the properties.
    	prop.setProperty("JdbcUrl", conf.getChild("JdbcUrl").getValue());
    	prop.setProperty("DriverClass", conf.getChild("DriverClass").getValue());
    	prop.setProperty("user", conf.getChild("user").getValue());
    	prop.setProperty("password", conf.getChild("password").getValue());
    	prop.setProperty("automaticTestTable", conf.getChild("automaticTestTable").getValue());
    	
    	prop.setProperty("maxIdleTime", conf.getChild("maxIdleTime").getValue());
    	prop.setProperty("initialPoolSize", conf.getChild("initialPoolSize").getValue());
    	prop.setProperty("maxPoolSize", conf.getChild("maxPoolSize").getValue());
    	prop.setProperty("minPoolSize", conf.getChild("minPoolSize").getValue());
    	prop.setProperty("testConnectionOnCheckin", conf.getChild("testConnectionOnCheckin").getValue());

    	// The same Properties object feeds both calls: the unpooled source takes the driver
    	// settings such as user and password, and the pooled wrapper takes the pool sizes, idle
    	// time and test settings.
    	DataSource unpooled = DataSources.unpooledDataSource(prop.getProperty("JdbcUrl"), prop);
        DataSource pooled = DataSources.pooledDataSource(unpooled, prop);
    	
        ds = pooled ;
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Each call checks a connection out of the pool, and the caller closes it to return it.
	 */
	public Connection getConnection() throws SQLException {
		return this.ds.getConnection();
	}

}
