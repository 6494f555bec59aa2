/*
 * Callback that workflow functions invoke with their transient variables, arguments and property
 * set.
 */
package org.zenlavo.integration.osworkflow.function;

import com.opensymphony.module.propertyset.PropertySet;

import java.util.Map;

public interface BusinessProxy {
	public void handle(Map transientVars, Map args, PropertySet ps);
}
