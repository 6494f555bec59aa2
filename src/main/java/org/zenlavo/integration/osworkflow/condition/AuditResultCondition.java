/*
 * Passes when the transient variable "confirm" equals the condition's "result" argument, so a
 * transition can branch on an audit outcome.
 */
package org.zenlavo.integration.osworkflow.condition;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.Condition;
import com.opensymphony.workflow.WorkflowException;

import java.util.Map;

/**
 * 判断审批结果是否跟参数所约定的一样
 */

public class AuditResultCondition implements Condition {
    public boolean passesCondition(Map transientVars, Map args,
                                   PropertySet ps)
        throws WorkflowException {
        Object expectedResult = args.get("result");
        Object result  = transientVars.get("confirm");
        // The comparison uses the argument's equals, so a String "1" matches only a String confirm
        // value, not an Integer 1.
        return expectedResult.equals(result);
    }
}
