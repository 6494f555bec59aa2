/*
 * Extends the OSWorkflow JDBC store so that one DBConnection serves a whole session. The
 * connection is either built from the configured data source or supplied from outside, and
 * transaction calls are forwarded to it. Sequence values come from BaseDAO instead of the base
 * store's queries. A per-thread map caches property sets and can serve entries and current steps;
 * close clears that map and releases the connection. Tip rows are added by sendTip, read by
 * getTipInfo, and handled and marked confirmed by confirmTip. All table and column names come from
 * OSWorkFlowConfigUtil maps, so the SQL text depends on that configuration.
 */
package org.zenlavo.integration.osworkflow;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.module.propertyset.PropertySetManager;
import com.opensymphony.workflow.StoreException;
import com.opensymphony.workflow.spi.WorkflowEntry;
import com.opensymphony.workflow.spi.jdbc.JDBCWorkflowStore;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.zenlavo.business.BaseDAO;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.integration.osworkflow.function.BusinessProxy;

public class JDBCWorkflowStore4EXP extends JDBCWorkflowStore
{
  /**
   * 每个线程的工作流程缓存数据
   */
  protected static ThreadLocal cacheLocal = new ThreadLocal();

  /**
   * Creates the current thread's map on first use.
   */
  private Map getCacheMap()
  {
    Map map = (Map)cacheLocal.get();
    if (map == null)
    {
      map = new HashMap();
      cacheLocal.set(map);
    }
    return map;
  }

  public void cache(String key, Object obj)
  {
    getCacheMap().put(key, obj);
  }

  public PropertySet getPropertySet(long entryId)
  {
    // For entry 42 the cache key is "propertyset.42" and the global key is "osff_42", the same
    // prefix that getEntryID strips off. A set is built once per entry per thread, until close.
    PropertySet set = (PropertySet)getCacheMap().get(new StringBuffer("propertyset.").append(entryId).toString());
    if (set == null)
    {
      HashMap args = new HashMap(1);
      args.put("globalKey", new StringBuffer("osff_").append(entryId).toString());
      // Reads the field directly rather than calling getConnection, so no connection is created
      // here.
      args.put("dbconnection", dbConnection);
      set = PropertySetManager.getInstance("jdbc", args);
      getCacheMap().put(new StringBuffer("propertyset.").append(entryId).toString(), set);
    }
    return set;
  }

  public void close()
  {
    // The cache is cleared before the connection closes, so the next session on this thread does
    // not reuse objects bound to the old connection.
    getCacheMap().clear();
    if (dbConnection != null)
    {
      dbConnection.close();
      // Nulling the field lets the next getConnection create a fresh connection.
      dbConnection = null;
    }
  }

  public void beginTran() throws Exception
  {
    if (dbConnection != null)
    {
      dbConnection.beginTran();
    }
  }

  public void rollback()
  {
    if (dbConnection != null)
    {
      dbConnection.rollbackTran();
    }
  }

  public void commit() throws Exception
  {
    if (dbConnection != null)
    {
      dbConnection.commitTran();
    }
  }


  /**
   * Forces creation of the internal connection from dataSource when none is held.
   */
  public void open() throws SQLException
  {
    getConnection();
  }

  public DBConnection getDBConnection()
  {
    return dbConnection;
  }

  /**
   * 设置使用外面的数据库连接
   * @param con DBConnection
   */
  public void setDBConnection(DBConnection con)
  {
    // Replaces any held connection without closing it. Later transaction and close calls act on
    // this one.
    dbConnection = con;
  }


  /**
   * The single connection behind every query in this store. It is null until getConnection creates
   * one or setDBConnection supplies one.
   */
  protected DBConnection dbConnection;
  /**
   * Set by init from the "datasource" property, or an empty string when that property is missing.
   */
  protected String dataSource = "";

  /**
   * Returns the JDBC connection of the same DBConnection on every call within a session. A failure
   * in the factory becomes an SQLException carrying only the message.
   */
  protected Connection getConnection() throws SQLException
  {
    //如果dbConnection为null,则内部创建
    if (dbConnection == null)
    {
      try
      {
        dbConnection = DBConnectionFactory.createDBConnection(dataSource);
      }
      catch (Exception ex)
      {
        throw new SQLException(ex.getMessage());
      }
    }
    return dbConnection.getConnection();
  }

  protected long getNextEntrySequence(Connection connection) throws SQLException
  {
    // Ignores the connection the base store passes and draws the named sequence through BaseDAO on
    // dbConnection instead.
    return getSeq(entrySequence);
  }

  /**
   * 通过BaseDAO获取下一个步骤序列值
   */
  protected long getNextStepSequence(Connection connection) throws SQLException
  {
    return getSeq(stepSequence);
  }

  private long getSeq(String target) throws SQLException
  {
    try
    {
      // getSeqID yields a string, which is parsed to a long. Any Throwable, including a
      // non-numeric value, is rethrown as SQLException with the message only.
      BaseDAO dao = new BaseDAO(dbConnection, null);
      String seq = dao.getSeqID(target);
      return Long.valueOf(seq).longValue();
    }
    catch (Throwable ex)
    {
      throw new SQLException(ex.getMessage());
    }
  }

  public void initWFEntry(long wfid, String render, String var) throws SQLException
  {
    Map props = OSWorkFlowConfigUtil.getOsworkfProps();
    Connection con = getConnection();
    java.sql.PreparedStatement st = null;
    try
    {
      // Sets render, wfvar and fire time on the entry row. If no row has this id, zero rows change
      // and no error is raised.
      String sql = new StringBuffer("update ").append((String)props.get("entry.table")).append(" set ").append((String)props.get("entry.render")).append("=?, ").
       append((String)props.get("entry.wfvar")).append("=?,").append((String)props.get("entry.firetime")).append("=? where ").
       append((String)props.get("entry.id")).append("=?").toString();
      st = con.prepareStatement(sql);
      st.setString(1, render);
      st.setString(2, var);
      st.setTimestamp(3, new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis()));
      st.setLong(4, wfid);
      st.execute();
    }
    finally
    {
      // Only the statement is closed; the connection stays open for the session.
      if (st != null)
      {
        try
        {
          st.close();
        }
        catch (Exception _x)
        {
          ;
        }
      }
    }
  }

  public void sendTip(long entryID, int fromStep, int actionID, String fromUser, String[] toUser, String[] message, String type, String[] bizData, String[] handleClass) throws Exception
  {
    Map props = OSWorkFlowConfigUtil.getOsworkfProps();
    Connection con = getConnection();
    java.sql.PreparedStatement st = null;
    try
    {
      // One prepared insert with 12 placeholders, bound in the same column order as listed.
      String sql = new StringBuffer("insert into ").append(props.get("tip.table")).append("(").
       append(props.get("tip.fromuser")).append(", ").append(props.get("tip.touser")).append(",").append(props.get("tip.entryid")).append(",").
       append(props.get("tip.fromstep")).append(", ").append(props.get("tip.fromaction")).append(",").append(props.get("tip.type")).append(",").
       append(props.get("tip.message")).append(",").append(props.get("tip.bizdata")).append(",").append(props.get("tip.status")).append(", ").
       append(props.get("tip.tiptime")).append(", ").append(props.get("tip.handleclass")).append(",").append(props.get("tip.tipid")).append(") ").
       append("values(?,?,?,?,?,?,?,?,?,?,?,?)").toString();
      st = con.prepareStatement(sql);
      // The toUser length sets the row count, so all four arrays must be non-null. Shorter
      // message, bizData or handleClass arrays are padded with "". For example, 3 recipients and 1
      // message give rows 2 and 3 an empty message.
      int len = toUser.length;
      for (int i = 0; i < len; i++)
      {
        st.setString(1, fromUser);
        st.setString(2, toUser[i]);
        st.setLong(3, entryID);
        st.setInt(4, fromStep);
        st.setInt(5, actionID);
        st.setString(6, type);
        if (message.length > i)
          st.setString(7, message[i]);
        else
          st.setString(7, "");
        if (bizData.length > i)
          st.setString(8, bizData[i]);
        else
          st.setString(8, "");

        // 0 marks the tip unconfirmed; confirmTip sets it to 1.
        st.setInt(9, 0);
        st.setTimestamp(10, new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis()));
        if (handleClass.length > i)
          st.setString(11, handleClass[i]);
        else
          st.setString(11, "");
        // Each row takes its own id from the sequence named by tip.sequence, fetched once per
        // recipient.
        st.setLong(12, getSeq(new StringBuffer().append(props.get("tip.sequence")).toString()));

        // Rows are executed one by one. A failure midway leaves earlier rows in place unless the
        // caller rolls back.
        st.execute();
      }
    }
    finally
    {
      if (st != null)
      {
        try
        {
          st.close();
        }
        catch (Exception _x)
        {
          ;
        }
      }
    }
  }

  public void confirmTip(Map transientVars, long tipID) throws Exception
  {
    Map props = OSWorkFlowConfigUtil.getOsworkfProps();
    Connection con = getConnection();
    java.sql.PreparedStatement st = null;
    java.sql.PreparedStatement qst = null;
    ResultSet rs = null;
    try
    {
      // StringBuffer.append turns a missing property into the text "null", so an absent mapping
      // yields a column named null rather than an exception here.
      String field_tipid = new StringBuffer().append(props.get("tip.tipid")).toString();
      String field_fromuser = new StringBuffer().append(props.get("tip.fromuser")).toString();
      String field_touser = new StringBuffer().append(props.get("tip.touser")).toString();
      String field_entryid = new StringBuffer().append(props.get("tip.entryid")).toString();
      String field_fromaction = new StringBuffer().append(props.get("tip.fromaction")).toString();
      String field_fromstep = new StringBuffer().append(props.get("tip.fromstep")).toString();
      String field_type = new StringBuffer().append(props.get("tip.type")).toString();
      String field_message = new StringBuffer().append(props.get("tip.message")).toString();
      String field_bizdata = new StringBuffer().append(props.get("tip.bizdata")).toString();
      String field_status = new StringBuffer().append(props.get("tip.status")).toString();
      String field_handleclass = new StringBuffer().append(props.get("tip.handleclass")).toString();

      String sql = new StringBuffer("select * from ").append(props.get("tip.table")).append(" where ").
       append(field_tipid).append("=?").toString();
      qst = con.prepareStatement(sql);
      qst.setLong(1, tipID);
      rs = qst.executeQuery();
      // If no tip row matches, the handler is skipped but the update below still runs and changes
      // zero rows.
      if (rs.next())
      {
        String clz = rs.getString(field_handleclass);
        // The empty-string comparison is written first, so a null class name is handled without an
        // exception.
        if (!"".equals(clz) && clz != null)
        {
          // The class is instantiated by name, and the cast requires it to implement
          // BusinessProxy.
          BusinessProxy proxy = (BusinessProxy)ReflectSupport.newObject(clz);
          if (proxy != null)
          {
            Map args = new HashMap();
            // The tip id is keyed by its configured column name, while the other fields use fixed
            // keys such as "fromuser".
            args.put(field_tipid, rs.getString(field_tipid));
            String fromUser = rs.getString(field_fromuser);
            if (fromUser != null)
              args.put("fromuser", fromUser);
            String toUser = rs.getString(field_touser);
            if (toUser != null)
              args.put("touser", toUser);
            String entryId = rs.getString(field_entryid);
            if (entryId != null)
              args.put("wfid", entryId);
            String fromAction = rs.getString(field_fromaction);
            if (fromAction != null)
              args.put("fromaction", fromAction);
            String fromStep = rs.getString(field_fromstep);
            if (fromStep != null)
              args.put("fromstep", fromStep);
            String type = rs.getString(field_type);
            if (type != null)
              args.put("type", type);
            String message = rs.getString(field_message);
            if (message != null)
              args.put("message", message);
            String bizDatas = rs.getString(field_bizdata);
            if (bizDatas != null)
              args.put("bizdata", bizDatas);
            String status = rs.getString(field_status);
            if (status != null)
              args.put("status", status);

            // Parses the entry column to find which property set is handed to the handler. A null
            // or non-numeric entry id throws here, before the row is marked confirmed.
            long wfid = Long.valueOf(entryId).longValue();
            proxy.handle(transientVars, args, getPropertySet(wfid));
          }
        }
      }

      // The status is set to 1 whether or not a handler ran. The handler runs first, so an
      // exception from it leaves the tip unconfirmed.
      sql = new StringBuffer("update ").append(props.get("tip.table")).append(" set ").
       append(props.get("tip.status")).append("=1,").
       append(props.get("tip.confirmtime")).append("=? where ").append(props.get("tip.tipid")).append("=?").toString();
      st = con.prepareStatement(sql);
      st.setTimestamp(1, new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis()));
      st.setLong(2, tipID);
      st.execute();
    }
    finally
    {
      // Result set and both statements are closed, each ignoring close errors; the connection
      // stays open.
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (Exception _x)
        {
          ;
        }
      }

      if (qst != null)
      {
        try
        {
          qst.close();
        }
        catch (Exception _x)
        {
          ;
        }
      }

      if (st != null)
      {
        try
        {
          st.close();
        }
        catch (Exception _x)
        {
          ;
        }
      }
    }
  }

  /**
   * Reads the same fields as confirmTip without running any handler. "handleclass" is always put,
   * even when null. Returns null when no row matches.
   */
  public Map getTipInfo(long tipID) throws Exception
  {
    Map props = OSWorkFlowConfigUtil.getOsworkfProps();
    Connection con = getConnection();
    java.sql.PreparedStatement qst = null;
    ResultSet rs = null;
    try
    {
      String field_tipid = new StringBuffer().append(props.get("tip.tipid")).toString();
      String field_fromuser = new StringBuffer().append(props.get("tip.fromuser")).toString();
      String field_touser = new StringBuffer().append(props.get("tip.touser")).toString();
      String field_entryid = new StringBuffer().append(props.get("tip.entryid")).toString();
      String field_fromaction = new StringBuffer().append(props.get("tip.fromaction")).toString();
      String field_fromstep = new StringBuffer().append(props.get("tip.fromstep")).toString();
      String field_type = new StringBuffer().append(props.get("tip.type")).toString();
      String field_message = new StringBuffer().append(props.get("tip.message")).toString();
      String field_bizdata = new StringBuffer().append(props.get("tip.bizdata")).toString();
      String field_status = new StringBuffer().append(props.get("tip.status")).toString();
      String field_handleclass = new StringBuffer().append(props.get("tip.handleclass")).toString();

      String sql = new StringBuffer("select * from ").append(props.get("tip.table")).append(" where ").
       append(field_tipid).append("=?").toString();
      qst = con.prepareStatement(sql);
      qst.setLong(1, tipID);
      rs = qst.executeQuery();
      if (rs.next())
      {
        String clz = rs.getString(field_handleclass);
        Map args = new HashMap();
        args.put("handleclass", clz);
        args.put(field_tipid, rs.getString(field_tipid));
        String fromUser = rs.getString(field_fromuser);
        if (fromUser != null)
          args.put("fromuser", fromUser);
        String toUser = rs.getString(field_touser);
        if (toUser != null)
          args.put("touser", toUser);
        String entryId = rs.getString(field_entryid);
        if (entryId != null)
          args.put("wfid", entryId);
        String fromAction = rs.getString(field_fromaction);
        if (fromAction != null)
          args.put("fromaction", fromAction);
        String fromStep = rs.getString(field_fromstep);
        if (fromStep != null)
          args.put("fromstep", fromStep);
        String type = rs.getString(field_type);
        if (type != null)
          args.put("type", type);
        String message = rs.getString(field_message);
        if (message != null)
          args.put("message", message);
        String bizDatas = rs.getString(field_bizdata);
        if (bizDatas != null)
          args.put("bizdata", bizDatas);
        String status = rs.getString(field_status);
        if (status != null)
          args.put("status", status);
        return args;
      }
      return null;
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (Exception _x)
        {
          ;
        }
      }

      if (qst != null)
      {
        try
        {
          qst.close();
        }
        catch (Exception _x)
        {
          ;
        }
      }
    }
  }

  public long getEntryID(String orderID) throws Exception
  {
    // Column names here come from the property-set configuration, not the workflow map. The query
    // finds the property whose item key is 'orderid' and whose string value equals orderID.
    Map props = OSWorkFlowConfigUtil.getPropertySet();
    Connection con = getConnection();
    java.sql.PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      String sql = new StringBuffer("select ").append(props.get("col.globalKey").toString()).
       append(" from ").append(props.get("table.name").toString()).
       append(" where ").append(props.get("col.itemKey").toString()).
       append("='orderid' and ").append(props.get("col.string").toString()).
       append("=?").toString();
      st = con.prepareStatement(sql);
      st.setString(1, orderID);
      rs = st.executeQuery();
      if (rs.next())
      {
        // Drops the five-character "osff_" prefix, so "osff_42" gives 42. When there is no row, -1
        // is returned instead.
        String entryID = rs.getString(1);
        //globalKey 格式为 "osff_" + 工作流ID
        return Long.valueOf(entryID.substring(5)).longValue();
      }
      return -1;
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (Exception _x)
        {
          ;
        }
      }

      if (st != null)
      {
        try
        {
          st.close();
        }
        catch (Exception _x)
        {
          ;
        }
      }
    }
  }

  public Vector getJoinUsers(long entryID) throws Exception
  {
    Map props = OSWorkFlowConfigUtil.getOsworkfProps();
    Connection con = getConnection();
    java.sql.PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      // Lists each distinct caller in the entry's history, ordered by that caller's earliest start
      // date. For example, A at 9:00 and 11:00 and B at 10:00 give [A, B].
      String sql = new StringBuffer("select ").append(props.get("step.caller").toString()).
       append(" from ").append(props.get("history.table").toString()).
       append(" where ").append(props.get("step.entryId").toString()).
       append("=?").
       append(" group by ").append(props.get("step.caller").toString()).
       append(" order by min(").append(props.get("step.startDate").toString()).
       append(") asc").toString();
      st = con.prepareStatement(sql);
      st.setLong(1, entryID);
      rs = st.executeQuery();
      Vector ret = new Vector();
      while (rs.next())
      {
        ret.add(rs.getString(1));
      }
      return ret;
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (Exception _x)
        {
          ;
        }
      }

      if (st != null)
      {
        try
        {
          st.close();
        }
        catch (Exception _x)
        {
          ;
        }
      }
    }
  }

  public void init(Map dual) throws StoreException
  {
    // The map passed in is ignored; the settings come from OSWorkFlowConfigUtil. "datasource" is
    // taken out before the rest is handed to the base store.
    Map props = OSWorkFlowConfigUtil.getOsworkfProps();
    dataSource = (String)props.get("datasource");
    if (dataSource == null)
      dataSource = "";
    props.remove("datasource");

    super.init(props);
  }

  /**
   * Passing null as the connection makes the base cleanup close only the statement and result set.
   * The session's connection stays open until close.
   */
  protected void cleanup(Connection connection, Statement statement, ResultSet resultSet)
  {
    //不关闭连接，由会话统一关闭
    super.cleanup(null, statement, resultSet);
  }

  public List findCurrentSteps(long wfID) throws StoreException
  {
    // A list stored under "currentsteps.<id>" through cache wins. Otherwise the database is read,
    // and that result is not cached here.
    ArrayList currentSteps = (ArrayList)getCacheMap().get(new StringBuffer("currentsteps.").append(wfID).toString());
    if (currentSteps != null)
      return currentSteps;
    else
      return super.findCurrentSteps(wfID);
  }

  public WorkflowEntry findEntry(long entryId) throws StoreException
  {
    // An entry stored under "entry.<id>" is returned without a query. Otherwise the base store
    // reads it, and the result is not cached here.
    WorkflowEntry entry = (WorkflowEntry)getCacheMap().get(new StringBuffer("entry.").append(entryId).toString());
    if (entry == null)
      return super.findEntry(entryId);
    else
      return entry;
  }
}
