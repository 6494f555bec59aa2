/*
 * Dispatches a named web-service call to a registered proxy and wraps the outcome in a GB2312 XML
 * response. Configs live in a static registry keyed by lower-cased name, so registerServiceProxy
 * must run before invoke can find a service. invoke resolves the config, runs its optional
 * security check, obtains a proxy instance according to the configured scope, calls it and copies
 * the ReturnVal fields into fixed child nodes. Any Throwable becomes result code 99 with message
 * and stack trace. Only calls whose config was found are passed to the config's LogProxy.
 */
package org.zenlavo.integration.ws.server;

import java.util.HashMap;
import java.util.Map;

import org.apache.axis.MessageContext;
import org.apache.axis.session.Session;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.CMBRUtil;
import org.zenlavo.fcl.util.LocalUtil;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

/**
 *
 * 服务发布器，用于系统间接口调用，统一接口，便于安全控制，增加动态插拔功能。
 * 
 */
public class WebServicePublisher {
	/*
	 * 返回值定义
	 */
	/**
	 * 被拒绝
	 */
	private static final String RET_REJECT = "22";
	private static final String RET_NOT_FOUND_SERVICE = "21";
	private static final String RET_EXCEPTION = "99";
	public final static String RET_OK = "0";
	

	/**
	 * Never throws for service failures; every outcome is reported through the IfResult code in
	 * the returned XML.
	 */
	public String  invoke(String fromSystem,String securitycontext,String service,String info) throws Exception{
		SystemConfig.setCurrentModule(new StringBuffer("接口：").append(service).toString());
		CMBRXMLDocument retDoc = XMLDocumentBuilder.buildDocument("IfResponse");
		retDoc.setEncoding("GB2312");

		CMBRXMLNode retNode = retDoc.getRoot().createChildNode("IfResult");
		CMBRXMLNode warnNode = retDoc.getRoot().createChildNode("IfWarning");
		CMBRXMLNode errorNode = retDoc.getRoot().createChildNode("IfError");
		// All five child nodes are created up front so every response has the same shape, even
		// when some stay empty.
		CMBRXMLNode errorStackNode = retDoc.getRoot().createChildNode("IfErrorStack");
		CMBRXMLNode retDataNode = retDoc.getRoot().createChildNode("IfResultInfo");

		String transactionId =  CMBRUtil.getUUID();
		
		InvokeContext inContext = new InvokeContext();
		inContext.setTransactionId(transactionId);
		inContext.setFromSystem(fromSystem);
		inContext.setSecurityContext(securitycontext);
		inContext.setService(service);
		
		/*
		 * 获得服务对象
		 */
		ServicePubConfig spConfig = getServicePubConfig(service);
		try{
			if(spConfig!=null){
				
				/*
				 * 安全验证
				 */
				SecurityProxy sProxy = spConfig.getSecurityProxy();
				// A config without a SecurityProxy lets every call through.
				boolean checkResult = true;
				if(sProxy!=null){
					checkResult = sProxy.doCheck(service, securitycontext);
				}
				if(!checkResult){
					retNode.setText(RET_REJECT);
				}else{
					ServiceProxy serviceProxy = this.getServiceProxyObject(spConfig);
					// Properties are set on each call, including on cached session or application
					// instances.
					serviceProxy.setProperties(spConfig.getProperties());
					ReturnVal retVal = serviceProxy.service(info);
					retNode.setText(retVal.getRetval());
					warnNode.setText(retVal.getWarnInfo());
					errorNode.setText(retVal.getErrorInfo());
					retDataNode.setText(retVal.getResultInfo());
				}
			}else{
				errorNode.setText(new StringBuffer("服务不存在[").append(service).append("]!").toString());
				retNode.setText(RET_NOT_FOUND_SERVICE);
			}
		}catch(Throwable e){
			retNode.setText(RET_EXCEPTION);
			String msg = e.getMessage();
			// A message-less exception such as a bare NullPointerException is written as the text
			// "null".
			if(null == msg){
				msg = "null";
			}
			errorNode.setText(msg);
			errorStackNode.setText(StringUtil.throwableToString(e));
		}
		
		if(spConfig != null){
			InvokeLogContext logContext = new InvokeLogContext(inContext);
			String retValue = retNode.getNodeValue();
			// An empty result text, for example from a successful proxy that returned no code, is
			// logged as RET_OK ("0").
			if("".equals(retValue)){
				retValue = RET_OK;
			}
			logContext.setRetDesc(retValue);
			// The logged return value is the same XML string that is returned to the caller.
			logContext.setReturnValue(retDoc.toXML());
			logContext.setInParam(info);
			this.logInvoke(spConfig, logContext);
		}
		
		return retDoc.toXML();
	}
	
	protected void logInvoke(ServicePubConfig spConfig,InvokeLogContext inLogContext){
		// 记录日志
		LogProxy proxy = spConfig.logProxy;
		if(proxy != null){
			proxy.logInvoke(inLogContext);
		}
	}
	
	private ServiceProxy getServiceProxyObject(ServicePubConfig spConfig) throws InstantiationException, IllegalAccessException{
		// Session-scoped proxies are cached in the Axis session under the config name, so each
		// session reuses one instance.
		if("session".equalsIgnoreCase(spConfig.getScope())){
			MessageContext mc = MessageContext.getCurrentContext();
			Session s = mc.getSession();
			ServiceProxy proxy = (ServiceProxy)s.get(spConfig.getName());
			if(proxy == null){
				proxy =((ServiceProxy)spConfig.getProxy().newInstance());
				s.set(spConfig.getName(), proxy);
			}
			return proxy;
		}else if("application".equalsIgnoreCase(spConfig.getScope())){
			// Locking the shared map ensures concurrent first calls create only one
			// application-scoped instance per name.
			synchronized(singletonObjects){
				ServiceProxy proxy = (ServiceProxy)singletonObjects.get(spConfig.getName());
				if(proxy == null){
					proxy = (ServiceProxy)spConfig.getProxy().newInstance();
					singletonObjects.put(spConfig.getName(), proxy);
				}
				return proxy;
			}
		}
		 
		/*
		 * default operate by request scope
		 */
		return (ServiceProxy)spConfig.getProxy().newInstance();
	}
	
	private static ServicePubConfig getServicePubConfig(String service) {
		
		if(service!=null){
			
			// The localized id is tried first; on a miss the plain service name is used, both
			// lower-cased to match registration.
			String localService = LocalUtil.getLocalResourceId(service);
			
			ServicePubConfig spConfig = (ServicePubConfig)serviceProxies.get(localService.toLowerCase());
						
			if(spConfig == null) {
				spConfig = (ServicePubConfig)serviceProxies.get(service.toLowerCase());
			} else if(!localService.equalsIgnoreCase(service)) {
				EventLog.debugLog(new StringBuffer("[本地化处理日志]----使用本地化服务：").append(localService).toString());
			}
			
			return spConfig;
		}
		
		return null;
	}
	
	/**
	 * Holds ServicePubConfig values keyed by lower-cased service name.
	 */
	private static final Map serviceProxies = new HashMap();
	/**
	 * Holds application-scoped proxy instances keyed by config name; all access in this class is
	 * guarded by the map's own monitor.
	 */
	private static final Map singletonObjects = new HashMap();
	
	/**
	 * 删除所有的服务配置
	 */
	public static void unRegiesterAll() {
		// Cached application-scoped instances in singletonObjects are left in place.
		serviceProxies.clear();
	}
	public static void registerServiceProxy(ServicePubConfig config){
		// A later registration with the same name, case-insensitively, replaces the earlier
		// config.
		serviceProxies.put(config.getName().toLowerCase(), config);
	}
	public static ServicePubConfig[] list(){
		
		return (ServicePubConfig[])serviceProxies.values().toArray(new ServicePubConfig[serviceProxies.size()]);
	}
}
