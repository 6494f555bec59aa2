/*
 * Runs a page's business method for the current request. dispatchEvent casts the listener, calls
 * pageLoad on it, then doEvent hands the wrapper's action name to invokeEvent, which calls the
 * method of that name reflectively. An empty action name selects doDefault, and an
 * EmptyPageEventListener yields null without any call.
 */
package org.zenlavo.web.util;

import java.lang.reflect.InvocationTargetException;

import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.web.support.EmptyPageEventListener;
import org.zenlavo.web.util.config.EventListenerCfg;

class DefaultEventDispatcher implements EventDispatcher {
	public static final String DEFAULT_SUBJECT = "default";
	public static final String DEFAULT_METHOD = "doDefault";

	public Object dispatchEvent(PageWrapper pageWrapper,
                                EventListenerCfg listenerCfg,
                                Object listener) throws Throwable {
		// A listener that is not a PageEventListenerSupport fails here with ClassCastException,
		// while a null one reaches the not-found exception.
		PageEventListenerSupport event = (PageEventListenerSupport) listener;
		if (event != null) {
		  event.pageLoad();
		  return doEvent(event, pageWrapper);
		}
		throw new
		    NotFoundEventListenerException(
		        pageWrapper.pageUrl,"");
	}

	/**
	 * 调用当前Action对应的业务方法，并返回其结果
	 *
	 * @param event PageEventListener
	 * @param pageWrapper PageWrapper
	 * @return Object
	 * @throws Throwable
	 */
	protected Object doEvent(PageEventListener event, PageWrapper pageWrapper)throws Throwable {
		return invokeEvent(event, pageWrapper.actionName);
	}

	protected Object invokeEvent(Object event, String actionName) throws Throwable {
		if (event instanceof EmptyPageEventListener) {
			return null;
		}
		String methodName = actionName;
		if ("".equals(methodName)) {
			methodName = DEFAULT_METHOD;
		}
		try {
			return ReflectSupport.invokeMethod(event, methodName, null);
		} catch (IllegalAccessException iaE) {
			throw new Exception("the method  [" + event.getClass().getName() + "."
			                    + methodName + "] must be public!");
		} catch (InvocationTargetException itE) {
			// Unwrapping lets callers see the business method's own exception instead of the
			// reflection wrapper.
			throw itE.getTargetException(); //重现原Exception
		} catch (NoSuchMethodException noMethod) {
			throw new Exception("not found the method  [" +
			                    event.getClass().getName() + "." + methodName + "] !");
		}

	}
}
