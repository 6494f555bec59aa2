/*
 * Wraps the base workflow so that all its persistence goes through one JDBC store session, and
 * adds tip operations on top. openSession or openSession(con) must be called first, because they
 * set expStore. initWFEntry, sendTip, confirmTip, getWorkEntry, getWorkFlowEntry, getJoinUsers and
 * cache use expStore without a null check. Transaction, connection and close calls are skipped
 * while expStore is null. The user name given to the constructor is recorded as the sender of
 * every tip.
 */
package org.zenlavo.integration.osworkflow;

import com.opensymphony.workflow.StoreException;
import com.opensymphony.workflow.basic.BasicWorkflow;
import com.opensymphony.workflow.config.Configuration;
import com.opensymphony.workflow.loader.WorkflowDescriptor;
import com.opensymphony.workflow.spi.Step;
import com.opensymphony.workflow.spi.WorkflowEntry;
import com.opensymphony.workflow.spi.WorkflowStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.zenlavo.dao.DBConnection;

/**
 * <p>Description: 系统工作流实现类</p>
 */
public class EXPOSWorkflowImp extends BasicWorkflow implements EXPOSWorkflow
{

  protected String userName = "";

  protected JDBCWorkflowStore4EXP expStore;

  public void beginTran() throws Exception
  {
    if (expStore != null)
    {
      expStore.beginTran();
    }
  }

  public void commit() throws Exception
  {
    if (expStore != null)
    {
      expStore.commit();
    }
  }

  public void openSession() throws Exception
  {
    // Before a session exists, getPersistence returns the base store, so this cast needs the
    // configured store to be a JDBCWorkflowStore4EXP. open then creates the store's own connection
    // if none is held.
    expStore = (JDBCWorkflowStore4EXP)getPersistence();
    expStore.open();
  }

  public void openSession(DBConnection con) throws Exception
  {
    expStore = (JDBCWorkflowStore4EXP)getPersistence();
    // Uses the caller's connection and opens none. closeSession would still close it, because the
    // store's close closes whatever connection it holds.
    expStore.setDBConnection(con);
  }
  public void closeSession()
  {
    if (expStore != null)
    {
      expStore.close();
    }
  }

  public JDBCWorkflowStore4EXP getWorkflowStore()
  {
    return expStore;
  }

  public void rollback()
  {
    if (expStore != null)
    {
      expStore.rollback();
    }
  }

  public EXPOSWorkflowImp(String userName)
  {
    super(userName);
    this.userName = userName;
  }

  public DBConnection getConnection()
  {
    if (expStore != null)
    {
      return expStore.getDBConnection();
    }
    return null;
  }

  public void setConnection(DBConnection connection)
  {
    if (expStore != null)
    {
      expStore.setDBConnection(connection);
    }
  }

  /**
   * Once a session is open, base workflow operations use the session store, so they share its
   * connection and thread cache.
   */
  protected WorkflowStore getPersistence() throws StoreException
  {
    if (expStore == null)
    {
      return super.getPersistence();
    }
    return expStore;
  }

  public void initWFEntry(long entryID, String render, String var) throws Exception
  {
    expStore.initWFEntry(entryID, render, var);
  }

  public void sendTip(long entryID, int actionID, String[] toUser, String[] message, String type, String[] bizData, String[] handleClass) throws Exception
  {
    // Picks the current step whose action id equals actionID, stopping at the first match. For
    // example, with current steps holding action ids 0 and 5 and actionID 5, fromStep is the
    // second step's id. With no match, fromStep stays -1.
    List steps = this.getCurrentSteps(entryID);
    int fromStep = -1;
    Iterator iterator = steps.iterator();
    while (iterator.hasNext())
    {
      Step step = (Step)iterator.next();
      if (step.getActionId() == actionID)
      {
        fromStep = step.getStepId();
        break;
      }
    }
    expStore.sendTip(entryID, fromStep, actionID, userName, toUser, message, type, bizData, handleClass);
  }

  public void confirmTip(long tipID) throws Exception
  {
    // Builds the transient variables handed to the tip's handler. Configuration, context and store
    // are always set. Entry, descriptor and currentSteps are added only when the tip has a wfid
    // whose entry is found.
    Configuration cfg = getConfiguration();
    Map transientVars = new HashMap();
    transientVars.put("configuration", cfg);
    transientVars.put("context", context);
    Map args = expStore.getTipInfo(tipID);
    transientVars.put("store", expStore);

    String wfID = (String)args.get("wfid");
    if (wfID != null)
    {
      // A wfid that is not numeric throws NumberFormatException before the tip is confirmed.
      long entryID = Long.valueOf(wfID).longValue();
      WorkflowEntry entry = expStore.findEntry(entryID);
      if (entry != null)
      {
        transientVars.put("entry", entry);
        transientVars.put("descriptor", getWorkflowDescriptor(getWorkflowName(entryID)));
        transientVars.put("currentSteps", expStore.findCurrentSteps(entryID));
        //提醒的处理类由 expStore.confirmTip 执行
      }
    }
    expStore.confirmTip(transientVars, tipID);
  }

  public WorkflowEntry getWorkEntry(long wfid) throws Exception
  {
    return expStore.findEntry(wfid);
  }

  public WorkflowEntry getWorkFlowEntry(String orderID) throws Exception
  {
    long entryID = expStore.getEntryID(orderID);
    // -1 means no property row carries this order id, so null is returned.
    if (entryID != -1)
    {
      return expStore.findEntry(entryID);
    }
    return null;
  }

  public Vector getJoinUsers(long entryID) throws Exception
  {
    return expStore.getJoinUsers(entryID);
  }

  public WorkflowDescriptor getWorkflowDescriptor(String workflowName)
  {
    // Descriptors from OSWorkFlowConfigUtil take precedence. The base configuration is used only
    // when that lookup returns null.
    WorkflowDescriptor wfDesc = OSWorkFlowConfigUtil.getWorkflowDescriptor(workflowName);
    if (wfDesc == null)
    {
      wfDesc = super.getWorkflowDescriptor(workflowName);
    }
    return wfDesc;
  }

  public void cache(String key, Object obj)
  {
    expStore.cache(key, obj);
  }
}
