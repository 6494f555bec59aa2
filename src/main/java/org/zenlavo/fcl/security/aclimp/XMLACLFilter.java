/*
 * Callback invoked on each config node that XMLACLHandler selects.
 */
package org.zenlavo.fcl.security.aclimp;

import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * XML节点过滤接口
 */
public interface XMLACLFilter {
    public void doFilter(CMBRXMLNode node);
}
