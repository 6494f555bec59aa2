/*
 * Declares a single callback that receives a CommonVO and a VOList and may throw any exception.
 */
package org.zenlavo.fcl.vo;

/**
 * 主要用作回调方法，或者procedure方法的实现。
 *
 */
public interface CommonVOUpdate {
	public void update(CommonVO cvo, VOList vlt)throws Exception ;
}
