/*
 * Holds fixed string keys and default names that other classes share. They are compile-time
 * constants, so those classes inline the values and must be recompiled when a value changes.
 */
package org.zenlavo.web.util;

/**
 * 常量集合
 */

public class Constants {
  /**
   * Keys are plain strings, so code that retypes one instead of using the constant must match its
   * text exactly, character for character.
   */
  public final static String KEY_SKIP_BODY = "org.zenlavo.web.util.Global.KEY_SKIP_BODY";

  public final static String KEY_PAGECONFIG_KEY = "org.zenlavo.web.util.Gloabl.KEY_PAGECONFIG";

  public final static String KEY_METADATAS = "org.zenlavo.web.util.Gloabl.KEY_METADATAS";

  public final static String KEY_PAGEPATH = "org.zenlavo.web.util.Global.PAGEPATH";

  public final static String CMBR_SESSIONID = "cmbr_sessionid";
  //基础显示页
  public final static String KEY_4BASEPAGE = "org.zenlavo.web.utl.Global.KEY_4BASEPAGE";

  public final static String KEY_FORMBEAN = "org.zenlavo.web.util.Global.REQUEST.KEY_FormBean";

  public final static String KEY_FORMBEAN_SESSION = "org.zenlavo.web.util.Global.SESSION.KEY_FORMBEAN";

  public final static String DEFAULT_METHOD = "doDefault";
  
  public final static String DEFAULT_SUBJECT = "default";
  
  /**
   * 当前页面视图状态
   */
  public static final String KEY_VIEW_STATE = "org.zenlavo.web.util.FORM_VIEW_STATE";

}
