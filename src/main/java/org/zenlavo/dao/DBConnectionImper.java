package org.zenlavo.dao;

/**
 * 提供DBConnection接口实现类的属性方法，用于对实现类进行扩展
 * @see ConnectionInfo
 * @see DBConnection
 */
public interface DBConnectionImper {
	public void setConnectionInfo(ConnectionInfo conInfo);
	public DBConnection getDBConnection();
}
