package org.zenlavo.fcl.security;

/**
 * 会话销毁事件。
 */
public interface HttpSessionDestroyingNotify {
	/**
	 * 会话销毁事件。
	 */
    public void destroy(String sessionID,UserLogin logon);

}
