/*
 * Expands `{type:name}` placeholders in SQL or other text. Each placeholder is replaced either by
 * a dialect-formatted literal or, through the dialect-free `convert`, by the raw value.
 * `convertString` scans the text and hands each placeholder to `getDBValue`. `getDBValue` gets the
 * raw value from `getProperty`, then wraps it in a `DBValue` chosen by the type prefix.
 * `getProperty` resolves names in this order: literal `@` names, login/system/time constants, then
 * `DataVO`, `Map`, simple values or bean properties. In a `DataVO` or `Map`,
 * `getValueWithEqualParameters` tries alias names registered for the statement id.
 */
package org.zenlavo.dao;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.zenlavo.dao.dialect.Dialect;
import org.zenlavo.dao.ormapping.EqualParametersMappings;
import org.zenlavo.dao.util.DBValue;
import org.zenlavo.dao.util.dbvalueimp.DBDateValue;
import org.zenlavo.dao.util.dbvalueimp.DBDigistValue;
import org.zenlavo.dao.util.dbvalueimp.DBHtmlValue;
import org.zenlavo.dao.util.dbvalueimp.DBPlanValue;
import org.zenlavo.dao.util.dbvalueimp.DBStringValue;
import org.zenlavo.fcl.security.CipherTool;
import org.zenlavo.fcl.security.Digest;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.DateTimeUtil;
import org.zenlavo.fcl.vo.DataVO;

public class SQLConverter {

    /**
     * Type codes are matched case-insensitively as prefixes of the text before a placeholder's
     * last colon, so `n[0]` and `dt[yyyy-MM-dd]` still select the number and date branches.
     */
    public final static String STRING_TYPE = "s";
    public final static String HTML_TYPE = "h";
    public final static String NUMBER_TYPE = "n";
    public final static String DATE_TYPE = "dt";
    public final static String PLAN_TYPE = "p";
    public final static String MD5_TYPE = "md5";
    public final static String SHA_TYPE = "sha";

    /**
     * The id is passed down to alias lookup in `EqualParametersMappings`; a non-empty id lets a
     * missing parameter be filled from one of its registered equivalent names.
     */
    public static String convert(String id, String oldSQL, Object paramObj, Dialect dialect) {
        SQLConverter converter = new SQLConverter();
        return converter.convertString(id, oldSQL, paramObj, dialect);
    }

    /**
     * An empty id turns off alias lookup, so only the exact parameter name is used.
     */
    public static String convert(String oldSQL, Object paramObj, Dialect dialect) {
        return convert("", oldSQL, paramObj, dialect);
    }

    public static String convert(String source, Object paramObj) {

        // no dialect here: placeholders are replaced by the plain property value
        SQLConverter converter = new SQLConverter() {
            protected String getDBValue(String id, Object paramObj, Dialect dialect,
                    String type, String param) {
                return getProperty("", param, paramObj, dialect);
            }
        };

        return converter.convertString("", source, paramObj, null);
    }

    /**
     * Works in place on a trimmed copy, so the index `i` must be moved by hand after each
     * replacement. For example, `where a={n:age}` with `age` = 5 deletes `{n:age}`, inserts the
     * `DBDigistValue` text at the same position and continues scanning just past it.
     */
    protected String convertString(String id, String oldSQL, Object paramObj, Dialect dialect) {
        StringBuffer buf = new StringBuffer(oldSQL.trim());
        int start = -1, end = -1;
        String type = "", param = "";
        int i = 0;

        while (i < buf.length()) {
            // A `{` seen while a placeholder is already open is not treated as a new start, so
            // `{a{b}` yields the placeholder text `a{b`.
            if (buf.charAt(i) == '{' && start == -1) {
                start = i;
                end = -1;
                i++;
                continue;
            }
            if (buf.charAt(i) == '}' && end == -1 && start > -1) {
                end = i;
                i++;
            }

            if (start > -1 && end > -1) {
                String temp = buf.substring(start + 1, end);
                // Splitting on the last colon lets the type itself contain colons. A colon at
                // position 0 is not treated as a separator, so `{:x}` looks up the name `:x` with
                // no type.
                int lastIndex = temp.lastIndexOf(":");

                if (lastIndex > 0) {
                    type = temp.substring(0, lastIndex);
                    param = temp.substring(lastIndex + 1);
                } else {
                    param = temp;
                    type = "";
                }

                buf.delete(start, end + 1);
                String dataValue = getDBValue(id, paramObj, dialect, type, param);

                if (dataValue != null) {
                    buf.insert(start, dataValue);
                    // Resuming after the inserted text keeps braces that appear inside a
                    // substituted value from being read as new placeholders.
                    i = start + dataValue.length();
                } else {
                    System.out.println(buf);
                    // With no value, the placeholder has already been deleted and scanning
                    // restarts at the spot where it stood.
                    i = start;
                }

                // Resets the parser state so the next `{` can open a new placeholder.
                start = -1;
                end = -1;
                type = "";
                param = "";
            } else {
                i++;
            }
        }

        return buf.toString();
    }

    /**
     * Dispatches on the type prefix in a fixed order: number, date, plain, digest, HTML, and
     * otherwise string, which also covers an empty type.
     */
    protected String getDBValue(String id, Object paramObj, Dialect dialect,
            String type, String param) {


        String paramValue = getProperty(id, param, paramObj, dialect);
        DBValue value;

        if (type.toLowerCase().startsWith(NUMBER_TYPE)) {
            // An empty number may fall back to a default written in brackets. For example, `n[0]`
            // with no value turns `[0]` into `0`; without a default, the dialect's null literal is
            // returned.
            if(paramValue == null || "".equals(paramValue)) {
                int st = type.indexOf( "[" );
                if( st > 0 ) {
                    paramValue = type.substring( st+1, type.length() - 1 );
                }
            }
            if(paramValue == null || "".equals(paramValue)) {
                return dialect.getNullString();
            }
            value = new DBDigistValue(paramValue, dialect);
        } else if (type.toLowerCase().startsWith(DATE_TYPE.toLowerCase())) {
            // `sysdate` is checked on the parameter name, not its value, and produces the
            // dialect's current-date expression.
            if (param.equalsIgnoreCase("sysdate")) {
                return new DBDateValue(dialect).toString();
            }

            if (paramValue == null) {
                return dialect.getNullString();
            }

            String format = "";

            // An optional format sits in brackets after the type. For example, `dt[yyyy-MM-dd]`
            // gives the format `yyyy-MM-dd`, which is passed to `DBDateValue`.
            int st = type.indexOf( "[" );
            if( st > 0 ) {
                format = type.substring( st+1, type.length() - 1 );
            }

            if( !"".equals(format) ) {
                value = new DBDateValue(paramValue, dialect, format);
            } else {
                value = new DBDateValue(paramValue, dialect);
            }

        } else if (type.toLowerCase().startsWith(PLAN_TYPE.toLowerCase())) {
            value = new DBPlanValue(paramValue, dialect);
        } else if( type.toLowerCase().startsWith(MD5_TYPE.toLowerCase()) || type.toLowerCase().startsWith(SHA_TYPE.toLowerCase()) ) {
            if (paramValue == null) {
                return dialect.getNullString();
            }

            Digest dg = null;
            if( type.toLowerCase().startsWith( MD5_TYPE.toLowerCase() ) ) {
                dg = new Digest( "MD5" );
            } else {
                dg = new Digest( "SHA" );
            }
            try {
                paramValue = CipherTool.byteToString( dg.getDigest(paramValue), false );
            } catch (Exception e) {
                throw new RuntimeException( e );
            }

            value = new DBStringValue(paramValue, dialect);
        }  else if (type.toLowerCase().startsWith(HTML_TYPE)) {
            value = new DBHtmlValue(paramValue, dialect);
        } else {
            value = new DBStringValue(paramValue, dialect);
        }

        return value.toString();
    }

    /**
     * Returns the raw value as text, or null when it cannot be found, in the lookup order given by
     * the branches below.
     */
    public static String getProperty(String id, String name, Object obj,
            Dialect dialect) {


        // A leading `@` marks a literal. For example, `{@abc}` yields `abc`, with no lookup at
        // all.
        if (name.startsWith("@")) {
            return name.substring(1);
        }

        // System names such as `login.*`, `sys.*`, `today` and `now` take precedence over anything
        // in the parameter object.
        String value = getSystemProperty(name, obj, dialect);

        if (value != null) {
            return value; //return from sys constants
        }

        if (obj == null) {
            return null;
        }

        if (obj instanceof DataVO) { //get from DataVO
            // A `parent.` prefix recurses on the `DataVO`'s parent with the rest of the name.
            // `[n]` reads column `n` by position, so `[2]` calls `getData(2)`.
            if (name.startsWith("parent.")) {
                String parentParamName = name.substring("parent.".length());
                return getProperty(id, parentParamName, ((DataVO) obj).getParent(),
                        dialect);
            } else if (name.startsWith("[") && name.endsWith("]")) {
                return ((DataVO) obj).getData(Integer.valueOf(name.substring(1, name.length() - 1)).intValue());
            } else {
                return getValueWithEqualParameters(id, name, obj);
            }
        } else if (obj instanceof Map) { //get from Map
            Object ret = (getValueWithEqualParameters(id, name, obj));

            if (ret == null) {
                return null;
            } else {
                return ret.toString();
            }
        } else if ((obj instanceof String) || (obj instanceof Number) ||
                (obj instanceof java.lang.Character) || (obj instanceof Date) ||
                (obj instanceof java.lang.StringBuffer)) {
            return obj.toString();
        } else { //use PropertyUtils

            try {
                // For beans, `parent.x` reads the `parent` property and then resolves `x` on it.
                if (name.startsWith("parent.")) {
                    String parentParamName = name.substring("parent.".length());
                    return getProperty(id, parentParamName,
                            PropertyUtils.getProperty(obj, "parent"), dialect);
                } else {
                    Object ret = PropertyUtils.getProperty(obj, name);

                    if (ret == null) {
                        return null;
                    }

                    return ret.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return obj.toString();
            }
        }
    }

    /**
     * With a non-empty id, it first reads the exact name. If that is null or empty, it tries each
     * alias from `EqualParametersMappings` in order and returns the first non-empty one. Otherwise
     * it returns the original, possibly empty, value.
     */
    protected static String getValueWithEqualParameters(String id, String name, Object paramObject) {

        if (id.length() > 0) {
            String value = getValueWithEqualParameters("", name, paramObject);

            if (value == null || value.length() == 0) {
                String[] equalParams = EqualParametersMappings.getEqualParameters(id, name);

                if (equalParams != null && equalParams.length > 0) {
                    int len = equalParams.length;

                    for (int i = 0; i < len; i++) {
                        String value2 = getValueWithEqualParameters("", equalParams[i], paramObject);

                        if (value2 != null && value2.length() > 0) {
                            return value2;
                        }
                    }
                    return value;
                }
            }

            return value;
        } else {

            // Direct lookup is only possible in a `DataVO` or `Map`; every other object gives
            // null.
            if (paramObject instanceof DataVO) {
                return ((DataVO) paramObject).getData(name);
            } else if (paramObject instanceof Map) {
                Object value = ((Map) paramObject).get(name);
                return value == null ? null : value.toString();
            }
            return null;
        }
    }

    protected static String getSystemProperty(String propertyName, Object obj, Dialect dialect) {
        // The name is lower-cased first, so `TODAY` or `Login.UserID` also match, and `sys.` and
        // custom `login.` keys are looked up in lower case.
        String paramName = propertyName.toLowerCase();

        if (paramName.startsWith("login.")) {
            UserLogin login = SystemConfig.getUserLogin();

            // With no current login, every `login.` name resolves to null.
            if (login == null) {
                return null;
            } else {
                if (paramName.equalsIgnoreCase("login.userid")) {
                    return login.getUserID();
                } else if (paramName.equalsIgnoreCase("login.username")) {
                    return login.getUserName();
                } else if (paramName.equalsIgnoreCase("login.department")) {
                    return login.getDepartmentID();
                } else if (paramName.equalsIgnoreCase("login.departmentname")) {
                    return login.getDepartmentName();
                } else if (paramName.equalsIgnoreCase("login.company")) {
                    return login.getCompanyID();
                } else if (paramName.equalsIgnoreCase("login.companyname")) {
                    return login.getCompanyName();
                } else if (paramName.equalsIgnoreCase("login.region")) {
                    return login.getRegion();
                }
                // Any other `login.` key is read from the login's extra values using the suffix
                // after `login.`.
                return login.getVaue(paramName.substring("login.".length()));
            }
        } else if (paramName.startsWith("sys.")) {

            return SystemConfig.getSysParameters().getParameter(paramName.substring(
                    "sys.".length()));
        } else if ("today".equals(paramName)) {
            // `today` and `now` are formatted from the current time, in medium and full form
            // respectively.
            return DateTimeUtil.getMediumTime(Calendar.getInstance());
        } else if ("now".equals(paramName)) {
            return DateTimeUtil.getFullTime(Calendar.getInstance());
        } else {
            return null;
        }
    }


    /**
     * Writes a value into a `DataVO` or `Map`, or otherwise into a bean property through
     * `PropertyUtils`. An exception from the bean write is caught and nothing is reported.
     */
    public static void setProperty(String name, Object value, Object obj) {


        if (obj instanceof DataVO) {
            ( (DataVO) obj).setData(name, value);
        } else if (obj instanceof Map) {
            Map map = (Map) obj;
            map.put(name, value);
        } else {

            try {
                PropertyUtils.setProperty(obj,name,value);
            } catch (Exception e) {
            }
        }
    }

}
