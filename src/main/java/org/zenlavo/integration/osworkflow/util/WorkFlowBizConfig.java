/*
 * Loads the business settings of one workflow from workflows/workflow-bizconfig.xml.
 * getWorkFlowConfig fetches the document through ConfigUtil, finds the root child named after the
 * flow, and has parse fill the start action, the data view, the tip view and a map from action id
 * to a ready-built handle URL. The getters only read those fields: getActionUrl falls back to the
 * "default" entry, and getTipDataView falls back to the data view. The constructor is protected,
 * so outside callers get instances through getWorkFlowConfig.
 */
package org.zenlavo.integration.osworkflow.util;

import java.util.HashMap;
import java.util.Map;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * 文 件 名： WorkFlowBizConfig.java
 * 文件功能： 读取工作流业务配置(workflows/workflow-bizconfig.xml)
 * <p id="function">
 * 功能描述：<br>
 *  <pre>
 * 	&lt;AnnualLeaveApplyFlow start-action="0"&gt;
 * 	&lt;dataview&gt;annualLeaveApply.cmd?method=formView&lt;/dataview&gt; 展示界面
 * 	&lt;tipdataview&gt;&lt;/tipdataview&gt; 提示界面
 * 	&lt;action-urls&gt;
 * 	&lt;action id="1"&gt;
 * 	&lt;view&gt;&lt;![CDATA[leaveApply.cmd?method=formView]]&gt;&lt;/view&gt; //展示节点 
 * 	&lt;handle&gt;&lt;![CDATA[actionhandle.jsp]]&gt;&lt;/handle&gt;  //转向节点
 * 	&lt;/action&gt;
 * 	&lt;action id="default"&gt; 没有对应id时使用的缺省值
 * 	&lt;view&gt;&lt;![CDATA[leaveApply.cmd?method=formView]]&gt;&lt;/view&gt;
 * 	&lt;handle&gt;&lt;![CDATA[actionhandle.jsp]]&gt;&lt;/handle&gt;
 * 	&lt;/action&gt;
 * 	&lt;/action-urls&gt;
 * 	&lt;/AnnualLeaveApplyFlow&gt;
 *  </pre>
 * </p>
 */
 class WorkFlowBizConfig 
{
    protected WorkFlowBizConfig()
    {
    }

    //action id 到处理URL的映射
    protected Map  actionUrls  = new HashMap();
    //流程的开始动作
    protected String startAction  = "0";
    //流程的展示界面
    protected String dataView = "";
    //流程的提示界面
    protected String tipDataView = "";
    public String getDataView(){
        return dataView;
    }
    //未配置提示界面时使用展示界面
    public String getTipDataView() {
        if("".equals(tipDataView))
            return dataView;
        else
            return tipDataView;
    }
    /**
     * Integer.valueOf throws NumberFormatException when the start-action attribute is not numeric;
     * the field's initial "0" gives 0.
     */
    public int getStartActionID(){
        return Integer.valueOf(startAction).intValue();
    }
    
    /**
     * 此方法用于获取action对应的URL,没有配置时使用"default"的URL
     */
    public String getActionUrl(int actionID) {
        // Keys are the id attributes stored as strings, so action 3 looks up "3". A missing or
        // empty entry falls back to "default", which is itself null when no default action was
        // configured.
        String url = (String)actionUrls.get(String.valueOf(actionID));
        if(url == null || "".equals(url))
            url = (String)actionUrls.get("default");
        return url;
    }

    /**
    * <p id="method">
    * 功能描述：读取工作流配置,返回名为wfName的流程节点解析出的配置
    * </p>
    * @param wfName 流程名称
    * @return 没有配置文件或没有该流程时返回null
    */
    public static WorkFlowBizConfig getWorkFlowConfig(String wfName)
    {
       
        //返回封装了XML文档的对象
        CMBRXMLDocument document = ConfigUtil.getXMLConfig("workflows/workflow-bizconfig.xml");
        // A missing config file and an unknown flow name both return null, so callers must check
        // before use.
        if (document != null)
        {
            CMBRXMLNode root = document.getRoot();
            CMBRXMLNode wfNode = root.getChildNode(wfName);
            if (wfNode != null)
            {
                WorkFlowBizConfig config = new WorkFlowBizConfig();
                config.parse(wfNode);
                return config;
            }
            else return null;
        }
        else return null;
        
    }
    
    /**
     * 功能描述： 通过XML配置文件的节点一层一层解析文件节点中的东西 分别将文件中的值put到actionUrls
     * startAction dataView tipDataView 这四个成员变量中
     * 
     * @param wfNode 配置文件中的流程节点
     */
    public void  parse(CMBRXMLNode wfNode)
    {
        //开始动作
        String  id = wfNode.getAttributeValue("start-action");
        // An empty start-action keeps the field's initial value "0".
        if(!"".equals(id))
            startAction  = id;
        CMBRXMLNode dataView = wfNode.getChildNode("dataview");
        if (dataView != null)
            this.dataView = dataView.getNodeValue();
        CMBRXMLNode tipDataView = wfNode.getChildNode("tipdataview");
        if(tipDataView != null)
            this.tipDataView = tipDataView.getNodeValue();
        CMBRXMLNode actions = wfNode.getChildNode("action-urls");
        if(actions != null)
        {
            int count = actions.getChildNodesCount();
            // Every child of action-urls is read by index as an action element.
            for(int ix = 0; ix < count; ix++)
            {
                CMBRXMLNode actionNode = actions.getChildNode(ix);
                // Without a handle child, the URL is built on actionhandle.jsp.
                String handleUrl = "actionhandle.jsp";
                CMBRXMLNode handleNode = actionNode.getChildNode("handle");
                if(handleNode != null)
                  handleUrl = handleNode.getNodeValue();
                CMBRXMLNode viewNode = actionNode.getChildNode("view");  
                if(viewNode != null)
                {
                    // The handle URL must end in a separator before "view=" is appended. An
                    // existing query gets "&" unless it already ends with one; otherwise "?"
                    // starts a query.
                    if(handleUrl.indexOf("?") > 0)
                    {
                        if(!handleUrl.endsWith("&"))
                        	
                            handleUrl = new StringBuffer(String.valueOf(handleUrl)).append("&").toString(); 
                    } else  //handleUrl 就是处理 转向
                    {
                        handleUrl = new StringBuffer(String.valueOf(handleUrl)).append("?").toString();
                    }
                    String view = viewNode.getNodeValue();  //view 就是展示节点
                    // A view without a query gets "?dual=dual" before encoding. Example: handle
                    // "actionhandle.jsp" and view "leaveApply.cmd" give "actionhandle.jsp?view="
                    // plus the StringUtil.URLEncoding form of "leaveApply.cmd?dual=dual".
                    if(view.indexOf("?") < 0)
                        view = new StringBuffer(String.valueOf(view)).append("?dual=dual").toString();
                    handleUrl = new StringBuffer(String.valueOf(handleUrl)).append("view=").append(StringUtil.URLEncoding(view)).toString();
                } else
                if(handleUrl.indexOf("?") < 0)
                    handleUrl = new StringBuffer(String.valueOf(handleUrl)).append("?dual=dual").toString();
                // A repeated id overwrites the earlier URL. The entry with id "default" is the one
                // getActionUrl falls back to.
                actionUrls.put(actionNode.getAttributeValue("id"), handleUrl);   //将action节点的id属性与生成的URL放进集合 
            }
        }
    }

}
