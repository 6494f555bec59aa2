/*
 * Callback interface through which an object is handed a Properties set.
 */
package org.zenlavo.fcl.interfaces;

import java.util.Properties;

public interface PropertiesSetter
{
  public void setProperties(Properties props);
}
