/*
 * Holds a number as text for SQL; the number constructors turn an int, long, float or double into
 * its string form, for example 1.5f becomes "1.5", and getValue returns that text unquoted once it
 * parses as a double.
 */
package org.zenlavo.dao.util.dbvalueimp;

import org.zenlavo.dao.dialect.Dialect;
import org.zenlavo.dao.util.DBValue;

public class DBDigistValue extends DBValue
{
    public DBDigistValue(String value, Dialect dialect)
    {
        super(value, dialect);
    }

	public boolean emptySkip() 
	{
		return true;
	}

	public DBDigistValue(int value,Dialect dialect)
    {
		super(value+"",dialect);
	}
	
	public DBDigistValue(long value,Dialect dialect)
    {
		super(value+"",dialect);
	}
	
	public DBDigistValue(float value,Dialect dialect)
    {
		super(value+"",dialect);
	}
	
	public DBDigistValue(double value,Dialect dialect)
    {
		super(value+"",dialect);
	}
	
    public String getValue()
    {
        String value = this.value;
        if(value!=null &&!value.equals(""))
        {
            // rejects non-numeric input with a NumberFormatException
            Double.valueOf(value);
            return value;
        }
        // Both null and empty text end here and yield the null form.
        return getNull();
    }
}
