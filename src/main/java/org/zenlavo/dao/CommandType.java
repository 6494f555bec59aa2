package org.zenlavo.dao;

/**
 * 命令类型常量
 */
class CommandType {
    /**
     * 普通执行的SQL
     */
    public static final int Normal = 0;//Statement
    /**
     *预执行方式的SQL
     */
    public static final int Prepare = 1; //PrepareStatement
    /***
     * 存储处理方式的SQL
     */
    public static final int Callable = 2; //CallableStatement
}
