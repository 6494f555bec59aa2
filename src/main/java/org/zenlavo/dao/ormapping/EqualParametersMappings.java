/*
 * Keeps a static, process-wide table of comma-split parameter lists, keyed case-insensitively by
 * the id and the name joined with a dot.
 */
package org.zenlavo.dao.ormapping;

import java.util.HashMap;
import java.util.Map;

public class EqualParametersMappings {
    protected static Map equalParameters = new HashMap();

    static void addEqualParameter(String id , String name , String equalList){
        // Null or empty lists are not stored, so a lookup for them returns null. A repeated key
        // replaces the earlier array.
        if(equalList != null && equalList.length() > 0){
            String[] params = equalList.split(",");
            equalParameters.put(new StringBuffer(String.valueOf(id)).append(".").append(name).
                                toString().toLowerCase() , params);
        }
    }

    public static String[] getEqualParameters(String id , String name){
        return (String[])equalParameters.get(new StringBuffer(String.valueOf(id)).append(".").append(name).
                                             toString().toLowerCase());
    }
}
