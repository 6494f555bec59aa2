package org.zenlavo.fcl.interfaces;

/**
 * 定义创建新对象的接口
 * 主要用于快速创建系统中对象的拷贝
 *
 */

public interface Prototype
{
  /**
   * 创建一个新的对象
   * @return 被创建的新对象
   */
  public Object create();
}
