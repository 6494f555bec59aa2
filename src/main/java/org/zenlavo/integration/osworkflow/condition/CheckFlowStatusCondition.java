/*
 * Checks whether another workflow entry has reached a configured state. The target entry id is
 * read from the property set under the key named by the "psname" argument, or taken directly from
 * the "targetwfid" argument when "psname" is missing or empty. The caller's workflow then has a
 * session opened, the entry's state read and compared with the "status" argument, and the session
 * closed again on every path.
 */
package org.zenlavo.integration.osworkflow.condition;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.Condition;
import com.opensymphony.workflow.WorkflowContext;
import com.opensymphony.workflow.WorkflowException;

import java.util.Map;

import org.zenlavo.integration.osworkflow.EXPOSWorkflow;
import org.zenlavo.integration.osworkflow.util.WorkFlowUtil;

public class CheckFlowStatusCondition implements Condition {
	public boolean passesCondition (Map transientVars, Map args,
			PropertySet ps) throws WorkflowException {
		//流程ps中定义流程id的属性名
		String psName = (String)args.get("psname");
		String targetWfId = "";
		if (psName != null && !"".equals(psName)) {
			//配置有流程属性名，则通过该属性获得属性值，然后通过这个属性值获得流程ID
			targetWfId = ps.getString(psName);
		}
		else {
			//直接配置流程ID
			targetWfId = (String)args.get("targetwfid");
		}
		
		//没有该流程，返回false
		if (targetWfId == null || "".equals(targetWfId))
			return false;
		
		String expectedStatus = (String)args.get("status");
		WorkflowContext context =(WorkflowContext)transientVars.get("context");
		String caller = context.getCaller();
		
		EXPOSWorkflow wf = WorkFlowUtil.getWorkFlow(caller);
		
		try {
			wf.openSession();
			try {
				// Prefixing "" turns the numeric state into text, so a state of 3 is compared as
				// "3"; a non-numeric id makes Long.valueOf throw, which the catch below wraps.
				String currentStatus = "" + wf.getEntryState(Long.valueOf(targetWfId).longValue());
				return (expectedStatus.equalsIgnoreCase(currentStatus));
			}
			finally {
				wf.closeSession();
			}
		}
		catch (Exception e) {
			throw new WorkflowException(e);
		}
	}
}
