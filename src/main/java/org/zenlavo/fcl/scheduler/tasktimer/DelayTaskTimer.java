package org.zenlavo.fcl.scheduler.tasktimer;

import java.util.Calendar;
import java.util.Date;

import org.zenlavo.fcl.xml.CMBRXMLNode;

public class DelayTaskTimer extends TaskTimerWrapper {
	/**
	 * seconds to start the task for the first time, and ignored by the later tasks
	 */
	private long delay=0L;
	
	public void init(CMBRXMLNode config) {
		period= Long.valueOf(config.getAttributeValue("period")).longValue();
		delay=Long.valueOf(config.getAttributeValue("delay")).longValue();
	}

	public Date getNextTime(boolean bFirst) {
		if(bFirst){
			Calendar cal=Calendar.getInstance();
			cal.add(Calendar.SECOND,(int)delay);
			return cal.getTime();
		}
		
		if(period!=-1){
			Calendar cal=Calendar.getInstance();
			cal.add(Calendar.SECOND,(int)period);
			return cal.getTime();
		}
		return null;
	}
}
