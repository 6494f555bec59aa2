/*
 * Declares the hook that receives each invocation's log context after a published service runs.
 */
package org.zenlavo.integration.ws.server;

/**
 * 日志代理接口
 *
 * @class LogProxy
 */
public interface LogProxy {
	public void logInvoke(InvokeLogContext logContext);
}
