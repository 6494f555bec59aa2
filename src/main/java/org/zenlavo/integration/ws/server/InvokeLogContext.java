/*
 * Invocation context extended with fields for logging a call: the input parameter, the returned
 * value and a result description.
 */
package org.zenlavo.integration.ws.server;

public class InvokeLogContext extends InvokeContext {
	private String returnValue;
	private String inParam;
	private String retDesc;
	/**
	 * Copies four fields of the given context; the three log fields start as null until their
	 * setters are called.
	 */
	public InvokeLogContext(InvokeContext invokeContext){
		this.setTransactionId(invokeContext.getTransactionId());
		this.setFromSystem(invokeContext.getFromSystem());
		this.setSecurityContext(invokeContext.getSecurityContext());
		this.setService(invokeContext.getService());
	}
	
	public String getInParam() {
		return inParam;
	}

	public void setInParam(String inParam) {
		this.inParam = inParam;
	}

	public String getRetDesc() {
		return retDesc;
	}

	public void setRetDesc(String retDesc) {
		this.retDesc = retDesc;
	}
	
	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}
	
}
