/*
 * Resolves EL variables from the supplied map first and falls back to the wrapped default
 * resolver.
 */
package org.zenlavo.web.support;

import java.util.Map;

import javax.servlet.jsp.el.ELException;
import javax.servlet.jsp.el.VariableResolver;

class VariableResolverImp implements VariableResolver{
	protected VariableResolver defaultResolver;
	protected Map variables;
	
	public VariableResolverImp(VariableResolver resolver, Map variables){
		defaultResolver = resolver;
		this.variables = variables;
	}
	
	public Object resolveVariable(String vName) throws ELException {
		Object value = null;
		if( variables != null ) value = variables.get(vName);
		// Also taken when the map is null, lacks the name or maps it to null.
		if( value == null ){
			value = defaultResolver.resolveVariable(vName);
		}
		return value;
	}
}
