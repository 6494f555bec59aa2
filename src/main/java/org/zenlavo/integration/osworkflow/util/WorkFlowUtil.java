/*
 * Wraps an extended OSWorkflow engine in static helpers that start instances, run actions, build
 * to-do lists, query instances, report step history and send or confirm tips. Most operations get
 * a fresh engine from getWorkFlow, open a session, wrap writes in beginTran and commit with
 * rollback on failure, and close the session in a finally block. Workflow names are resolved to
 * their active version before an instance is initialized. Business data is kept as strings in each
 * instance's property set, and getTodoList and getWFRuntimeInfo later read keys such as "render",
 * "orderid" and "<actionId>.confirm". Tips are stored in the OS_TIPACTION table and are merged
 * into both the to-do list and the runtime history.
 */
package org.zenlavo.integration.osworkflow.util;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.InvalidActionException;
import com.opensymphony.workflow.InvalidRoleException;
import com.opensymphony.workflow.Workflow;
import com.opensymphony.workflow.WorkflowContext;
import com.opensymphony.workflow.basic.BasicWorkflowContext;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;
import com.opensymphony.workflow.spi.SimpleStep;
import com.opensymphony.workflow.spi.SimpleWorkflowEntry;
import com.opensymphony.workflow.spi.Step;
import com.opensymphony.workflow.spi.WorkflowEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.zenlavo.business.BaseDAO;
import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.integration.osworkflow.EXPOSWorkflow;
import org.zenlavo.integration.osworkflow.EXPOSWorkflowImp;
import org.zenlavo.integration.osworkflow.JDBCWorkflowStore4EXP;
import org.zenlavo.integration.osworkflow.OSWorkFlowConfigUtil;
import org.zenlavo.integration.osworkflow.XMLWorkflowFactory4EXP;
import org.zenlavo.integration.osworkflow.function.BusinessProxy;

/**
 * 提供流程操作API
 */

public class WorkFlowUtil {

    /**
     * 初始化流程操作对象.流程配置文件位于系统配置目录的workflows子目录下
     *
     * @param userName String
     * @return EXPOSWorkflow
     */
    public static EXPOSWorkflow getWorkFlow(String userName) {
        // Each call returns a new engine bound to userName, with its own configuration object. A
        // session must therefore be opened, used and closed on the same returned instance.
        EXPOSWorkflow wf = new EXPOSWorkflowImp(userName);
        wf.setConfiguration(new
                            com.opensymphony.workflow.config.
                            DefaultConfiguration() {
            // Set only inside getInputStream after a stream has been obtained. isInitialized
            // reports this flag, so the configuration counts as initialized once the file has been
            // opened.
            protected boolean loaded = false;

            // The url argument is ignored. The path is always SystemConfig.getConfigPath()
            // followed directly by "workflows", the platform separator and "osworkflow.xml". For
            // example, a config path of "/etc/app/" gives "/etc/app/workflows/osworkflow.xml", so
            // the config path must end with a separator.
            protected InputStream getInputStream(java.net.URL url) {
                String config =
                        new StringBuffer(SystemConfig.getConfigPath()).
                        append("workflows").append(File.separator).
                        append("osworkflow.xml").toString();

                InputStream input = null;
                // A failure to open the file directly is swallowed so that the superclass loader
                // can try the same file through a URL. Only a failure there aborts, wrapped in a
                // RuntimeException.
                try {
                    input = new FileInputStream(config);
                } catch (Exception e) {
                }
                if (input == null) {
                    try {
                        input = super.getInputStream(new java.io.File(config).
                                toURL());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                loaded = true;
                return input;
            }

            /**
             * Returns whether the configuration file has been loaded.
             *
             * @return true once loaded
             */
            public boolean isInitialized() {
                return loaded;
            }
        });
        return wf;
    }

    /**
     * 开始一个流程实例
     *
     * @param userName String
     * @param wfName   String
     * @param args     Map
     * @return long
     * @throws Exception
     */
    public static long start(String userName, String wfName, Map args) throws
            Exception {
        // Delegates with no business data. startWorkflow still records the starting user under
        // "render".
        return start(userName, wfName, args, null);
    }

    /**
     * 开始一个流程实例
     *
     * @param userName String 初始化流程的用户
     * @param wfName   String 流程定义的名称
     * @param args     Map    传递给工作流上下文的参数
     * @param bizDatas Map    流程需要保存的业务数据
     * @return long           流程实例的ID
     * @throws Exception
     */
    public static long start(String userName, String wfName, Map args,
                             Map bizDatas) throws Exception {
        // The start action is resolved through a separate engine instance before the session that
        // initializes the instance is opened.
        int startActionID = getStartActionId(userName, wfName);
        return start(userName, wfName, startActionID, args, bizDatas);
    }

    /**
     * 获取流程初始动作ID
     *
     * @param userName
     * @param wfName
     * @return
     */
    public static int getStartActionId(String userName, String wfName) {
        // Resolves the start action through four fallbacks, each tried only while the id is still
        // -1. The order is: the only initial action, the "startaction" meta attribute, the
        // business configuration's start action, then the first initial action. For example,
        // initial actions 100 and 200 with no meta attribute and no business configuration give
        // 100.
        EXPOSWorkflow wf = getWorkFlow(userName);
        //获取当前最新版本号,并将wfName设置为当前最新流程名称
        String currentWfVersion = XMLWorkflowFactory4EXP.getActiveVersion(wfName);
        // Descriptors and business configuration are looked up by this versioned name, not by the
        // wfName passed in.
        String realWfName = XMLWorkflowFactory4EXP.getRealName(wfName,
                currentWfVersion);
        int startActionID = -1;

        //直接获取流程的初始动作
        WorkflowDescriptor wfDesc = wf.getWorkflowDescriptor(realWfName);
        List lstActions = null;
        if (wfDesc != null) {
            lstActions = wfDesc.getInitialActions();
            // With two or more initial actions nothing is chosen here, so the later fallbacks
            // decide.
            if (lstActions.size() == 1) { //如果唯一的一个初始动作,则为开始动作
                ActionDescriptor actDesc = (ActionDescriptor) lstActions.get(0);
                startActionID = actDesc.getId();
            }
        }

        //获取流程的startaction,支持在xml中设置流程实例开始动作
        if (startActionID == -1) {
            String id = null;
            java.util.Map attrs = wfDesc.getMetaAttributes();
            if (attrs != null) {
                id = (String) wfDesc.getMetaAttributes().get(
                        "startaction");
            }
            if (id != null && !"".equals(id)) {
                // A non-numeric attribute makes Integer.valueOf throw NumberFormatException, which
                // propagates out of the method.
                startActionID = Integer.valueOf(id).intValue();
            }
        }

        if (startActionID == -1) {
            WorkFlowBizConfig bizConfig = WorkFlowBizConfig.
                    getWorkFlowConfig(realWfName);
            if (bizConfig != null) {
                startActionID = bizConfig.getStartActionID();
            }
        }
        //如果还不行,就取initial-actions的第一个为开始动作
        if (startActionID == -1) {
            // An empty initial-action list makes get(0) throw IndexOutOfBoundsException at this
            // last fallback.
            ActionDescriptor actDesc = (ActionDescriptor) lstActions.get(0);
            startActionID = actDesc.getId();
        }
        return startActionID;
    }

    /**
     * 开始一个流程实例
     *
     * @param userName    String 初始化流程的操作用户
     * @param wfName      String 流程定义的名称
     * @param startAction int    初始动作ID
     * @param args        Map    传递给工作流上下文的参数
     * @param bizDatas    Map    流程需要保存的业务数据
     * @return long              流程实例的ID
     */
    public static long start(String userName, String wfName, int startAction,
                             Map args, Map bizDatas) throws Exception {
        // Maps failures to return codes after rollback: -1 for InvalidRoleException and -2 for
        // InvalidActionException. Any other exception is rolled back and rethrown. On success the
        // new instance id is returned, and callers must tell it apart from these negative codes.
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();
        long ret = -1;
        try {
            wf.beginTran();
            long id = startWorkflow(userName, wfName, startAction, args, bizDatas,
                                    wf);
            wf.commit();
            ret = id;
        } catch (InvalidRoleException irE) {
            ret = -1;
            wf.rollback();
        } catch (InvalidActionException iaE) {
            ret = -2;
            wf.rollback();
        } catch (Exception e) {
            wf.rollback();
            throw e;
        } finally {
            wf.closeSession();
        }
        return ret;
    }

    public static long startWorkflow(String userName, String wfName, int
                                     startAction, java.util.Map args, java.util.Map bizDatas, EXPOSWorkflow wf) throws
            com.opensymphony.workflow.InvalidRoleException,
            com.opensymphony.workflow.InvalidInputException,
            com.opensymphony.workflow.WorkflowException,
            com.opensymphony.workflow.InvalidEntryStateException, Exception {
        // Opens no session or transaction of its own and works on the given engine, so it runs
        // inside whatever transaction the caller began, as start does. wfName is the base name
        // that getRealName combines with the active version.
        String currentWfVersion = XMLWorkflowFactory4EXP.getActiveVersion(wfName);
        long id = wf.initialize(XMLWorkflowFactory4EXP.getRealName(wfName,
                currentWfVersion), startAction, args);
        if (bizDatas == null) { //没有业务参数
            // A fresh map is used when none is given, so "render" can always be stored.
            bizDatas = new HashMap();
        }
        //默认填入初始化用户
        bizDatas.put("render", userName);
        PropertySet ps = wf.getPropertySet(id);
        Iterator items = bizDatas.keySet().iterator();
        for (; items.hasNext(); ) {
            Object key = items.next();
            // Each value is stored as its toString() text, so an Integer 5 is written as "5" and
            // is read back only as a string.
            String value = bizDatas.get(key).toString();
            ps.setString(key.toString(), value);
        }
        String var = "";
        if (args != null) {
            // The "wf.variable" context argument is passed to initWFEntry along with the user. A
            // missing args map or a missing key both give "".
            var = (String) args.get("wf.variable");
        }
        var = var == null ? "" : var;
        wf.initWFEntry(id, userName, var);
        return id;
    }

    /**
     * 获取流程操作的URL
     *
     * @param wd       WorkflowDescriptor 工作流描述对象
     * @param wfName   String               加上版本号的工作流名称
     * @param actionID int                  动作ID
     * @return String                       页面地址
     */
    public static String getActionUrl(WorkflowDescriptor wd, String wfName,
                                      int actionID) {
        // The action's "handle" meta attribute names the page. A "dataview" on the action, or
        // failing that on the workflow, is appended as an encoded "view" parameter. For example,
        // handle "do.jsp" with dataview "v.jsp" gives "do.jsp?view=" plus the encoding of
        // "v.jsp?dual=dual".
        ActionDescriptor ad = wd.getAction(actionID);
        if (ad != null) {
            Map metas = ad.getMetaAttributes();
            if (metas != null) { //如果有为此动作配置事件处理
                String ret = (String) metas.get("handle");
                if (ret != null && !"".equals(ret)) { //如果返回值不是空,则配置了处理页面
                    String view = (String) metas.get("dataview");
                    if (view == null || "".equals(view)) {
                        view = (String) wd.getMetaAttributes().
                               get("dataview");
                    }
                    if (view != null && !"".equals(view)) { //如果动作配置了视图地址
                        //如果不带?参数,则加上
                        if (ret.indexOf("?") > 0) {
                            if (!ret.endsWith("&")) {
                                ret = new StringBuffer(ret).append("&").
                                      toString();
                            }
                        } else {
                            ret = new StringBuffer(ret).append("?").toString();
                        }
                        // A view without "?" gets "?dual=dual", so the encoded view always carries
                        // a query string.
                        if (view.indexOf("?") < 0) { //如果视图地址不带?参数,则加上
                            view = new StringBuffer(view).append("?dual=dual")
                                   .toString();
                        }
                        ret = new StringBuffer(ret).append("view=").
                              append(StringUtil.URLEncoding(view)).toString();
                    } else {
                        // Without any view, a handle lacking "?" still gets "?dual=dual", so every
                        // handle returned from this branch contains a query.
                        if (ret.indexOf("?") < 0) {
                            ret = new StringBuffer(ret).append("?dual=dual")
                                  .toString();
                        }
                    }
                    return ret;
                }
            }
        }

        //如果没在流程XML中配置此动作则从主配置文件中读取流程操作页面关联的URL
        WorkFlowBizConfig bizConfig = WorkFlowBizConfig.getWorkFlowConfig(wfName);
        if (bizConfig != null) {
            return bizConfig.getActionUrl(actionID);
        }
        return null;
    }

    public static String getDataView(WorkflowDescriptor wd, String wfName) {
        // A non-empty "dataview" meta attribute in the workflow XML wins. Otherwise the business
        // configuration's data view is used, and "" when neither exists, which handleWFStatusLabel
        // stores as is.
        Map metas = wd.getMetaAttributes();
        if (metas != null) { //1.如果XML配置中有配置工作流的dataview
            String ret = (String) metas.get("dataview");
            if (ret != null && !"".equals(ret)) {
                return ret;
            }
        }
        //2.如果XML没配置,则从主配置文件中去取
        WorkFlowBizConfig bizConfig = WorkFlowBizConfig.getWorkFlowConfig(wfName);
        if (bizConfig != null) {
            return bizConfig.getDataView();
        }
        return "";
    }

    /**
     * 获取流程TIP信息用的urlview
     *
     * @param wd
     * @param wfName
     * @return
     */
    public static String getTipDataView(WorkflowDescriptor wd, String wfName) {
        // Follows the same lookup order as getDataView but for "tipdataview". getTodoList checks
        // for the empty-string result to decide whether to build a tip URL.
        Map metas = wd.getMetaAttributes();
        if (metas != null) { //1.如果XML配置中有配置工作流的tipdataview
            String ret = (String) metas.get("tipdataview");
            if (ret != null && !"".equals(ret)) {
                return ret;
            }
        }
        //2.如果XML没配置,则从主配置文件中去取
        WorkFlowBizConfig bizConfig = WorkFlowBizConfig.getWorkFlowConfig(wfName);
        if (bizConfig != null) {
            return bizConfig.getTipDataView();
        }
        return "";
    }

    /**
     * 处理流程
     *
     * @param userName String 操作用户
     * @param wfID     long   流程实例ID
     * @param actionID int    动作ID
     * @param args     Map    动作操作的流程参数
     * @param bizDatas Map    流程共享的业务数据
     * @throws Exception
     */
    public static void doAction(String userName, long wfID, int actionID,
                                Map args, Map bizDatas) throws Exception {
        // The action and the business-data writes share one transaction, so a failure while
        // storing data also rolls back the action. Data is written after doAction returns, so the
        // caller's values replace any the action set under the same keys.
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();
        try {
            wf.beginTran();
            wf.doAction(wfID, actionID, args);
            if (bizDatas != null) {
                PropertySet properties = wf.getPropertySet(wfID);
                Iterator items = bizDatas.keySet().iterator();
                for (; items.hasNext(); ) {
                    Object key = items.next();
                    // Values are stored as toString() text, as in startWorkflow.
                    String value = bizDatas.get(key).toString();
                    properties.setString(key.toString(), value);
                }
            }
            wf.commit();
        } catch (Exception e) {
            wf.rollback();
            throw e;
        } finally {
            wf.closeSession();
        }
    }

    /**
     * 执行流程动作
     *
     * @param userName String 操作用户
     * @param wfID     long   流程实例ID
     * @param actionID int    动作ID
     * @param args     Map    动作操作的流程参数
     * @throws Exception
     */
    public static void doAction(String userName, long wfID, int actionID,
                                Map args) throws Exception {
        // Follows the same transaction pattern as the overload above, without any property-set
        // writes.
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();
        try {
            wf.beginTran();
            wf.doAction(wfID, actionID, args);
            wf.commit();
        } catch (Exception e) {
            wf.rollback();
            throw e;
        } finally {
            wf.closeSession();
        }
    }


    /**
     * 处理流程,执行第一个当前步骤的动作
     *
     * @param userName String 操作用户
     * @param wfID     long   流程实例ID
     * @param args     Map    动作操作的流程参数
     * @param bizDatas Map    流程共享的业务数据
     * @throws Exception
     */
    public static void doAction(String userName, long wfID,
                                Map args, Map bizDatas) throws Exception {
        // Runs the action id recorded on the first current step. With parallel current steps, only
        // the first in the returned list is used. With no current steps nothing is executed, and
        // the empty transaction is still committed.
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();
        try {
            wf.beginTran();
            int actionID = -1;
            List currentSteps = wf.getCurrentSteps(wfID);
            if (currentSteps != null && currentSteps.size() > 0) {
                Step step = (Step) currentSteps.get(0);
                actionID = step.getActionId();
                wf.doAction(wfID, actionID, args);
                if (bizDatas != null) {
                    PropertySet properties = wf.getPropertySet(wfID);
                    Iterator items = bizDatas.keySet().iterator();
                    for (; items.hasNext(); ) {
                        Object key = items.next();
                        String value = bizDatas.get(key).toString();
                        properties.setString(key.toString(), value);
                    }
                }
            }
            wf.commit();
        } catch (Exception e) {
            wf.rollback();
            throw e;
        } finally {
            wf.closeSession();
        }
    }


    /**
     * 获取流程实例
     *
     * @param userName String
     * @param orderID  String 工单编号
     * @return WorkflowEntry
     * @throws Exception
     */
    public static WorkflowEntry getWorkFlowEntry(String userName,
                                                 String orderID) throws Exception {
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();

        try {
            // A read-only lookup by order number: the session is opened without a transaction and
            // is closed even when the lookup throws.
            return wf.getWorkFlowEntry(orderID);
        } finally {
            wf.closeSession();
        }
    }


    /**
     * 获取当前流程的参与者
     *
     * @param userName String 调用用户
     * @param entryID  long   流程ID
     * @return Vector 参与者
     * @throws Exception
     */
    public static Vector getJoinUsers(String userName, long entryID) throws
            Exception {
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();

        try {
            // Uses the same read-only session pattern and returns the engine's participant list
            // for entryID.
            return wf.getJoinUsers(entryID);
        } finally {
            wf.closeSession();
        }
    }


    /**
     * 处理流程
     *
     * @param userName String 操作用户
     * @param wfID     long   流程实例ID
     * @param actionID int    动作ID
     * @param args     Map    动作操作的流程参数
     * @param orderID  String 完整的工单编号
     * @throws Exception
     */
    public static void doAction(String userName, long wfID, int actionID,
                                Map args, String orderID) throws Exception {
        // Stores orderID under "orderid" in the same transaction as the action. An empty string
        // skips the write and leaves any earlier value in place. getOrderID and the to-do list
        // read this key.
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();
        try {
            wf.beginTran();
            wf.doAction(wfID, actionID, args);
            if (!"".equals(orderID)) {
                PropertySet properties = wf.getPropertySet(wfID);
                properties.setString("orderid", orderID);
            }
            wf.commit();
        } catch (Exception e) {
            wf.rollback();
            throw e;
        } finally {
            wf.closeSession();
        }
    }

    public static String getOrderID(Workflow wf, long wfID) {
        // Opens no session itself and relies on whatever session the given engine already has.
        // Returns the "orderid" property written by the orderID overload of doAction.
        PropertySet properties = wf.getPropertySet(wfID);
        return properties.getString("orderid");
    }

    /**
     * 刷新用户待办列表
     *
     * @param userName       String 调用用户
     * @param userAttributes Map    用户其余参数
     * @return VOList
     * @throws Exception
     */
    public static VOList getTodoList(String userName, Map userAttributes)
            throws Exception {
        // Without filters, only instances whose state is 1 or lower are scanned.
        return getTodoList(userName, null, null, userAttributes);
    }

    /**
     * 刷新用户待办列表
     *
     * @param userName       String 调用用户
     * @param wfVar          String 流程参数
     * @param targetWfName   String 指定流程名称
     * @param userAttributes Map    用户其余参数
     * @return VOList
     * @throws Exception
     */
    public static VOList getTodoList(String userName, String wfVar,
                                     String targetWfName,
                                     Map userAttributes) throws Exception {

        // Builds the user's to-do list in four phases. It loads candidate instances, preloads
        // current steps into the engine cache, emits one row per available action, then appends
        // one row per unconfirmed tip addressed to userName. Every row carries wfname, wfid,
        // render, actionname, actionid, handler and orderid. Table and column names come from the
        // OSWorkflow properties.
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();

        PreparedStatement stmt2 = null;
        ResultSet rset = null;
        try {
            //--1.获取所有激活状态的流程实例
            Properties props = OSWorkFlowConfigUtil.getOsworkfProps();
            String entityTable = props.getProperty("entry.table");
            String id_field = props.getProperty("entry.id");
            String name_field = props.getProperty("entry.name");
            String state_field = props.getProperty("entry.state");
            String wfvar_field = props.getProperty("entry.wfvar");
            DBConnection con = wf.getConnection();
            DBCommand cmd = con.buildCommand();
            StringBuffer buf = new StringBuffer();
            buf.append("select * from ");
            buf.append(entityTable);
            buf.append(" where ");
            // With wfVar and targetWfName both set, the condition is "(state<=1 and wfvar=?) or
            // name=?", so instances named targetWfName are included whatever their state. With
            // only targetWfName, it is "state<=1 or name=?".
            if (!"".equals(wfVar) && wfVar != null) {
                buf.append("(");
            }
            buf.append(state_field);
            // "<=1" keeps instances in OSWorkflow's CREATED (0) and ACTIVATED (1) entry states.
            buf.append("<=1"); //只取激活和创建的
            if (!"".equals(wfVar) && wfVar != null) {
                buf.append(" and ");
                buf.append(wfvar_field);
                buf.append("=?)"); //指定流程参数
            }
            if (!"".equals(targetWfName) && targetWfName != null) {
                buf.append(" or ");
                buf.append(name_field);
                buf.append("=?"); //指定流程名称
            }
            cmd.addSQL(buf.toString());
            // Parameters are bound in the same order their placeholders were appended: variable
            // first, then name.
            if (!"".equals(wfVar) && wfVar != null) {
                cmd.addParamValue(wfVar);
            }
            if (!"".equals(targetWfName) && targetWfName != null) {
                cmd.addParamValue(targetWfName);
            }
            VOList entities = new VOList();
            cmd.executeQuery(entities); //执行流程实例查询
            int size = entities.count();
            VOList lst = new VOList();

            for (int j = 0; j < size; j++) { //放入缓存中
                CommonVO entity = entities.get(j);
                long wfId = entity.getLong(id_field);
                String wfName = entity.getString(name_field);
                int state = entity.getInteger(state_field);
                // Each instance is cached under "entry.<id>", for example "entry.42", built from
                // the row's id, name and state. This happens before any step or action lookups
                // below.
                wf.cache(new StringBuffer("entry.").append(wfId).toString(),
                         new SimpleWorkflowEntry(wfId, wfName,
                                                 state));
            }

            //--2.获取步骤表的字段名
            String stepId = props.getProperty("step.id");
            String stepEntryId = props.getProperty("step.entryId");
            String stepStepId = props.getProperty("step.stepId");
            String stepActionId = props.getProperty("step.actionId");
            String stepOwner = props.getProperty("step.owner");
            String stepCaller = props.getProperty("step.caller");
            String stepStartDate = props.getProperty("step.startDate");
            String stepFinishDate = props.getProperty("step.finishDate");
            String stepDueDate = props.getProperty("step.dueDate");
            String stepStatus = props.getProperty("step.status");
            //--3.获取所有流程的当前步骤
            String currentTable = props.getProperty("current.table");
            // The select list has a fixed order: id, stepId, actionId, owner, startDate, dueDate,
            // finishDate, status, caller, entryId. The positional getters below depend on it, so
            // moving a column means renumbering them.
            String sqlCache = new StringBuffer("SELECT ").append(stepId).append(
                    ", ").append(stepStepId).append(", ").append(stepActionId).
                    append(", ").append(stepOwner).append(", ").append(
                            stepStartDate).append(", ").append(stepDueDate).
                    append(", ").append(stepFinishDate).append(", ").append(
                            stepStatus).append(", ").append(stepCaller).append(",").append(
                            stepEntryId).append(" FROM ").append(currentTable).
                    toString();
            // The whole current-step table is read, not only the instances found above. It uses a
            // plain JDBC statement on the engine's connection, which is closed in the finally
            // block.
            stmt2 = con.getConnection().prepareStatement(sqlCache);
            rset = stmt2.executeQuery();
            Map cache = new HashMap();
            while (rset.next()) {
                // Column 10 is the entry id, which groups the steps per instance.
                long oswfId = rset.getLong(10);
                // Steps are grouped under "currentsteps.<entryId>". A later row for the same
                // instance is appended to the existing list, so parallel steps end up together.
                ArrayList currentSteps = (ArrayList) cache.get(new StringBuffer(
                        "currentsteps.").append(oswfId).toString());
                if (currentSteps == null) {
                    currentSteps = new ArrayList();
                }
                long id = rset.getLong(1);
                int sId = rset.getInt(2);
                int actionId = rset.getInt(3);
                String owner = rset.getString(4);
                Date startDate = rset.getTimestamp(5);
                Date dueDate = rset.getTimestamp(6);
                Date finishDate = rset.getTimestamp(7);
                String status = rset.getString(8);
                String caller = rset.getString(9);
                // Previous step ids are not read, so every cached step carries an empty array.
                long[] prevIds = new long[] {};
                SimpleStep step = new SimpleStep(id, oswfId, sId, actionId,
                        owner,
                        startDate, dueDate, finishDate, status, prevIds, caller);
                currentSteps.add(step);
                cache.put(new StringBuffer("currentsteps.").
                          append(oswfId).toString(), currentSteps);
            }
            // The grouped lists go into the engine cache only after the whole result set has been
            // read, so each key receives its complete list once.
            Set set = cache.keySet();
            Iterator item = set.iterator();
            while (item.hasNext()) {
                String key = (String) item.next();
                wf.cache(key, cache.get(key));
            }

            for (int j = 0; j < size; j++) { //遍历流程实例
                CommonVO entity = entities.get(j);
                long wfId = entity.getLong(id_field);
                String wfName = entity.getString(name_field);
                WorkflowDescriptor wd = wf.getWorkflowDescriptor(wfName);

                // A missing descriptor skips that instance with a console message instead of
                // failing the whole list.
                if (wd == null) {
                    System.out.println(new StringBuffer("not found ").
                                       append(wfName).append(" define xml!"));
                    continue;
                }

                // Available actions are computed for this engine's user with userAttributes. Each
                // available action adds one row, and a null or empty array adds none.
                int[] actions = wf.getAvailableActions(wfId, userAttributes);
                if (actions != null && actions.length > 0) { //如果不为空说明当前用户有可用动作
                    PropertySet ps = wf.getPropertySet(wfId);
                    for (int i = 0; i < actions.length; i++) {
                        String name = wd.getAction(actions[i]).getName();
                        CommonVO vo = new CommonVO();
                        vo.setString("wfname", wfName);
                        vo.setString("wfid", "" + wfId);
                        // "render" is the initiator stored by startWorkflow. "orderid" comes from
                        // the order-number overload of doAction and may be null.
                        vo.setString("render", ps.getString("render"));
                        vo.setString("actionname", name);
                        vo.setString("actionid", "" + actions[i]);
                        vo.setString("handler", getActionUrl(wd, wfName,
                                actions[i]));
                        vo.setString("orderid", ps.getString("orderid"));
                        lst.add(vo);
                    }
                }
            }

            // Tips are OS_TIPACTION rows with TOUSER equal to userName and STATUS 0, oldest TIPID
            // first, appended after the action rows. Tips whose instance has no descriptor are
            // skipped.
            VOList lstTips = getToDoTips(wf.getConnection(),
                                         userName);
            int tipCount = lstTips.count();
            for (int i = 0; i < tipCount; i++) {
                CommonVO tipVO = lstTips.get(i);
                long wfId = tipVO.getLong("ENTRYID");
                String wfName = wf.getWorkflowName(wfId);
                WorkflowDescriptor wd = wf.getWorkflowDescriptor(wfName);
                if (wd == null) {
                    continue;
                }

                CommonVO vo = new CommonVO();
                vo.setString("wfname", wfName);
                vo.setString("wfid", "" + wfId);
                // For tip rows the columns mean something else: render is the sender, actionname
                // is the tip TYPE, and actionid is the action that raised the tip.
                vo.setString("render", tipVO.getString("FROMUSER"));
                vo.setString("actionname", tipVO.getString("TYPE"));
                vo.setString("actionid", "" + tipVO.getInteger("FROMACTION"));
                vo.setString("orderid", getOrderID(wf, wfId));
                // Trace: tipdataview "tip.jsp", BIZDATA "x" and order "A1" give "tip.jsp?", then
                // "tip.jsp?&bizdata=x", then "tip.jsp?&bizdata=x&orderid=A1". Each parameter value
                // is encoded there, and the whole URL is encoded again for view.
                String tipUrl = getTipDataView(wd, wfName);
                if (!"".equals(tipUrl)) {
                    // As in getActionUrl, only a "?" after the first character counts as an
                    // existing query.
                    if (tipUrl.indexOf("?") <= 0) {
                        tipUrl = new StringBuffer(tipUrl).append("?").
                                 toString();
                    }
                    if (!"".equals(tipVO.getString("BIZDATA").trim())) {
                        if (!tipUrl.endsWith("&")) {
                            tipUrl = new StringBuffer(tipUrl).append("&").
                                     toString();
                        }
                        tipUrl = new StringBuffer(tipUrl).append("bizdata=").
                                 append(StringUtil.URLEncoding(tipVO.
                                getString("BIZDATA"))).toString();
                    }
                    if (!tipUrl.endsWith("&")) {
                        tipUrl = new StringBuffer(tipUrl).append("&").
                                 toString();
                    }
                    tipUrl = new StringBuffer(tipUrl).append("orderid=").
                             append(StringUtil.URLEncoding(vo.
                            getString("orderid"))).toString();
                    tipUrl = StringUtil.URLEncoding(tipUrl);
                }

                // The handler always targets handletip.jsp with type, tipid and view. When no tip
                // data view is configured, view is empty.
                vo.setString("handler", new StringBuffer("handletip.jsp?").
                             append("type=").
                             append(tipVO.getString("TYPE")).append("&tipid=").
                             append(tipVO.getString("TIPID")).append("&view=").
                             append(tipUrl).toString());
                lst.add(vo);
            }

            return lst;
        } finally {
            // Close errors are ignored so that the session is still closed afterwards.
            if (rset != null) {
                try {
                    rset.close();
                } catch (Exception e) {}
            }
            if (stmt2 != null) {
                try {
                    stmt2.close();
                } catch (Exception e) {}
            }
            wf.closeSession();
        }
    }

    /**
     * 获取所有流程定义
     *
     * @param userName String
     * @return VOList
     */
    public static VOList getWorkFlows(String userName) {
        // No session is opened. Names come straight from the engine's configuration, one row with
        // a "name" column per definition.
        Workflow wf = getWorkFlow(userName);
        String[] wfs = wf.getWorkflowNames();
        VOList lst = new VOList();
        for (int i = 0; i < wfs.length; i++) {
            CommonVO vo = new CommonVO();
            vo.setString("name", wfs[i]);
            lst.add(vo);
        }
        return lst;
    }

    /**
     * 查询流程实例
     *
     * @param wfid      long    流程ID
     * @param wfName    String  流程名称
     * @param status    int     流程状态
     * @param render    String  流程发起者
     * @param pageIndex int     页码
     * @param rowCount  int     页大小
     * @return PageInfo
     * @throws CMBRSQLException
     */
    public static PageInfo queryWFInstances(long wfid, String wfName,
                                            int status,
                                            String render, int pageIndex,
                                            int rowCount) throws CMBRSQLException {
        // Uses its own connection from the configured "datasource" instead of an engine session,
        // and closes it in finally. It selects wfid, wfname, state, render and firetime, ordered
        // by id descending and paged by rowCount and pageIndex. The rows are then labelled by
        // handleWFStatusLabel.
        Properties props = OSWorkFlowConfigUtil.getOsworkfProps();
        String ds = props.getProperty("datasource");
        DBConnection dbConnection = DBConnectionFactory.createDBConnection(ds);
        try {
            String entityTable = props.getProperty("entry.table");
            String id_field = props.getProperty("entry.id");
            String name_field = props.getProperty("entry.name");
            String state_field = props.getProperty("entry.state");
            String render_field = props.getProperty("entry.render");
            String firetime_field = props.getProperty("entry.firetime");

            StringBuffer sql = new StringBuffer(); //拼流程实例查询语句
            sql.append("select ");
            sql.append(id_field);
            sql.append(" as wfid,");
            sql.append(name_field);
            sql.append(" as wfname,");
            sql.append(state_field);
            sql.append(" as state,");
            sql.append(render_field);
            sql.append(" as render,");
            sql.append(firetime_field);
            sql.append(" as firetime");
            sql.append(" from ");
            sql.append(entityTable);

            StringBuffer whereBuf = new StringBuffer();
            // A wfid other than -1 makes the id the only condition and ignores name, status and
            // render. For the other filters, "" and -1 mean no filter.
            if (wfid != -1) { //如果有流程ID
                whereBuf.append(id_field);
                whereBuf.append("=");
                whereBuf.append(wfid);
            } else {
                // The name is inlined as a quoted literal with single quotes doubled and matches
                // anywhere, so "abc" matches "xabcy". Any "%" or "_" in wfName remains a LIKE
                // wildcard.
                if (!"".equals(wfName)) { //如果有流程名称
                    whereBuf.append(" ");
                    whereBuf.append(name_field);
                    whereBuf.append(" like '%");
                    whereBuf.append(escapeSql(wfName));
                    whereBuf.append("%'");
                }
                if (status != -1) { //如果有流程状态
                    // Example: wfid -1, wfName "", status 1 and render "u1" give " where  state=1
                    // and render='u1'", with the configured column names in place of state and
                    // render.
                    if (whereBuf.length() > 0) {
                        whereBuf.append(" and ");
                    } else {
                        whereBuf.append(" ");
                    }
                    whereBuf.append(state_field);
                    whereBuf.append("=");
                    whereBuf.append(status);
                }
                if (!"".equals(render)) { //如果有流程发起者
                    if (whereBuf.length() > 0) {
                        whereBuf.append(" and ");
                    } else {
                        whereBuf.append(" ");
                    }
                    whereBuf.append(render_field);
                    whereBuf.append("='");
                    whereBuf.append(escapeSql(render));
                    whereBuf.append("'");
                }
            }
            if (whereBuf.length() > 0) {
                whereBuf.insert(0, " where ");
                sql.append(whereBuf);
            }
            // The sort uses the "wfid" alias from the select list.
            sql.append(" order by wfid desc");
            VOList lst = new VOList();
            BaseDAO dao = new BaseDAO(dbConnection, null); //执行sql
            PageInfo pageInfo = dao.selectPage(lst, sql.toString(), rowCount,
                                               pageIndex);
            handleWFStatusLabel(lst);
            return pageInfo;
        } finally {
            dbConnection.close();
        }
    }

    //转义SQL字符串常量中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote, so "it's" becomes "it''s". A null value passes through as
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 格式化流程状态字段
     *
     * @param lst VOList
     */
    public static void handleWFStatusLabel(VOList lst) {
        // Uses an engine with an empty user name only for descriptor lookups. Rows whose wfname
        // has no descriptor get "deleted" set to "1" and no dataview, and the others get
        // getDataView's result. Each row's numeric "state" becomes a "status" label, and any state
        // outside the five known values is labelled 未知.
        int size = lst.count();
        EXPOSWorkflow wf = WorkFlowUtil.getWorkFlow("");
        for (int i = 0; i < size; i++) {
            CommonVO vo = lst.get(i);
            String wfName = vo.getString("wfname");
            WorkflowDescriptor wd = wf.getWorkflowDescriptor(wfName);
            if (wd == null) {
                vo.setString("deleted", "1");
            } else {
                String dataView = WorkFlowUtil.getDataView(wd, wfName);
                vo.setString("dataview", dataView);
            }
            int state = vo.getInteger("state");
            String status_label = "";
            switch (state) {
                case WorkflowEntry.CREATED:
                    status_label = "已创建";
                    break;
                case WorkflowEntry.ACTIVATED:
                    status_label = "已激活";
                    break;
                case WorkflowEntry.SUSPENDED:
                    status_label = "挂起";
                    break;
                case WorkflowEntry.KILLED:
                    status_label = "已停止";
                    break;
                case WorkflowEntry.COMPLETED:
                    status_label = "已结束";
                    break;
                default:
                    status_label = "未知";
                    break;
            }
            vo.setString("status", status_label);
        }
    }

    /**
     * 获取流程实例的运行信息
     *
     * @param userName String 调用用户名称
     * @param wfid     long 流程实例ID
     * @return VOList
     * @throws Exception
     */
    public static VOList getWFRuntimeInfo(String userName, long wfid) throws
            Exception {
        // Builds one instance's history. Each current or history step with a manual action gets a
        // row, followed by the tips raised from that step or action. Tips that match no step are
        // placed at the top. Current steps are listed before history steps.
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();

        try {
            //获取相关流程信息
            PropertySet ps = wf.getPropertySet(wfid);
            String wfName = wf.getWorkflowName(wfid);
            WorkflowDescriptor wd = wf.getWorkflowDescriptor(wfName);
            //获取运行中和已完成的流程实例步骤
            ArrayList steps = new ArrayList();
            steps.addAll(wf.getCurrentSteps(wfid));
            steps.addAll(wf.getHistorySteps(wfid));
            //构建要返回的VO对象
            VOList lst = new VOList();
            // All tips for the instance are loaded once, since -1 means any status, in TIPID
            // order. A "handled" flag set on each consumed tip row keeps it from being emitted
            // twice.
            VOList lstTips = getTips(wf.getConnection(), wfid,
                                     -1);
            int tipCount = lstTips.count();
            for (Iterator iterator = steps.iterator(); iterator.hasNext(); ) {
                Step step = (Step) iterator.next();
                ActionDescriptor action = null;
                // Action id 0 is treated as no action. Such steps, and steps whose action
                // auto-executes, produce no row.
                if (step.getActionId() != 0) {
                    action = wd.getAction(step.getActionId());
                }
                if (action == null || action.getAutoExecute()) {
                    continue; //无动作或自动执行的动作不显示
                }
                String owner = step.getOwner();
                String caller = step.getCaller();
                CommonVO runVO = new CommonVO();
                runVO.setString("wfname", wfName);
                runVO.setString("step_name",
                                (wd.getStep(step.getStepId())).getName());
                runVO.setLong("step_id", step.getStepId());
                String status = step.getStatus();
                // Step status is compared case-insensitively: "Queued" shows 进行中, "Finished" shows
                // 已完成, and anything else shows 等待.
                if ("Queued".equalsIgnoreCase(status)) {
                    runVO.setString("status", "进行中");
                } else if ("Finished".equalsIgnoreCase(status)) {
                    runVO.setString("status", "已完成");
                } else {
                    runVO.setString("status", "等待");
                }
                runVO.setString("owner", owner);
                runVO.setString("caller", caller);
                runVO.setString("action", action == null ? "" : action.getName());
                runVO.setString("actionid", action == null ? "-1" :
                                new StringBuffer().append(action.getId()).
                                toString());
                Date dt = step.getStartDate();
                if (dt != null) {
                    runVO.setString("start_date", dt.toString());
                }
                dt = step.getFinishDate();
                if (dt != null) {
                    runVO.setString("finish_date", dt.toString());
                }

                // Previous step ids are joined with ";" including a trailing one, so ids 3 and 5
                // give "3;5;".
                long[] prevIds = step.getPreviousStepIds();
                String temp = "";
                if (prevIds != null) {
                    for (int i = 0; i < prevIds.length; i++) {
                        temp = new StringBuffer(temp).append(prevIds[i]).
                               append(";").toString();
                    }
                }
                runVO.setString("pre_steps", temp);
                int actionID = step.getActionId();
                // Approval results come from property keys built from the step's action id; action
                // 12 reads "12.confirm" and "12.message". "0" shows 不通过 and any other non-empty
                // value shows 通过. The message is added only when confirm is set.
                String confirm = ps.getString(new StringBuffer(
                        String.valueOf(actionID)).append(".confirm").toString());
                if (confirm != null && !"".equals(confirm)) {
                    runVO.setString("confirm",
                                    "0".equals(confirm) ? "不通过" : "通过");
                    String msg = ps.getString(new StringBuffer(
                            String.valueOf(actionID)).append(".message").
                            toString());
                    if (msg != null) {
                        runVO.setString("message", msg);
                    }
                }

                lst.add(runVO);

                for (int i = 0; i < tipCount; i++) {
                    CommonVO tipVO = lstTips.get(i);
                    String fromStep = tipVO.getString("FROMSTEP");
                    String fromAction = tipVO.getString("FROMACTION");
                    // A tip attaches to the first step whose step id equals its FROMSTEP, or whose
                    // action id equals its FROMACTION, compared as strings. Its status is 进行中 when
                    // STATUS is "0" and 已完成 otherwise.
                    if (!"true".equals(tipVO.getString("handled")) &&
                        (fromStep.equals("" + step.getStepId()) ||
                        (action != null && fromAction.equals(new StringBuffer().
                            append(action.getId()).toString())))) {
                        tipVO.setString("handled", "true");
                        CommonVO vo = new CommonVO();
                        vo.setString("wfname", wfName);
                        vo.setString("step_name",
                                     (wd.getStep(step.getStepId())).getName());
                        vo.setLong("step_id", step.getStepId());
                        status = step.getStatus();
                        if ("0".equals(tipVO.getString("STATUS"))) {
                            vo.setString("status", "进行中");
                        } else {
                            vo.setString("status", "已完成");
                        }
                        vo.setString("caller", tipVO.getString("TOUSER"));
                        ActionDescriptor fromActionDesc = wd.getAction(tipVO.
                                getInteger("FROMACTION"));
                        vo.setString("action",
                                     fromActionDesc == null ? "" : fromActionDesc.
                                     getName());
                        vo.setString("actionid", fromActionDesc == null ? "-1" :
                                     new StringBuffer().
                                     append(fromActionDesc.getId()).toString());
                        vo.setString("start_date", tipVO.getString("TIPTIME"));
                        vo.setString("finish_date",
                                     tipVO.getString("CONFIRMTIME"));
                        vo.setString("confirm", tipVO.getString("TYPE"));
                        vo.setString("message", tipVO.getString("MESSAGE"));
                        lst.add(vo);
                    }
                }
            }

            // Each leftover tip is inserted at index 0, so these tips appear above every step row
            // in reverse TIPID order: unmatched tips 5 then 7 end up as 7, 5.
            for (int i = 0; i < tipCount; i++) { //查找未分步骤的Tip信息
                CommonVO tipVO = lstTips.get(i);
                ActionDescriptor action = wd.getAction(tipVO.
                        getInteger("FROMACTION"));
                if (!"true".equals(tipVO.getString("handled"))) {
                    tipVO.setString("handled", "true");
                    CommonVO vo = new CommonVO();
                    vo.setString("wfname", wfName);
                    // With no matching step, step_name and step_id come from the action that
                    // raised the tip. They are "" and -1 when that action is not in the
                    // descriptor.
                    vo.setString("step_name", action == null ? "" : action.getName());
                    vo.setLong("step_id", action == null ? -1 : action.getId());
                    if ("0".equals(tipVO.getString("STATUS"))) {
                        vo.setString("status", "进行中");
                    } else {
                        vo.setString("status", "已完成");
                    }
                    vo.setString("caller", tipVO.getString("TOUSER"));
                    vo.setString("action",
                                 action == null ? "" : action.getName());
                    vo.setString("actionid", action == null ? "-1" :
                                 new StringBuffer().append(action.getId()).
                                 toString());
                    vo.setString("start_date", tipVO.getString("TIPTIME"));
                    vo.setString("finish_date", tipVO.getString("CONFIRMTIME"));
                    vo.setString("confirm", tipVO.getString("TYPE"));
                    vo.setString("message", tipVO.getString("MESSAGE"));
                    lst.insert(0, vo);
                }
            }
            return lst;
        } finally {
            wf.closeSession();
        }
    }

    /**
     * A status of -1 returns tips of every status, and any other value filters on STATUS. Results
     * are ordered by TIPID ascending and run on the caller's connection with no transaction
     * handling of their own.
     */
    private static VOList getTips(DBConnection connection, long entryID,
                                  int status) throws Exception {
        VOList lst = new VOList();
        DBCommand cmd = connection.buildCommand();
        if (status == -1) {
            cmd.addSQL(
                    "select * from OS_TIPACTION where ENTRYID=? order by TIPID asc");
            cmd.addParamValue(entryID);
        } else {
            cmd.addSQL(
                    "select * from OS_TIPACTION where ENTRYID=? and STATUS=?  order by TIPID asc");
            cmd.addParamValue(entryID);
            cmd.addParamValue(status);
        }
        cmd.executeQuery(lst);
        return lst;
    }

    /**
     * Returns only unconfirmed tips (STATUS 0) addressed to toUser, oldest TIPID first, using the
     * caller's connection.
     */
    private static VOList getToDoTips(DBConnection connection, String toUser) throws
            Exception {
        VOList lst = new VOList();
        DBCommand cmd = connection.buildCommand();
        cmd.addSQL(
                "select * from OS_TIPACTION where TOUSER=? and STATUS=0  order by TIPID asc");
        cmd.addParamValue(toUser);
        cmd.executeQuery(lst);
        return lst;
    }

    /**
     * 发送TIP
     *
     * @param userName    String
     * @param entryID     long
     * @param actionID    int
     * @param toUser      String[]
     * @param message     String[]
     * @param type        String
     * @param bizData     String[]
     * @param handleClass String[]
     * @throws Exception
     */
    public static void sendTip(String userName, long entryID, int actionID,
                               String[] toUser,
                               String[] message, String type, String[] bizData, String[] handleClass) throws
            Exception {

        // Opens a session but no transaction here. The recipient, message, business-data and
        // handler arrays are passed to the engine as given.
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();
        try {
            wf.sendTip(entryID, actionID, toUser, message, type, bizData, handleClass);
        } catch (Exception e) {
            throw e;
        } finally {
            wf.closeSession();
        }

    }

    public static void sendTip(java.util.Map transientVars,
                               String[] toUsers, String[] messages,
                               String type,
                               String[] bizDatas, String[] handleClass) throws
            Exception {
        // Reads the transient variables "entry", "context", "store", "actionId" and
        // "currentSteps", so it needs a map shaped like the one OSWorkflow passes to functions.
        // The store must be a JDBCWorkflowStore4EXP or the cast fails.
        WorkflowEntry entry = (WorkflowEntry) transientVars.get("entry");
        WorkflowContext wc = (WorkflowContext) transientVars.get("context");
        JDBCWorkflowStore4EXP store = (JDBCWorkflowStore4EXP) transientVars.
                                      get("store");
        Integer actionID = (Integer) transientVars.get("actionId");

        ArrayList steps = (ArrayList) transientVars.get("currentSteps");
        // The tip is tied to the first current step, or to -1 when there are no current steps. The
        // sender is the context's caller.
        int stepId = -1;
        if (steps.size() > 0) {
            Step step = (Step) steps.get(0);
            stepId = step.getStepId();
        }

        store.sendTip(entry.getId(), stepId, actionID.intValue(), wc.getCaller(),
                      toUsers,
                      messages, type, bizDatas, handleClass);
    }

    //当前流程发tip
    public static void sendTip(String userName, long entryID, int actionID,
                               String[] toUser,
                               String[] message, String type, String[] bizData) throws
            Exception {
        // Passes null for the handler-class array.
        sendTip(userName, entryID, actionID, toUser, message, type, bizData, null);
    }

    public static void sendTip(String userName, long entryID, int actionID,
                               String toUser,
                               String message, String type, String bizData, String handleClass) throws
            Exception {
        // Wraps each single value in a one-element array. bizData and handleClass are wrapped even
        // when null, which gives arrays that hold null.
        sendTip(userName, entryID, actionID, new String[] {toUser},
                new String[] {message},
                type, new String[] {bizData}, new String[] {handleClass});
    }

    public static void sendTip(String userName, long entryID, int actionID,
                               String toUser,
                               String message, String type, String bizData) throws
            Exception {
        // Delegates with a null handler class, which the overload above wraps as a one-element
        // array.
        sendTip(userName, entryID, actionID, toUser, message, type, bizData, null);
    }

    //确认tip
    public static void confirmTip(String userName, long tipID) throws Exception {
        // Confirms the tip inside a transaction, committing on success and rolling back and
        // rethrowing on failure.
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();
        wf.beginTran(); //开启事务
        try {
            wf.confirmTip(tipID);
            wf.commit();
        } catch (Exception e) {
            wf.rollback();
            throw e;
        } finally {
            wf.closeSession();
        }

    }

    //终止流程实例,并调用流程配置的异常终止代理;不能终止时返回0
    public static int kill(String userName, long wfid) throws Exception {
        // Returns 1 when the instance can move to KILLED and 0 otherwise, and both outcomes are
        // committed. On success, the class named by the workflow's "exception_stop_proxy" meta
        // attribute is created as a BusinessProxy. It is called with these transient variables, an
        // empty inputs map and the instance's property set.
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();

        try {
            int ret = 1;
            wf.beginTran();
            String wfName = wf.getWorkflowName(wfid);
            PropertySet ps = wf.getPropertySet(wfid);
            List lst = wf.getCurrentSteps(wfid);
            WorkflowDescriptor descriptor = wf.getWorkflowDescriptor(wfName);
            JDBCWorkflowStore4EXP store = wf.getWorkflowStore();
            WorkflowEntry entry = wf.getWorkEntry(wfid);
            // The map holds the descriptor, store, entry, current steps and a context for
            // userName, mirroring the variables the engine gives its functions.
            Map transientVars = new HashMap();
            transientVars.put("descriptor", descriptor);
            transientVars.put("store", store);
            transientVars.put("entry", entry);
            transientVars.put("currentSteps", lst);
            transientVars.put("context", new BasicWorkflowContext(userName));
            if (wf.canModifyEntryState(wfid, WorkflowEntry.KILLED)) {
                // The state change happens before the proxy runs, inside the same transaction, so
                // an exception from the proxy also rolls back the kill.
                wf.changeEntryState(wfid, WorkflowEntry.KILLED);
                String exceptionStopProxy = (String) descriptor.
                                            getMetaAttributes().
                                            get("exception_stop_proxy");
                BusinessProxy proxy = (BusinessProxy) ReflectSupport.newObject(
                        exceptionStopProxy);
                // When newObject yields null, no handler runs and the kill still commits.
                if (proxy != null) {
                    proxy.handle(transientVars, new HashMap(), ps);
                }
            } else {
                ret = 0;
            }
            wf.commit();
            return ret;
        } catch (Exception e) {
            wf.rollback();
            throw e;
        } finally {
            wf.closeSession();
        }
    }

    public static CommonVO getTipInfo(String userName, String tipID) throws
            Exception {
        // Reads the OS_TIPACTION row for tipID into a single VO without a transaction, binding the
        // id as text.
        EXPOSWorkflow wf = getWorkFlow(userName);
        wf.openSession();
        try {
            DBCommand cmd = wf.getConnection().buildCommand();
            cmd.addSQL("select * from OS_TIPACTION where TIPID=?");
            cmd.addParamValue(tipID);
            CommonVO vo = new CommonVO();
            cmd.executeQuery(vo);
            return vo;
        } finally {
            wf.closeSession();
        }
    }

}
