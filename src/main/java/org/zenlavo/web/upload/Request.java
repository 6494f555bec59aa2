/*
 * Groups the plain fields of a multipart request by name. Each name maps to a list of its values.
 */
package org.zenlavo.web.upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * multipart请求中的普通表单域（名称 -> 一个或多个值，保持提交顺序）。
 */
public class Request {

    /**
     * LinkedHashMap keeps names in the order they were first seen.
     */
    private Map parameters = new LinkedHashMap();

    /**
     * A repeated name appends to the existing list instead of replacing it, so checkbox-style
     * fields keep every value.
     */
    void putParameter(String name, String value) {
        List values = (List) parameters.get(name);
        if (values == null) {
            values = new ArrayList();
            parameters.put(name, values);
        }
        values.add(value);
    }

    public Enumeration getParameterNames() {
        return Collections.enumeration(parameters.keySet());
    }

    /** @return 该域的全部值，不存在时返回null */
    public String[] getParameterValues(String name) {
        List values = (List) parameters.get(name);
        if (values == null) {
            return null;
        }
        // Returns a new array, so changes to it do not affect the stored list.
        return (String[]) values.toArray(new String[values.size()]);
    }
}
