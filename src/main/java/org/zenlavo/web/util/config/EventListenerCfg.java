/*
 * Holds one listener's settings: the listener class resolved from its name, an optional forward
 * map and validator map, and a parameter map keyed by name. The loader fills it through
 * setListenerClass, setForwardMap, setValidatorMap and addParam, and callers read it back.
 * Parameter values are stored as plain Objects, so each typed getter casts on read.
 */
package org.zenlavo.web.util.config;

import java.util.HashMap;
import java.util.Map;

import org.zenlavo.web.util.navigation.ForwardMap;
import org.zenlavo.web.util.validator.ValidatorMap;

public class EventListenerCfg {
  //EventListener的参数表，按参数名保存
  protected Map params;

  /**
   * The map is created on the first add, which is why every getter checks for null; a repeated
   * name replaces the earlier value.
   */
  public void addParam(String name, Object value) {
    if (this.params == null)
      this.params = new HashMap();
    this.params.put(name, value);
  }

  public String getParamValue(String name) {
    // Returns null for an unknown name, and throws ClassCastException if the stored value is not a
    // String.
    if (this.params != null)
      return (String) this.params.get(name);
    return null;
  }

  public String[] getParamValues(String name) {
    if (this.params != null)
      return (String[]) this.params.get(name);
    return null;
  }

  public Map getParamValuesMap(String name) {
    if (this.params != null)
      return (Map) this.params.get(name);
    return null;
  }

  private String listenerClassName;
  public String getListenerName() { return listenerClassName;}
  private Class listenerClass;
  private ForwardMap forwardMap = null;
  private ValidatorMap validatorMap = null;

  public Class getLisetnerClass() { return listenerClass; }
  /**
   * Each call builds a new instance, so callers do not share one listener object.
   */
  public Object getLisener() { return createListener();}
  public void setListenerClass(String value) {
    try {
      this.listenerClassName = value;
      // The name is stored before loading, so it is kept even when the class cannot be found; the
      // class field is then left as before, and getLisener returns null if it was never set.
      listenerClass = Class.forName(value);
    } catch (Throwable e) {
      System.err.println("warning: fail to get listener class:" + value);
    }
  }

  private Object createListener() {
    if (this.listenerClass != null) {
      try {
        // Needs an accessible no-argument constructor; any failure is rethrown wrapped in a
        // RuntimeException.
        return this.listenerClass.newInstance();
      }
      catch(Exception e) {
        throw new RuntimeException(e);
      }
    }
    return null;
  }

  public void setForwardMap(ForwardMap forwardMap) {
    this.forwardMap = forwardMap;
  }

  public ForwardMap getForwardMap() {
    return forwardMap;
  }

  public void setValidatorMap(ValidatorMap validatorBundle) {
    this.validatorMap = validatorBundle;
  }

  public ValidatorMap getValidatorMap() {
    return validatorMap;
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("listnerClass:");
    if( this.listenerClass != null)
      buf.append(this.listenerClass.getName());
    else
      buf.append("null");
    buf.append(",");

    if (this.forwardMap != null)
      buf.append("ForwardMap 存在,");

    if (this.validatorMap != null)
      buf.append("ValidatorsMap 存在,");

    return buf.toString();
  }

  /**
   * 直接设置监听器类
   * @param listenerClass Class
   */
  public void setListenerClass(Class listenerClass) {
    // Sets only the class; listenerClassName is untouched, so getListenerName stays null unless
    // the String setter ran.
    this.listenerClass = listenerClass;
  }

}
