/*
 * Base for TaskTimer implementations, holding a validity flag that starts true and can only be
 * cleared through setInvalid.
 */
package org.zenlavo.fcl.scheduler.tasktimer;

import org.zenlavo.fcl.scheduler.TaskTimer;

/**
 * 	TaskTimer implements should extend this class
 *
 */
public abstract class TaskTimerWrapper implements TaskTimer {
	private boolean bValid=true;
	protected long period=-1;
	
	protected void setInvalid(){
		bValid=false;
	}
	
	public boolean isValid(){
		return bValid;
	}
}
