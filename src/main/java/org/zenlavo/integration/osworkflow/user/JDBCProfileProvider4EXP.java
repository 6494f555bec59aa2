/*
 * OSUser profile provider over a JDBC user table. init loads table and column names from
 * OSWorkFlowConfigUtil's osuser properties and ignores the config passed in. handles checks for a
 * matching user row using those names, and getPropertySet returns a JDBC property set keyed per
 * user. Connections come from a named data source through DBConnectionFactory, so init must run
 * before handles for the table and column names to be set.
 */
package org.zenlavo.integration.osworkflow.user;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.module.propertyset.PropertySetManager;
import com.opensymphony.user.provider.ProfileProvider;
import com.opensymphony.user.provider.jdbc.BaseJDBCProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.integration.osworkflow.OSWorkFlowConfigUtil;

public class JDBCProfileProvider4EXP 
	extends BaseJDBCProvider implements ProfileProvider{

	/**
	 * Logs under the category name of the stock JDBC profile provider.
	 */
	private static final Log log = 
		LogFactory.getLog("com.opensymphony.user.provider.jdbc.JDBCProfileProvider");
		
	/**
	 * Empty until init reads the "datasource" property; an empty name is passed unchanged to
	 * DBConnectionFactory.
	 */
	protected String dataSource = "";
	
	/**
	 * 取得用户信息表的连接
	 * @return
	 */
    public Connection getConnection() {
    	try {
    		return DBConnectionFactory.createDBConnection(dataSource).getConnection();
    	}
    	catch (Exception e) {
    		// Checked failures are rethrown unchecked because the method declares no exceptions.
    		throw new RuntimeException(e);
    	}
    }
	
	public PropertySet getPropertySet(String name) {
		HashMap args = new HashMap();
		
		// A user "u1" maps to the global key "OSUser_u1".
		args.put("globalKey", "OSUser_" + name);
		
		return PropertySetManager.getInstance("jdbc", args);
	}
	
    public boolean handles(String name) {
    	boolean handles = false;
    	Connection conn = getConnection();

        try {
            PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + userTable + " WHERE " + userName + " = ?");
            ps.setString(1, name);

            ResultSet rs = ps.executeQuery();

            // True when at least one row matches; an SQL error is logged and leaves the result
            // false.
            handles = rs.next();
            rs.close();
            ps.close();
        } catch (SQLException e) {
            log.fatal("Could not see if [" + name + "] is handled", e);
        } finally {
            // The connection is closed on every path, and errors from closing it are ignored.
            try {
                conn.close();
            } catch (Exception ignore) {
            }
        }

        return handles;
    }

   
    public List list() {
    	return (null);
    }

 

    public boolean init(Properties config) {
        Properties props = OSWorkFlowConfigUtil.getOsuserProps();
        
        // getProperty returns null for a missing key, which is mapped here to an empty name.
        dataSource = props.getProperty("datasource");
        if (dataSource == null) {
        	dataSource = "";
        }
        userTable = (String) props.get("user.table");
        groupTable = (String) props.get("group.table");
        membershipTable = (String) props.get("membership.table");
        userName = (String) props.get("user.name");
        userPassword = (String) props.get("user.password");
        groupName = (String) props.get("group.name");
        membershipUserName = (String) props.get("membership.userName");
        membershipGroupName = (String) props.get("membership.groupName");

        return true;
    }
	
}
