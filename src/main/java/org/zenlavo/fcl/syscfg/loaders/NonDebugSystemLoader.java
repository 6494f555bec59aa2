/*
 * Abstract base whose canExecute is true only while the debug event log is disabled, with an item
 * configuration that is ignored.
 */
package org.zenlavo.fcl.syscfg.loaders;

import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.syscfg.SystemLoader;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public abstract class NonDebugSystemLoader implements SystemLoader{
    public NonDebugSystemLoader(){
    }

    public boolean canExecute() {
        EventLog log=EventLog.getDebugLog();
        return !log.isLogEnabled();
    }

    public void setItemConfig(CMBRXMLNode itemConfigNode) {
    }
}
