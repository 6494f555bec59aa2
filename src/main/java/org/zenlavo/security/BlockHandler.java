package org.zenlavo.security;

import org.zenlavo.fcl.security.UserLogin;

/**
 * BlockHandler
 * 
 * 
 * 
 */
public interface BlockHandler {
	/**
	 * 
	 * @param login
	 *            UserLogin
	 * @param block_id
	 *            String
	 * @return boolean
	 */
	public boolean isVisible(UserLogin login, String block_id);
}
