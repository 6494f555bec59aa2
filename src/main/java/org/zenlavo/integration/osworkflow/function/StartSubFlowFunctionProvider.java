/*
 * Starts another workflow, named by the "wfname" argument, as the current caller, passing it the
 * parent's transient variables and property set. The new workflow id is recorded in the parent's
 * property set under the name given by the "psname" argument.
 */
package org.zenlavo.integration.osworkflow.function;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.FunctionProvider;
import com.opensymphony.workflow.WorkflowContext;
import com.opensymphony.workflow.WorkflowException;

import java.util.HashMap;
import java.util.Map;

import org.zenlavo.integration.osworkflow.util.WorkFlowUtil;

public class StartSubFlowFunctionProvider implements FunctionProvider {

	/* (non-Javadoc)
	 * @see com.opensymphony.workflow.FunctionProvider#execute(java.util.Map, java.util.Map, com.opensymphony.module.propertyset.PropertySet)
	 */
	public void execute(Map transientVars, Map args, PropertySet ps)
			throws WorkflowException {
		String psName = (String)args.get("psname");
		String wfName = (String)args.get("wfname");
		WorkflowContext context = (WorkflowContext)transientVars.get("context");
		String userName = context.getCaller();
		Map subArgs = new HashMap();
		subArgs.put("transientVars", transientVars);
		subArgs.put("propertySet", ps);
		try {
			long wfid = WorkFlowUtil.start(userName, wfName, subArgs);
			// WorkFlowUtil.start reports failure as -1 for no permission and -2 for a
			// configuration error. Any other value is stored as the new id; for example, 42
			// becomes "42".
			if (wfid == -1) {
				throw new WorkflowException("您无权限访问该流程！");
			}
			else if (wfid == -2) {
				throw new WorkflowException("流程配置错误！");
			}
			else {
				ps.setString(psName, "" + wfid);
			}
		}
		catch (Exception e) {
			throw new WorkflowException (e);
		}
	}

}
