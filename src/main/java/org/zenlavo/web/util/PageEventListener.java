package org.zenlavo.web.util;

import org.zenlavo.web.util.config.EventListenerCfg;

/**
 * 所有从外部请求的事件监听器都需要实现此接口
 */

public interface PageEventListener {

/**
 * 当事件监听器实例被创建的时候的回调
 * @param pageWrapper PageWrapper
 * @param cfg EventListenerCfg
 */
 public void init(PageWrapper pageWrapper,EventListenerCfg cfg);

/**
 * 当前事件处理完毕时调用
 */
 public void destroy();

/**
 * 初始化页面
 * @throws Exception
 */
 public void initPage() throws Exception;

}
