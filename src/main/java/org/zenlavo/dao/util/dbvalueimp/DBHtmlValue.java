/*
 * A string value whose input is first passed through StringUtil.plan2html, then quoted like any
 * other string.
 */
package org.zenlavo.dao.util.dbvalueimp;

import org.zenlavo.dao.dialect.Dialect;
import org.zenlavo.fcl.util.StringUtil;

public class DBHtmlValue extends DBStringValue
{
    public DBHtmlValue(String value, Dialect dialect)
    {
        super(StringUtil.plan2html(value), dialect);
    }
}
