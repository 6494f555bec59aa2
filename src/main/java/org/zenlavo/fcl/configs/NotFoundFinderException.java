/*
 * A checked exception whose message names the finder that is not configured.
 */
package org.zenlavo.fcl.configs;

/**
 * 配置发现器未找到异常
 */
public class NotFoundFinderException extends Exception {
	public NotFoundFinderException(String finderName){
		super("Finder "+finderName+"未配置！");
	}
}
