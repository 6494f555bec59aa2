package org.zenlavo.fcl.scheduler;

import java.util.Date;

import org.zenlavo.fcl.xml.CMBRXMLNode;

public interface TaskTimer {
/**
 * 
 * @param bFirst the Task will be arranged by the scheduler at the very first time?
 * @return the next excution time
 */
	public Date getNextTime(boolean bFirst);
	public void init(CMBRXMLNode config);
	public boolean isValid();
}
