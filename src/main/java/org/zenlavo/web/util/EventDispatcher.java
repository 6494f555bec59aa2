/*
 * Declares one call that passes an event, its page wrapper and its listener configuration to a
 * handler, and returns the result.
 */
package org.zenlavo.web.util;

import org.zenlavo.web.util.config.EventListenerCfg;

/**
 * 事件分发接口
 *
 *@see PageEventListener
 */

public interface EventDispatcher {
    public Object dispatchEvent(PageWrapper pageWrapper,EventListenerCfg listenerCfg,Object event) throws Throwable;
}
