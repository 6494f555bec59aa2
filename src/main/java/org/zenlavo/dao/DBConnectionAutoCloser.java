/*
 * Keeps a per-thread list of DBConnection objects so that every connection registered during one
 * unit of work can be closed together. addConnection creates the list on first use, remove drops a
 * connection from it, and closeAll closes the connections in the order they were registered and
 * then clears this thread's list.
 */
package org.zenlavo.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类在业务逻辑完成后自动关闭数据库连接
 */
public class DBConnectionAutoCloser {
    private static final ThreadLocal connections   = new ThreadLocal();
    /**
     * 添加要关闭的连接
     * @param con
     */
    public static void addConnection(DBConnection con) {
        List connectionList = (List) connections.get();
        if(connectionList == null){
        	connectionList = new ArrayList();
        	connections.set(connectionList);
        }        
        connectionList.add(con);
    }
    /**
     * 从自动关闭的连接列表中移除连接
     * @param con
     */
    public static void remove(DBConnection con) {
        List connectionList = (List) connections.get();
        if (connectionList != null) {
            connectionList.remove(con);
        }
    }
    /**
     * 关闭所有已注册的连接
     */
    public static void closeAll() {        
        List connectionList = (List) connections.get();        
        if(connectionList != null){
        	int size = connectionList.size();            
        	for(int i = 0;i < size; i++){
        		// The head is always taken because each pass removes it. The size is read once, so
        		// the loop runs once for each connection present when closeAll began.
        		DBConnection dbConnection = (DBConnection) connectionList.get(0);
        		/**
        		 * 避免close方法执行时回调remove方法,触发ConcurrentModificationException
        		 * 故只从connectionList中移除dbConnection
        		 */   
        		connectionList.remove(0);
        		dbConnection.close();
        	}
        }
        // Clearing the slot lets the next addConnection on this thread start a fresh list.
        connections.set(null);
    }
}
