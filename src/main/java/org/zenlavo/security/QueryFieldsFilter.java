/*
 * Declares a hook that turns a CommandSQL command into an array of field names and may throw
 * CMBRSQLException.
 */
package org.zenlavo.security;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.ormapping.CommandSQL;

/**
 * 
 * 
 * 
 * 
 *
 */
public interface QueryFieldsFilter {
  
  public String[] filterFields(CommandSQL commandSQL) throws CMBRSQLException;
  
}
