/*
 * Base for business handlers. handle unpacks common workflow data into protected fields: caller,
 * descriptor version, action id, entry, order id, render value and the confirm flag. It then calls
 * the subclass's doBusiness, so subclasses read these fields rather than the maps. sendTip passes
 * on the transientVars field that handle stores before calling doBusiness.
 */
package org.zenlavo.integration.osworkflow.function;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.WorkflowContext;
import com.opensymphony.workflow.loader.WorkflowDescriptor;
import com.opensymphony.workflow.spi.WorkflowEntry;

import java.util.List;
import java.util.Map;

import org.zenlavo.integration.osworkflow.util.WorkFlowUtil;

public abstract class BusinessProxySupport implements BusinessProxy {
    
    protected Map transientVars;
    protected Map args;
    protected PropertySet propertySet;
    /**
     * String fields start empty. When their source is absent, version and actionId are set back to
     * empty, but orderId and render keep whatever ps.getString returns.
     */
    protected String version = "";
    protected String actionId = "";
    protected WorkflowDescriptor descriptor;
    protected WorkflowEntry entry;
    protected List currentSteps;
    protected String orderId = "";
    protected String render = "";
    protected String caller = "";
    protected boolean confirm = true;
    protected WorkflowContext context;
    
    
    /**
     * 发送消息
     * @param toUser	接收消息的人员
     * @param message	消息内容
     * @param type		消息类型
     * @param bizData	消息对象对应的业务数据
     * @param handleClass	消息对象的处理类
     * @throws Exception
     */
    protected void sendTip(String[] toUser, 
                           String[] message, 
                           String type, 
                           String[] bizData,
                           String[] handleClass) throws Exception {
        WorkFlowUtil.sendTip(transientVars, toUser, message, type, bizData, handleClass);
    }
    
    public void handle(Map transientVars, Map args, PropertySet ps) {
        context = (WorkflowContext)transientVars.get("context");
        if (context != null) {
            caller = context.getCaller();
        }
        descriptor = 
        (WorkflowDescriptor)transientVars.get("descriptor");
        if (descriptor != null) {
            version = (String) descriptor.getMetaAttributes().get("version");
            version = version != null ? version : "";
        }
        Object id = transientVars.get("actionId");
        actionId = id != null ? id.toString() : "";
        entry = (WorkflowEntry)transientVars.get("entry");
        orderId = ps.getString("orderid");
        render = ps.getString("render");
        // Only the String "1" makes confirm true. A missing value or an Integer 1 gives false,
        // overwriting the default true.
        confirm = "1".equals(transientVars.get("confirm"));
        // The raw maps are stored before doBusiness so subclasses and sendTip can use them.
        this.transientVars = transientVars;
        this.args = args;
        propertySet = ps;
        this.doBusiness(transientVars, args, ps);
    }
    
    protected abstract void doBusiness(Map transientVars, Map args, PropertySet ps);

}
