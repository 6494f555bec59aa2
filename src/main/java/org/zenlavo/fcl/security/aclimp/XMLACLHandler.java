/*
 * Walks the direct children of a config node, reads each child's acl and rcl attributes, and asks
 * ACLControl whether the login may access that child. getAccepts collects the names of the
 * children that pass, and getRejects collects those that fail; an optional filter is called on
 * each collected node. The config node must be given to the constructor or set with
 * setACLConfigNode first, otherwise both methods return an empty array.
 */
package org.zenlavo.fcl.security.aclimp;

import java.util.ArrayList;
import java.util.List;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class XMLACLHandler {
    protected CMBRXMLNode aclConfigNode;
    protected ACLControl control;
    public XMLACLHandler(CMBRXMLNode resConfig,UserLogin login) {
        this(login);
        this.aclConfigNode = resConfig;
    }

    /**
     * A null login makes every child count as rejected, unless "out-security" is enabled.
     */
    public XMLACLHandler(UserLogin login) {
        this.control = new ACLControl(login);
    }

    public void setACLConfigNode(CMBRXMLNode config){
        this.aclConfigNode = config;
    }

    /**
     * 获取有权限的配置节点
     */
    public String[] getAccepts(XMLACLFilter filter){
        return this.getControls(true,filter);
    }

    /**
     * 获取无权限的配置节点
     */
    public String[] getRejects(XMLACLFilter filter){
        return this.getControls(false,filter);
    }

    /**
     * Comparing canAccess with bAccepted lets one loop serve both the accept and reject queries.
     * Names are added in child order, and each selected node is passed to the filter right after
     * its name is recorded.
     */
    protected String[] getControls(boolean bAccepted,XMLACLFilter filter){
        if (this.aclConfigNode != null){
            CMBRXMLNode configNode;
            int count = this.aclConfigNode.getChildNodesCount();
            String aclString,rclString;
            List rets = new ArrayList();
            for(int i=0;i<count;i++){
                configNode = this.aclConfigNode.getChildNode(i);
                aclString = configNode.getAttributeValue("acl");
                rclString = configNode.getAttributeValue("rcl");
                if (this.control.canAccess(aclString,rclString) == bAccepted){
                    rets.add(configNode.getNodeName());
                    if (filter != null){
                        filter.doFilter(configNode);
                    }
                }
            }
            return (String[])rets.toArray(new String[rets.size()]);
        }else {
            return new String[0];
        }
    }
}
