/*
 * Passes when the property set holds a non-empty string under the property name given by the
 * "propname" argument, meaning that value has been filled in.
 */
package org.zenlavo.integration.osworkflow.condition;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.Condition;
import com.opensymphony.workflow.WorkflowException;

import java.util.Map;

public class PropertySettedCondition implements Condition {
    public boolean passesCondition(Map transientVars, Map args, PropertySet ps)
        throws WorkflowException {
        String propname = (String)args.get("propname");
        // 被选择的操作人员
        String selectedUser = ps.getString(propname);
        // Both null and the empty string count as not set.
        if (selectedUser == null ||"".equals(selectedUser)) {
            return false;
        }
        else {
            return true;
        }
    }
}
