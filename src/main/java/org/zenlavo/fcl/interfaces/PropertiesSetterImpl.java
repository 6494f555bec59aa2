/*
 * Base implementation that stores the given Properties in a protected field for subclasses to
 * read.
 */
package org.zenlavo.fcl.interfaces;

import java.util.Properties;

public class PropertiesSetterImpl implements PropertiesSetter
{
  protected Properties props;
  public PropertiesSetterImpl()
  {
  }
  public void setProperties(Properties props)
  {
    this.props = props;
  }
}
