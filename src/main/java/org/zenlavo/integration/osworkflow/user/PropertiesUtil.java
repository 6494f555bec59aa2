/*
 * Each call returns a new Properties object, so callers may change it without affecting later
 * calls. Its keys match the ones JDBCProfileProvider4EXP.init reads.
 */
package org.zenlavo.integration.osworkflow.user;

import java.util.Properties;

/**
 * Default table and column settings for the OSUser JDBC providers.
 */
public class PropertiesUtil {
    
   public static Properties getProperties(){
       
       Properties props = new Properties();
       
         props.setProperty("datasource","");
	       props.setProperty("user.table","USERS");
	       props.setProperty("group.table","ROLES");
	       props.setProperty("membership.table","USER_ROLES");
	      
	       props.setProperty("user.name", "USERNAME");
	       props.setProperty("user.password","PWD");
	       props.setProperty("group.name","ROLENAME");
	       // The membership columns reuse the user and role column names, so USER_ROLES links to
	       // both tables by those names.
	       props.setProperty("membership.userName","USERNAME");
	       props.setProperty("membership.groupName","ROLENAME");
	      
       return props;
   }
}
