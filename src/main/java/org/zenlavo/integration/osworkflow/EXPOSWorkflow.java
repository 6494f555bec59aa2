package org.zenlavo.integration.osworkflow;

import com.opensymphony.workflow.Workflow;
import com.opensymphony.workflow.spi.WorkflowEntry;

import java.util.Vector;

import org.zenlavo.dao.DBConnection;

/**
 * <p>Description: 系统工作流标准接口定义</p>
 */
public interface EXPOSWorkflow extends Workflow
{
  /**
   * 保存本地数据字段
   * @param entryID
   * @param render
   * @param wfvar
   */
  public void initWFEntry(long entryID, String render, String wfvar) throws Exception;

  /**
   * 发送提醒
   * @param entryID
   * @param actionID
   * @param touser  [userid1,userid2,userid3,userid4]
   * @param message   [message1,message2,message3,message4]
   * @param type
   * @param bizData   [bizdata1,bizdata2]
   * @param handleClass
   */
  public void sendTip(long entryID, int actionID, String[] touser, String[] message, String type, String[] bizData, String[] handleClass) throws Exception;

  /**
   * 确认提醒
   * @param tipID
   */
  public void confirmTip(long tipID) throws Exception;

  public DBConnection getConnection();

  public void setConnection(DBConnection connection);

  public void beginTran() throws Exception;

  public void openSession() throws Exception;

  public void openSession(DBConnection con) throws Exception;

  public void closeSession();

  public void rollback();

  public void commit() throws Exception;

  public WorkflowEntry getWorkFlowEntry(String orderID) throws Exception;

  public WorkflowEntry getWorkEntry(long wfid) throws Exception;

  public JDBCWorkflowStore4EXP getWorkflowStore();

  public Vector getJoinUsers(long wfid) throws Exception;

  public void cache(String key, Object obj);
}
