/*
 * Passes only when the current caller equals the value held in the instance property set under the
 * property named by the "ps.property" argument.
 */
package org.zenlavo.integration.osworkflow.condition;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.Condition;
import com.opensymphony.workflow.WorkflowContext;
import com.opensymphony.workflow.WorkflowException;

import java.util.Map;

public class DynAllowCondition implements Condition {

	/* (non-Javadoc)
	 * @see com.opensymphony.workflow.Condition#passesCondition(java.util.Map, java.util.Map, com.opensymphony.module.propertyset.PropertySet)
	 */
	public boolean passesCondition(Map transientVars, Map args, PropertySet ps)
			throws WorkflowException {
		// For example, "ps.property" set to "approver" compares the caller with
		// ps.getString("approver").
		String dynValue = (String)args.get("ps.property");
		if (dynValue != null) {
			WorkflowContext context =(WorkflowContext)transientVars.get("context");
			String caller = context.getCaller();
			if (caller != null) 
				return (caller.equals(ps.getString(dynValue)));
		}
		// Reached when the argument is missing or the caller is null, and both cases deny.
		return (false);
	}

}
