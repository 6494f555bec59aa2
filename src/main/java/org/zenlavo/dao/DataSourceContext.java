/*
 * Holds the settings of one named data source: its database type, the charset and the flags for
 * transcoding on read and write, and a referenced data source together with whether its pool is
 * shared. It also keeps extra connection properties and the DataSourceFactory that supplies
 * connections. DBUtil reads the database type from it, via DBConnectionFactory, to choose SQL
 * variants. close releases the factory only when that factory is itself an MCResource.
 */
package org.zenlavo.dao;

import java.io.Serializable;
import java.util.Properties;

import org.zenlavo.dao.datasource.DataSourceFactory;
import org.zenlavo.fcl.resource.MCResource;

/**
 * 数据源描述对象
 */
public class DataSourceContext implements Serializable ,MCResource{
	/** 数据源名称 */
	protected String dataSourceName = "";
	/** 数据库类型 */
	protected String dbmsType = "";
	/** 是否转码读取 */
	protected boolean decode = false;
	/** 是否转码写入 */
	protected boolean encode = false;
	/** 数据库字符集编码类型 */
	protected String dbCode = "ISO-8859-1";
	/** 引用的数据源 */
	protected String refDataSource = "";
	/** 是否引用ds的公共池 */
	protected boolean poolRef = false;

	/** 连接工厂 */
	protected DataSourceFactory factory;
	/** 连接参数 */
	protected Properties properties = new Properties();

	public void close() {
		// A factory that is not an MCResource is left alone. A null factory fails the instanceof
		// test, so close does nothing before setDataSourceFactory has been called.
		if(factory instanceof MCResource){
			((MCResource)factory).close();
		}
	}

	/**
	 * 获得数据库连接工厂对象
	 * 
	 * @return
	 */
	public DataSourceFactory getDataSourceFactory() {
		return factory;
	}

	public void setDataSourceFactory(DataSourceFactory factory) {
		this.factory = factory;
	}

	/**
	 * 获得数据源名称
	 * 
	 * @return
	 */
	public String getDataSourceName() {
		return dataSourceName;
	}

	/**
	 * 设置数据源名称
	 * 
	 * @param dataSourceName
	 */
	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	/**
	 * 获得数据库的类型
	 * 
	 * @return
	 */
	public String getDbmsType() {
		return dbmsType;
	}

	/**
	 * 设置数据库的类型
	 * 
	 * @param dbmsType
	 */
	public void setDbmsType(String dbmsType) {
		this.dbmsType = dbmsType;
	}

	/**
	 * Only the name and the database type appear; for example, name ds1 and type t give
	 * "datasourceName=ds1;dbmstype=t".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("datasourceName=");
		buf.append(dataSourceName);
		buf.append(";dbmstype=");
		buf.append(dbmsType);
		return buf.toString();
	}
	/**
	 * 获得数据库编码类型
	 * 
	 * @return
	 */
	public String getDbCode() {
		return dbCode;
	}

	/**
	 * 设置数据库编码类型--> 字节和字符间建立映射
	 * 
	 * @param dbCode
	 */
	public void setDbCode(String dbCode) {
		this.dbCode = dbCode;
	}
	/**
	 * 是否转码读取
	 * 
	 * @return
	 */
	public boolean isDecode() {
		return decode;
	}

	/**
	 * 设置是否转码读取
	 * 
	 * @param decode
	 */
	public void setDecode(boolean decode) {
		this.decode = decode;
	}

	/**
	 * 是否转码写入
	 * 
	 * @return
	 */
	public boolean isEncode() {
		return encode;
	}

	/**
	 * 设置是否转码写入
	 * 
	 * @param encode
	 */
	public void setEncode(boolean encode) {
		this.encode = encode;
	}

	/**
	 * 获得引用的数据源
	 * 
	 * @return
	 */
	public String getRefDataSource() {
		return refDataSource;
	}

	/**
	 * 设置引用的数据源
	 * 
	 * @param refDataSource
	 */
	public void setRefDataSource(String refDataSource) {
		this.refDataSource = refDataSource;
	}
	/**
	 * 获得数据库配置的扩展属性
	 * 
	 * @return
	 */
	public Properties getProperties() {
		// The live field is returned, so changes made by callers alter this context's properties.
		return properties;
	}

	/**
	 * 设置数据库配置的扩展属性
	 * 
	 * @param props
	 */
	public void setProperties(Properties props) {
		// Merges into the existing Properties instead of replacing them, so keys absent from props
		// survive and matching keys are overwritten. A null props makes putAll throw.
		properties.putAll(props);
	}
	/**
	 * 是否引用数据源的连接池
	 * 
	 * @return
	 */
	public boolean isPoolRef() {
		return poolRef;
	}

	/**
	 * 设置是否引用数据源的连接池
	 * 
	 * @param poolRef
	 */
	public void setPoolRef(boolean poolRef) {
		this.poolRef = poolRef;
	}


}
