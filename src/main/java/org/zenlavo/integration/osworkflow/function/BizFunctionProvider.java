/*
 * Workflow function that hands the class name from the "proxy" argument to
 * ReflectSupport.newObject, casts the result to BusinessProxy, and calls its handle with the same
 * transient variables, arguments and property set.
 */
package org.zenlavo.integration.osworkflow.function;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.FunctionProvider;
import com.opensymphony.workflow.WorkflowException;

import java.util.Map;

import org.zenlavo.fcl.reflect.ReflectSupport;

public class BizFunctionProvider implements FunctionProvider {

	/* (non-Javadoc)
	 * @see com.opensymphony.workflow.FunctionProvider#execute(java.util.Map, java.util.Map, com.opensymphony.module.propertyset.PropertySet)
	 */
	public void execute(Map transientVars, Map args, PropertySet ps)
			throws WorkflowException {
		String proxyClass = (String) args.get("proxy");
		// Without a "proxy" argument the function does nothing.
		if (proxyClass != null) {
			BusinessProxy proxy = (BusinessProxy) ReflectSupport.newObject(proxyClass);
			proxy.handle(transientVars, args, ps);
		}
	}

}
