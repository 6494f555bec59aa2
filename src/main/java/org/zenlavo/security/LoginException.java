package org.zenlavo.security;

import org.zenlavo.fcl.exceptions.BaseException;

/**
 * 登陆异常内容。
 * 
 * 
 * 
 */
public final class LoginException extends BaseException {
	private String msg = "未知验证错误！";
	
	private int error = E_EXCEPTION;

	public static final int E_INVALID_PWD = 1 ;
	public static final int E_EXCEPTION = -1 ;

	/**
	 * 强制指定异常信息内容。
	 * @param msg String
	 */
	public LoginException(String msg) {
		this.msg = msg;
	}
	
	/**
	 * 强制指定异常信息内容。
	 * @param msg String
	 * @param errorCode int
	 */
	public LoginException(String msg,int errorCode) {
		this(msg);
		error = errorCode ;
	}

	/**
	 *
	 * @return String
	 */
	public String getMessage() {
		return msg;
	}
	
	public int getErrorCode() {
		return error ;
	}
}
