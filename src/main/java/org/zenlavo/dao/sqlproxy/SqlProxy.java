package org.zenlavo.dao.sqlproxy;

/**
 * SQL代理类的标记接口：SQL配置的proxy属性指定的类，
 * 由BizDataAdapter代替配置的SQL语句执行。
 * 具体用法见QueryProxy、PageQueryProxy、SaveProxy。
 */
public interface SqlProxy {
}
