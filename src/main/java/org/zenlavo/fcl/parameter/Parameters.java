package org.zenlavo.fcl.parameter;

import java.util.Map;

import org.zenlavo.web.util.FormBean;

public class Parameters {
	/**
	 * a static final instance to hold all the global parameters
	 */
	public static final FormBean parameters=new FormBean();
	
	static void addParameter(String name,Object value){
		 parameters.setObject(name,value);
	}
	
	static void clearParameters(){
		parameters.clear();
	}
	
	/**
	 * fetch a configured parameter
	 * @param name parameter name
	 * @return String value of the parameter
	 */
	public static String getParameter(String name){
		return parameters.getString(name);
	}
	
	/**
	 * fetch a map parameter
	 */
	public static Map getMapParameter(String name){
		return (Map)parameters.getObject(name);
	}
	
	public static String[] getParameters(String name){
		return parameters.getStringArray(name);
	}
}
