/*
 * Defines integer result codes: zero means success, positive values carry custom success
 * information, small negatives mark general failures, and system errors count down from -1000.
 */
package org.zenlavo.sysconsts;

public final class ErrorID {

	/* 系统错误代码规范：成功错误代码为0.*/
	/* 自定义成功信息代码为大于零的正整数。*/
	/* 系统错误代码为负数。*/
	
	/* 返回正值，表示程序正常 */
	public static final int SYS_OK = 0;
	public static final int SYS_USER = 1000;
	/* 返回负值，表示程序错误*/
	public static final int SYS_ComNotFound = -1;
	public static final int SYS_MethodNotSupported = -2;
	public static final int SYS_IllegalParam =  -3;
	public static final int SYS_RemoteException =  -4;
	public static final int SYS_ComNotSupported  =  -5;
	public static final int SYS_RejectAccess =  -6;
	
	/* 系统错误代码为负数，统一以-1000开头。*/

	public static final int SYS_SYSTEM = -1000;
	/**
	 * Derived as an offset below SYS_SYSTEM: -1000 - 7 gives -1007.
	 */
	public static final int SYS_GenError = SYS_SYSTEM - 7;
	
}
