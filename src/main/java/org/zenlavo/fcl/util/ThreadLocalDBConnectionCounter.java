/*
 * Keeps a per-thread count of database connections: open() starts it at zero, incConnections and
 * decConnections move it by one, getConnections reads it and release() clears it. Before open() on
 * a thread, or after release(), increments and decrements are ignored and the count reads as zero.
 */
package org.zenlavo.fcl.util;

/**
 * 数据源连接计数栈，当缓存一个空数据集时外层查询和子查询相互嵌套，
 * 需要显示同步获取connection时，该线程设计主要是为了防止过多的同步造成系统的
 * 性能开销，在一个线程中纪录多个数据库连接的获取，当多重连接结束时，同步关闭。
 */
public final class ThreadLocalDBConnectionCounter {
  private static ThreadLocal connectionCheckLOCAL = new ThreadLocal();

  public static void open() {
    connectionCheckLOCAL.set(new Integer(0));
  }

  public static void release() {
    connectionCheckLOCAL.set(null);
  }

  public static void incConnections() {
    Integer n = (Integer) (connectionCheckLOCAL.get());

    if (n != null) {
      n = new Integer(n.intValue() + 1);
      connectionCheckLOCAL.set(n);
    }
  }

  public static void decConnections() {
    Integer n = (Integer) (connectionCheckLOCAL.get());

    if (n != null) {
      // There is no floor, so more decrements than increments leave the count negative.
      n = new Integer(n.intValue() - 1);
      connectionCheckLOCAL.set(n);
    }
  }

  public static int getConnections() {
    Integer n = (Integer) (connectionCheckLOCAL.get());

    if (n != null) {
      return n.intValue();
    } else {
      return 0;
    }
  }
}
