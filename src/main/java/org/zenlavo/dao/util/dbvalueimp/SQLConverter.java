/*
 * Turns text containing {type:name} or {name} placeholders into SQL by substituting values read
 * from a parameter object. convertString locates each placeholder and passes its type and name to
 * getDBValue. getDBValue resolves the name through getProperty and renders it with the DBValue
 * class chosen by the type prefix and the Dialect.
 */
package org.zenlavo.dao.util.dbvalueimp;

import java.util.Date;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.zenlavo.dao.dialect.Dialect;
import org.zenlavo.dao.util.DBValue;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.vo.DataVO;

public class SQLConverter {
	/**
	 * Prefixes are matched case-insensitively with startsWith, checked as n, then dt, then p. So
	 * "num" is a number, and any other or empty type, "s" included, is rendered as a string.
	 */
	public static final String STRING_TYPE = "s";

	public static final String NUMBER_TYPE = "n";

	public static final String DATE_TYPE = "dt";

	public static final String PLAN_TYPE = "p";
	
	public static String convert(String oldSQL, Object paramObj,Dialect dialect) {

		SQLConverter converter = new SQLConverter();
		return converter.convertString(oldSQL, paramObj,dialect);
	}

	/**
	 * Inserts the raw property text and ignores the type, skipping DBValue formatting, so the null
	 * dialect passed below is never read. A null value just removes the placeholder.
	 */
	public static String convert(String source, Object paramObj) {

		SQLConverter converter = new SQLConverter() {
			protected String getDBValue(Object paramObj, Dialect dialect,
					String type, String param) {
				return getProperty(param, paramObj);
			}
		};
		return converter.convertString(source, paramObj,null);
	}	

	protected String convertString(String oldSQL, Object paramObj,Dialect dialect) {

		StringBuffer buf = new StringBuffer(oldSQL);
		// type collects text before the first ':' and param the text after it; every colon itself
		// is dropped.
		int start = -1;
		int end = -1;
		boolean getType = false;

		String type = "";
		String param = "";

		for (int i = 0; i < buf.length();) {
			// A nested '{' is collected as text, and an unclosed '{' leaves the rest of the text
			// unchanged.
			if (buf.charAt(i) == '{' && start == -1) {
				start = i;
				i++;
				continue;
			}

			// There is no continue here, so the substitution below runs in this same pass.
			if (buf.charAt(i) == '}' && end == -1 && start > -1) {
				end = i;
				i++;
			}

			if (start > -1 && end == -1) {
				if (buf.charAt(i) == ':') {
					getType = true;
				} else if (getType) {
					param += buf.charAt(i);
				} else {
					type += buf.charAt(i);
				}
			}
			if (start > -1 && end > -1) {
				// With no colon, {userId} gives param "userId" and an empty type, which is
				// rendered as a string.
				if (!getType) {
					param = type;
					type = "";
				}

				buf.delete(start, end + 1);

				String dataValue = getDBValue(paramObj, dialect,type,param);

				if (dataValue != null) {
					buf.insert(start, dataValue);
					// Scanning resumes after the inserted text, so braces inside a value are never
					// expanded.
					i = start + dataValue.length();
				} else {
					// On null the placeholder stays removed, the buffer is printed, and scanning
					// resumes at the removed placeholder's position.
					System.out.println(buf);
					i = start;
				}

				start = -1;
				end = -1;
				type = "";
				param = "";
				getType = false;
			} else {
				i++;
			}
		}
		return buf.toString();
	}

	protected String getDBValue(Object paramObj, Dialect dialect, String type,String param)
	{
		String paramValue = SQLConverter.getProperty(param, paramObj);
		DBValue value = null;
        if(type.toLowerCase().startsWith(NUMBER_TYPE.toLowerCase()))
        {
        	// An empty number takes the bracketed default. For "n[0]", indexOf gives 1 and
        	// substring(2, 3) is "0", so the type must end with ']'.
        	if(paramValue ==null || "".equals(paramValue)){
        		int st = type.indexOf("[");
        		if(st> 0){
        			paramValue = type.substring(st+1,type.length()-1);
        		}
        	}
        	if(paramValue ==null || "".equals(paramValue)){
        		return dialect.getNullString();
        	}
            value = new DBDigistValue(paramValue, dialect);
        }
        else if(type.toLowerCase().startsWith(DATE_TYPE.toLowerCase()))
        {
            if(param.equalsIgnoreCase("sysdate"))
            {
                return new DBDateValue(dialect).toString();
            }
            else
            {
            	// Only null counts as missing here; an empty string still reaches DBDateValue.
            	if(paramValue==null) return dialect.getNullString();
                String format ="";
                // For "dt[yyyyMMdd]" the format passed on is "yyyyMMdd".
                int st = type.indexOf("[");
        		if(st> 0){
        			format = type.substring(st+1,type.length()-1);
        		}
                if(!"".equals(format)){
                	value = new DBDateValue(paramValue, dialect,format);
                }else{
                	value = new DBDateValue(paramValue, dialect);
                }
            }
        }
        else if(type.toLowerCase().startsWith(PLAN_TYPE.toLowerCase())){
        	value = new DBPlanValue(paramValue, dialect);
        }
        else
        {
               value = new DBStringValue(paramValue,dialect);
        }
        return value.toString();
	}	

	public static String getProperty(String name, Object obj){
		
		if(name.startsWith("@")){
			return name.substring(1);
		}
		String value = getSystemProperty(name, obj);
		if(value != null){
			return value;
		}
		if (obj == null){
			return null;
		}else if(obj instanceof DataVO){
			return ((DataVO)obj).getData(name);
		}else if(obj instanceof Map){
			Map map = (Map)obj;
            Object ret = map.get(name);
            if(ret == null){
            	return null;
            }
            return ret.toString();
		}else if(obj instanceof String || obj instanceof Number 
				|| obj instanceof Character || obj instanceof Date 
				|| obj instanceof StringBuffer){
			// A simple value is returned whole, whatever name is asked for.
			return obj.toString();
		}else{
			try{
				// If the bean read throws, the stack trace is printed and obj.toString() is
				// returned instead.
				Object ret = PropertyUtils.getProperty(obj, name);
				if(ret == null){
					return null;
				}
				return ret.toString();
			}catch(Exception e){
				e.printStackTrace();
			}
			return obj.toString();			
		}		
	}
	
	protected static String getSystemProperty(String propertyName,Object obj){
		// Other "login." keys go to getVaue with the lowercased remainder, so "login.Foo" asks for
		// "foo". Names without the prefix give null.
		String paramName = propertyName.toLowerCase();
		
		if(paramName.toLowerCase().startsWith("login.")){
			UserLogin login = SystemConfig.getUserLogin();
			if(login!=null){
				if(paramName.equalsIgnoreCase("login.userid")){
					return login.getUserID();
				}
				if(paramName.equalsIgnoreCase("login.department")){
					return login.getDepartmentID();
				}
				if(paramName.equalsIgnoreCase("login.company")){
					return login.getCompanyID();
				}
				if(paramName.equalsIgnoreCase("login.region")){
					return login.getRegion();
				}
				return login.getVaue(paramName.substring("login.".length()));
			}else{
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Writes value into a DataVO, a Map or a bean property. Exceptions from the bean write are
	 * discarded, so the caller receives no error.
	 */
	public static void setProperty(String name,Object value,Object obj){
		if(obj instanceof DataVO){
			((DataVO)obj).setData(name,value);
		}else if(obj instanceof Map){
			Map map = (Map)obj;
            map.put(name,value);
		}else{
			try{
				PropertyUtils.setProperty(obj, name,value);
			}catch(Exception e){
			}
		}		
	}
}
