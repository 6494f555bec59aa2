/*
 * Turns text into a quoted SQL literal with the dialect's quote characters and doubles any quote
 * found inside the text; null, and on Sybase also the empty string, become the null form.
 */
package org.zenlavo.dao.util.dbvalueimp;

import org.zenlavo.dao.dialect.Dialect;
import org.zenlavo.dao.dialect.SybaseDialect;
import org.zenlavo.dao.util.DBValue;

public class DBStringValue extends DBValue
{

    public DBStringValue(String value, Dialect dialect)
    {
        super(value, dialect);
    }

    public String getValue()
    {
    	// Sybase is tested first so that its empty string never becomes an empty quoted literal.
    	if(this.dialect instanceof SybaseDialect && "".equals(value)){
    		return this.getNull();
    	}
        else if (value!=null)
        {
        	return new StringBuffer(dialect.openQuote()).append(prepareDBValue(value)).append(dialect.closeQuote()).toString();
        }
        else
            return this.getNull();
    }
    
    protected String prepareDBValue(String value){
    	if(value==null)return value;
    	String realValue = value;
    	// Each open quote is doubled; for example, with ' as the quote, it's becomes it''s.
    	realValue = realValue.replaceAll(this.dialect.openQuote(), new StringBuffer(this.dialect.openQuote()).append(this.dialect.openQuote()).toString());
    	// When both quotes are the same character, a second pass would double them again.
    	if(!this.dialect.openQuote().equals(dialect.closeQuote())){
    		realValue = realValue.replaceAll(this.dialect.closeQuote(), new StringBuffer(this.dialect.closeQuote()).append(this.dialect.closeQuote()).toString());
    	}
    	return realValue;
    }

	public boolean emptySkip() {
		return false;
	}
}
