/*
 * Performs one workflow action as a single transaction on a per-user workflow session, copies form
 * values into the instance's property set, then runs the subclass hook before committing; any
 * exception rolls back and is rethrown, and the session is closed in finally.
 */
package org.zenlavo.integration.osworkflow;

import com.opensymphony.module.propertyset.PropertySet;

import java.util.Iterator;
import java.util.Map;

import org.zenlavo.integration.osworkflow.util.WorkFlowUtil;

/**
 * <p>Description: 每个工作流节点动作的操作类</p>
 */
public abstract class ActionDoer
{

  /**
   * 操作工作流的某个Action (控制页面业务对象只的与表单数据的对应)
   * @param userId  用户账号
   * @param wfid    工作流ID
   * @param actionId 节点动作ID
   * @param args    工程输入参数
   * @param bizDatas 完成节点时需要更新到业务对象表单上数据
   * @throws Exception
   */
  public void doAction(String userId, long wfid, int actionId, Map args, Map  bizDatas) throws Exception
  {
    EXPOSWorkflow wf = WorkFlowUtil.getWorkFlow(userId);
    wf.openSession();
    try
    {
      wf.beginTran();
      wf.doAction(wfid, actionId, args);
      //工作流流转过程中（完成工作的时候）更新业务对象
      if (bizDatas!=null)
      {
        PropertySet properties = wf.getPropertySet(wfid);
        Iterator items = bizDatas.keySet().iterator();
        while(items.hasNext())
        {
          Object key = items.next();
          // A null value here throws NullPointerException, which rolls back the whole action.
          String value = bizDatas.get(key).toString();
          properties.setString(key.toString(), value);
        }
      }
      // This runs in the same transaction, so a failure undoes the action and the property writes.
      doBusiness(); //执行业务方法（或修改数据库表单数据）
      wf.commit();
    }
    catch (Exception ex)
    {
      wf.rollback();
      throw ex;
    }
    finally
    {
      wf.closeSession();
    }
   }

  protected abstract void doBusiness() throws Exception;
}
