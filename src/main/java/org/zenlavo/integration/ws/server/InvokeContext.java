/*
 * Plain holder for the four strings that describe one service call; every field starts as null and
 * the setters accept any value, null included, without checking.
 */
package org.zenlavo.integration.ws.server;

/**
 * 一次服务调用(WebServicePublisher.invoke)的上下文: 交易号、来源系统、安全上下文和服务名.
 */
public class InvokeContext {
	private String transactionId;
	private String fromSystem;
	private String securityContext;
	private String service;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getFromSystem() {
		return fromSystem;
	}

	public void setFromSystem(String fromSystem) {
		this.fromSystem = fromSystem;
	}

	public String getSecurityContext() {
		return securityContext;
	}

	public void setSecurityContext(String securityContext) {
		this.securityContext = securityContext;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}
}
