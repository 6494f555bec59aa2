/*
 * Passes only when the current workflow caller equals the operator recorded in the instance
 * property set for the step named by the "stepId" argument.
 */
package org.zenlavo.integration.osworkflow.condition;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.Condition;
import com.opensymphony.workflow.WorkflowContext;
import com.opensymphony.workflow.WorkflowException;

import java.util.Map;

public class AllowSelectedUserCondition implements Condition {
    public boolean passesCondition(Map transientVars, Map args, PropertySet ps)
        throws WorkflowException {
        // 来源步骤
        String stepID = (String) args.get("stepId");
        WorkflowContext wc = (WorkflowContext) transientVars.get("context");
        // 当前用户
        String caller = wc.getCaller();
        // 被选择的操作人员
        String selectedUser = ps.getString(stepID + ".operator");
        // 比较，如果当前用户等于被选择的操作人员则允许操作
        return caller.equals(selectedUser);
    }
}
