package org.zenlavo.dao;

/**
 * 数据库命令调用参数的类型定义(DBParameter的父接口)；
 * 参数类型取值同java.sql.Types，缺省为Types.VARCHAR。
 */
public interface ParameterTypes {
}
