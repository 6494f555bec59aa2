/*
 * Answers user-store queries from a JDBC table for OSUser, with table and column names loaded by
 * init. authenticate, handles and list each get a connection from getConnection, run one query and
 * close it. SQL errors are logged and turn into false or a partial list, while a failure to get a
 * connection is thrown. changePassword, create and remove return false without touching the table.
 */
package org.zenlavo.integration.osworkflow.user;

import com.opensymphony.user.provider.CredentialsProvider;
import com.opensymphony.user.provider.ejb.util.Base64;
import com.opensymphony.user.provider.ejb.util.PasswordDigester;
import com.opensymphony.user.provider.jdbc.BaseJDBCProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.integration.osworkflow.OSWorkFlowConfigUtil;

public class JDBCCredentialsProvider4EXP extends BaseJDBCProvider 
implements CredentialsProvider {

	//~ Static fields/initializers /////////////////////////////////////////////

    private static final Log log = LogFactory.getLog("com.opensymphony.user.provider.jdbc.JDBCCredentialsProvider");
    
    /**
     * Name handed to DBConnectionFactory; init sets it and turns a missing setting into the empty
     * string.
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
    		// Rethrown unchecked, so the query methods below propagate a connection failure
    		// instead of returning false or an empty list.
    		throw new RuntimeException(e);
    	}
    }

    public boolean authenticate(String name, String password) {
        boolean authenticated = false;

        Connection conn = getConnection();

        try {
            try {
                // Table and column names are joined into the SQL text and only the user name is
                // bound, so init must run first to set them.
                PreparedStatement ps = conn.prepareStatement("SELECT " + userPassword + " FROM " + userTable + " WHERE " + userName + " = ?");
                ps.setString(1, name);

                ResultSet rs = ps.executeQuery();
                // A missing user or a null password leaves the result false.
                if (rs.next() && password != null) {
                    // 与 OSUser 的 JDBC 提供者相同的散列格式
                    authenticated = new String(Base64.encode(PasswordDigester.digest(password.getBytes()))).equals(rs.getString(1));
                }
                rs.close();
                ps.close();
            } finally {
                // The connection is closed even when the query throws; the SQLException is then
                // logged and false returned.
                conn.close();
            }
        } catch (SQLException e) {
            log.fatal("Could not authenticate user [" + name + "]", e);
        }

        return authenticated;
    }

    /**
     * Returns false without changing anything; create and remove below behave the same.
     */
    public boolean changePassword(String name, String password) {
        boolean changedPassword = false;

        return changedPassword;
    }

    public boolean create(String name) {
        boolean created = false;

        return created;
    }

    public boolean handles(String name) {
        boolean handles = false;

        Connection conn = getConnection();

        try {
            PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + userTable + " WHERE " + userName + " = ?");
            ps.setString(1, name);
            
            ResultSet rs = ps.executeQuery();
            // True when at least one row carries the name; a SQL error leaves it false.
            handles = rs.next();
            rs.close();
            ps.close();
        } catch (SQLException e) {
            log.fatal("Could not see if [" + name + "] is handled", e);
        } finally {
            try {
                conn.close();
            } catch (Exception ignore) {
            }
        }

        return handles;
    }

    public List list() {
        ArrayList users = new ArrayList();
        Connection conn = getConnection();

        try {
            PreparedStatement ps = conn.prepareStatement("SELECT " + userName + " FROM " + userTable + " ORDER BY " + userName);
            ResultSet rs = ps.executeQuery();

            // Names come back sorted by the database; a SQL error mid-loop returns the names read
            // so far.
            while (rs.next()) {
                users.add(rs.getString(1));
            }

            rs.close();
            ps.close();
        } catch (SQLException e) {
            log.fatal("Could not list users", e);
        } finally {
            try {
                conn.close();
            } catch (Exception ignore) {
            }
        }

        return users;
    }

    public boolean remove(String name) {
        boolean removed = false;

        return removed;
    }

    /**
     * The config argument is not read; all settings come from the shared OSUser properties.
     */
    public boolean init(Properties config) {
    	
        Properties props = OSWorkFlowConfigUtil.getOsuserProps();
        dataSource = props.getProperty("datasource");
        // A missing "datasource" setting is replaced with the empty string, so getConnection never
        // passes null to the factory.
        if (dataSource == null) {
        	dataSource = "";
        }
        // Unset keys leave these names null, which would end up in the SQL text built by the query
        // methods.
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
