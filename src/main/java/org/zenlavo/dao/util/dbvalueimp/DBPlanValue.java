/*
 * A string value returned exactly as given, with no quotes, escaping or null handling, so null
 * stays null.
 */
package org.zenlavo.dao.util.dbvalueimp;

import org.zenlavo.dao.dialect.Dialect;

public class DBPlanValue extends DBStringValue
{
    public DBPlanValue(String value, Dialect dialect)
    {
        super(value, dialect);
    }

	public boolean emptySkip() {
		return false;
	}

    public String getValue()
    {
        return this.value;
    }
}
