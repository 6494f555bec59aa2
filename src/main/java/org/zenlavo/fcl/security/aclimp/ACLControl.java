/*
 * Decides whether the current login may reach a resource by using two comma-separated lists: an
 * accept list and a reject list. An entry matches a role by name, matches one user as "u:"
 * followed by the user id, or matches everyone as "*". The reject list is checked first and takes
 * priority. An empty accept list means everyone may enter. The system parameter "out-security" set
 * to true skips every check.
 */
package org.zenlavo.fcl.security.aclimp;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;

public class ACLControl {
    protected UserLogin login;

    public ACLControl(UserLogin login) {
        this.login = login;
    }

    /**
     * 检查source和target里面是否有重复的
     */
    protected boolean checkOverlap(String userID,String[] source,String[] target){
        int sLength = source.length;
        int tLength = target.length;
        String sTemp,tTemp;
        for(int j=0;j<tLength;j++){
            tTemp = target[j];
            tTemp = tTemp.trim();
            if ("*".equals(tTemp)){
                return true;
            }
            if ("".equals(tTemp)){
                continue;
            }
            //直接限定用户访问
            if ( tTemp.equalsIgnoreCase(new StringBuffer("u:").append(userID).toString())){
                return true;
            }
            for(int i=0;i<sLength;i++){
                sTemp = source[i];
                sTemp = sTemp.trim();
                if ("".equals(sTemp)){
                    continue;
                }
                if (sTemp.equals(tTemp)){
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Reads the parameter on every call, so a change to it takes effect without rebuilding this
     * object.
     */
    private boolean isOutSecurityEnv() {
    	return "true".equalsIgnoreCase(SystemConfig.getSysParameters().getParameter("out-security"));
    }
    
    /**
     * 检查是否可以访问
     */
    public boolean canAccess(String aclRolesString, String rclRolesString) {
    	if (isOutSecurityEnv()) {
			return true;
		}
        if (this.login == null) {
			return false;
		}
        String userID = this.login.getUserID();
        String[] roles = this.login.getRoleList();
        String aclRealString = aclRolesString;
        boolean confirmAccept = true;
        // When both lists are blank, access is refused rather than open.
        if ( "".equals(aclRolesString.trim()) && "".equals(rclRolesString.trim())){
            return false;
        }
        // Only a truly empty string becomes "*": a whitespace-only acl splits into one blank entry
        // that checkOverlap skips, so it grants nothing.
        if ("".equals(aclRolesString)){
            aclRealString = "*";
        }
        String[] roleList = aclRealString.split(",");
        String[] rclRoleList = rclRolesString.split(",");
        // A match in the reject list denies access even when the accept list would also match.
        if (this.checkOverlap(userID, roles, rclRoleList)){
            confirmAccept = false;
        }else {
        	confirmAccept = this.checkOverlap(userID,roles,roleList);
        }

        return confirmAccept;
        
    }
}
