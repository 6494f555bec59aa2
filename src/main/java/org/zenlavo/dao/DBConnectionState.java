package org.zenlavo.dao;

/** 数据库连接状态 */
public final class DBConnectionState {
	/** 位于此状态的连接不可用 */
	public static final int UNUSABLE = 	-1;
	/** 激活状态，但数据库事务未运行：无执行命令,无事务;可以直接执行命令 */
	public static final int ACTIVE = 	0;
	/** 激活状态，事务未运行(无事务)，执行命令 */
	public static final int EXECUTING = 	10;
	/** 激活状态， 事务运行:有执行命令;有事务; */
	public static final int TRANING = 15;
	/** 激活状态，事务运行:有执行命令;有事务(Tran.setRollback=true) */
	public static final int ROLLBACKING = 	20;
	/** 非激活状态：一般指数据库连接凋用close()接口后的状态,也指数据库事务中提交或回滚事务 */
	public static final int DEACTIVE = 	30;
}
