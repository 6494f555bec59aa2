/*
 * Turns a date into SQL text through the dialect. A null value gives the dialect's current-date
 * expression, and an empty string gives its null literal. Any other value is converted with the
 * stored format.
 */
package org.zenlavo.dao.util.dbvalueimp;

import org.zenlavo.dao.dialect.Dialect;
import org.zenlavo.dao.util.DBValue;

public class DBDateValue extends DBValue
{
    protected String format = "yyyy-mm-dd";

    public DBDateValue(String value, Dialect dialect, String fmt)
    {
        super(value, dialect);
        this.format = fmt;
    }

    public DBDateValue(String value, Dialect dialect)
    {
        super(value, dialect);
    }

	public DBDateValue(Dialect dialect)
    {
        super(null, dialect);
    }

    public String getValue()
    {
        // A null value is what the dialect-only constructor produces.
        if(value==null)
        {
            return dialect.getDate();
        }
        else
        {
            if(value.equals("")) return dialect.getNullString();
            return dialect.getDateString(value, format);
        }
    }

	@Override
	public boolean emptySkip() {
		return true;
	}
}
