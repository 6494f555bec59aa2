/*
 * Implements the command contract over a DBConnectionDefaultImp: callers queue SQL text with
 * addSQL, attach parameters, then call one execute or query method. Each execution classifies the
 * queued text, asks the connection for a matching statement, logs the SQL, empties the queue,
 * binds parameters and runs the statement. For stored-procedure calls it also copies output values
 * back into the parameters. The statement, the command kind, the timeout and the fetch size are
 * per-instance fields that persist between calls, so one instance serves one command at a time.
 */
package org.zenlavo.dao;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.zenlavo.dao.dialect.SybaseDialect;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.util.ValueList;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.DBSchema;
import org.zenlavo.fcl.vo.ResultSetToVO;
import org.zenlavo.fcl.vo.VOList;

/**
 * <p>Title: CMBRC6 Framework</p>
 * <p>Description: 数据库命令接口的默认实现；
 * 支持Statement、PreparedStatement、CallableStatement三种命令类型
 * </p>
 * <p/>
 * 一个复杂命令的生命周期：new-addSQL-addParameter-[getParameter]-setValue-[getValue]execute-close
 */
final class DBCommandDefaultHandler implements DBCommand {
    /***
     * 查询/操作SQL列表
     */
    private List commands = new ArrayList();
    /***
     * 参数信息
     */
    private ValueList params = null;
    /***
     * 超时时间
     */
    private int nTimeOut = -1;
    /***
     * 命令类型（存储Callable、普通执行Statement、预处理Prepare）
     */
    private int cmdType = -1;
    /***
     * Statement对象
     */
    private Statement statement = null;
    /***
     * 结果集每次加载的条数
     */
    private int fetchSize = 0;
    /***
     * DBConnectionDefaultImp
     */
    DBConnectionDefaultImp dao;

    /**
     * 设置DBConnectionDefaultImp
     * @param dao DBConnectionDefaultImp
     */
    DBCommandDefaultHandler(DBConnectionDefaultImp dao) {
        this.dao = dao;
    }

    /**
     * 获取参数列表
     * @return ValueList
     */
    private ValueList getParamList() {
        // The list is created lazily here; addParameter calls this first and then reads params
        // directly, relying on it having run.
        if (params == null) {
            params = new ValueList();
        }
        return params;
    }

    /**
     * 输出SQL语句和对应的参数信息日志
     * @param sqls String[]
     */
    private void outSQL(String[] sqls) {
        // The message is built only when the SQL log is enabled. Statements are joined with
        // semicolons, and parameter types and values are added for prepared and callable commands,
        // which relies on cmdType already being set by getCmdObject.
        EventLog log = EventLog.getSqlLog();
        if (log.isLogEnabled()) {
            StringBuffer msg = new StringBuffer();
            int nLength = sqls.length;
            for (int i = 0; i < nLength; i++) {
                msg.append(sqls[i]);
                msg.append(";");
            }
            if (cmdType != CommandType.Normal) {
                msg.append("\t 参数值列表:");
                ValueList paramList = getParamList();
                int nCount = paramList.size();
                for (int i = 0; i < nCount; i++) {
                    msg.append("{");
                    DBParameter param = (DBParameter) paramList.get(i);
                    msg.append(param.getDBType());
                    msg.append(":");
                    msg.append(param.getValue());
                    msg.append("} ");
                }
            }
            String temp = msg.toString();
            if (!temp.equals("")) {
                log.log("[SQL语句日志]---" + temp);
            }
        }
    }

    /**
     * 关闭连接资源
     */
    public void close() {
        // Closing errors are ignored and the field is cleared either way, so a second call does
        // nothing.
        if (statement != null) {
            try {
                statement.close();
            } catch (Exception e) {
            }
        }
        statement = null;
    }

    /**
     * 添加命令执行的参数，函数的返回值也按照参数来处理
     */
    public DBParameter addParameter(String paramName) {
        ValueList paramList = getParamList();
        int nParams = paramList.size();
        String realParamName = paramName;
        // A null or empty name gets a generated one based on the current count; for example, with
        // two parameters present the new name is Param3. New parameters start as VARCHAR.
        if (realParamName == null || realParamName.equals("")) {
            realParamName = "Param" + String.valueOf(nParams + 1);
        }
        int nIndex = params.indexOf(realParamName);
        // A name is never stored twice: the parameter already registered under it is returned
        // unchanged. This also happens when a generated name matches one that was added
        // explicitly.
        if (nIndex == -1) {
            DBParameter newParam = new DBParamDefaultHandler(realParamName, nIndex);
            newParam.setDBType(Types.VARCHAR);
            params.add(realParamName, newParam);
            return newParam;
        }
        return (DBParameter) params.get(realParamName);
    }

    public DBParameter addParameter() {
        return addParameter("");
    }

    public DBParameter addParameter(DBParameter param) {
        String paramName = param.getName();
        // The caller's object is stored under its own name unless that name is taken, in which
        // case the earlier parameter is returned and the argument is not stored.
        if (getParamList().indexOf(paramName) == -1) {
            params.add(paramName, param);
            return param;
        }
        return (DBParameter) params.get(paramName);
    }

    /**
     * 设置超时时间（秒），仅对普通Statement生效
     */
    public void setTimeOut(int nSeconds) {
        // Only a positive value takes effect, and only for plain Statement commands; the prepared
        // and callable paths in executeSQL never apply it.
        nTimeOut = nSeconds;
    }

    /**
     * 取得当前DBCommandHandler所所在的DAO
     */
    public DBConnection getDBConnection() {
        return dao;
    }

    /**
     * 返回参数个数
     */
    public int getParametersCount() {
        if (params == null) {
            return 0;
        } else {
            return params.size();
        }
    }

    /**
     * 返回当前命令类型Normal 普通，Prepare预处理方式，Callable存在过程调用；
     * @throws SQLException
     * @return int：Normal (普通)、Prepare(判断SQL中是否存在？)、Callable(判断SQL中是否存在存储过程{})
     */
    private int getCommandType() throws SQLException {
        int nCount = commands.size();
        if (nCount == 1) {
            String strSQL = commands.get(0).toString();
            // A single statement wrapped entirely in braces, such as {call proc(?)}, is treated as
            // a stored-procedure call.
            if (strSQL.matches("(?s)^[\\s]*\\{.*\\}[\\s]*$")) {
                return CommandType.Callable;
            } else if (strSQL.matches("(?s)^.*[^'\"]\\?[^'\"]{0,1}.*$")) {
                return CommandType.Prepare;
            } else {
                return CommandType.Normal;
            }
        } else if (nCount > 1) {
            // Several queued statements are always plain, so no parameters are bound for them.
            return CommandType.Normal;//多条SQL语句按普通方式处理
        } else {
            // An empty queue fails here, before any statement is requested from the connection.
            throw new SQLException("缺少SQL语句！");
        }
    }

    /**
     * 获取Statement执行对象
     * @throws SQLException
     * @return Object
     */
    private Object getCmdObject() throws SQLException {
        int nCount = commands.size();
        String[] cmds = new String[nCount];
        for (int i = 0; i < nCount; i++) {
            cmds[i] = commands.get(i).toString();
        }
        try {
            // This sets cmdType and statement as side effects; executeSQL branches on cmdType, so
            // this must run before it.
            cmdType = getCommandType();
            statement = (Statement) dao.getCommand(cmdType, cmds);
            return statement;
        } catch (SQLException sqlE) {
            throw sqlE;
        }
    }

    /**
     * 执行insert、update等更新操作语句，同时对数据库资源关闭
     * @return int：增删改对应的行数
     * @throws CMBRSQLException
     */
    public int executeUpdate() throws CMBRSQLException {
        try {
            Object obj = getCmdObject();
            // Only the message is carried into the wrapper, so its SQL state and error code keep
            // their defaults; executeBatch passes the SQLException itself instead.
            Integer ret = (Integer) executeSQL(obj, true, false);
            return ret.intValue();
        } catch (SQLException sqlE) {
            throw new CMBRSQLException(sqlE.getMessage());
        } finally {
            // This runs on success and on failure, releasing the statement after every update.
            close();
        }
    }

    public int[] executeBatch() throws CMBRSQLException {
        try {
            Object obj = getCmdObject();
            // The result is the driver's per-statement counts, or, when batching is unsupported,
            // the 1-based positions of the statements that succeeded.
            return (int[]) executeSQL(obj, true, true);
        } catch (SQLException sqlE) {
            throw new CMBRSQLException(sqlE);
        } finally {
            close();
        }
    }

    /**
     * 执行select语句，取第一行第一列，同时对数据库资源关闭
     * @throws CMBRSQLException
     * @return String
     */
    public String queryObject() throws CMBRSQLException {
        CommonVO vo = new CommonVO();
        // The first column of the first row is returned as a string, or null when no row came
        // back.
        if (executeQuery(vo) > 0) {
            return vo.getString(0);
        } else {
            return null;
        }
    }

    /**
     * 执行SQL操作
     * @param objCmd Object
     * @param bUpdate boolean
     * @param bBatch boolean
     * @return Object bUpdate=true: Integer（批量时为int[]）； bUpdate=false: ResultSet
     * @throws SQLException
     */
    public Object executeSQL(Object objCmd, boolean bUpdate, boolean bBatch) throws SQLException {
        // The result is an Integer for a single update, an int[] for a batch, or an open ResultSet
        // for a query, which the caller must close.
        try {
            ResultSet retSet = null;
            int nCount = commands.size();
            if (nCount > 0) {
                /**
                 * 输出SQL日志文件
                 */
                String[] cmds = new String[nCount];
                for (int i = 0; i < nCount; i++) {
                    cmds[i] = commands.get(i).toString();
                }
                // Logging works on a copy of the queue, which is cleared just below, before
                // execution. As a result, the next addSQL starts a new command and clears the
                // parameters, while until then the parameters and any output values copied back
                // stay readable.
                outSQL(cmds);
                /**
                 * 清除SQL语句
                 */
                clearSQL();
                /**
                 * 普通执行的SQL
                 */
                if (cmdType == CommandType.Normal) {
                    Statement cmd = (Statement) objCmd;
                    // The timeout is applied only on this plain-statement path, and only when it
                    // is positive.
                    if (nTimeOut > 0) {
                        cmd.setQueryTimeout(nTimeOut);
                    }
                    if (bUpdate) {
                        if (bBatch) {
                            DatabaseMetaData dbMeta = getDBConnection().getConnection().getMetaData();
                            // With driver batch support, every queued statement goes into one
                            // batch and the driver's update counts are returned.
                            if (dbMeta.supportsBatchUpdates()) {
                                cmd.clearBatch();
                                for (int i = 0; i < nCount; i++) {
                                    cmd.addBatch(cmds[i]);
                                }
                                return cmd.executeBatch();
                            } else {
                                // Without batch support, each statement runs alone and failures
                                // are skipped. The array lists the 1-based positions of the
                                // statements that succeeded: for three statements with the second
                                // failing it is [1, 3], not update counts.
                                List vRet = new ArrayList();
                                for (int i = 0; i < nCount; i++) {
                                    try {
                                        cmd.executeUpdate(cmds[i]);
                                        vRet.add(new Integer(i + 1));
                                    } catch (Exception e) {
                                    }
                                }
                                nCount = vRet.size();
                                int[] rets = new int[nCount];
                                for (int i = 0; i < nCount; i++) {
                                    rets[i] = ((Integer) vRet.get(i)).intValue();
                                }
                                return rets;
                            }
                        } else {
                            // A non-batch update runs only the first queued statement.
                            String sql = cmds[0];
                            return new Integer(cmd.executeUpdate(sql));
                        }
                    } else {
                        // Queries likewise run only the first queued statement.
                        setFetchSize(cmd);
                        return cmd.executeQuery(cmds[0]);
                    }
                } else if (cmdType == CommandType.Prepare) { //预执行方式的SQL命令
                    PreparedStatement prepare = (PreparedStatement) objCmd;
                    // Passing true binds input values only; no output parameters are registered on
                    // a PreparedStatement.
                    registerParams(prepare, true);
                    if (bUpdate) {
                        return new Integer(prepare.executeUpdate());
                    } else {
                        setFetchSize(prepare);
                        return prepare.executeQuery();
                    }
                } else if (cmdType == CommandType.Callable) { //存储处理方式的SQL
                    CallableStatement call = (CallableStatement) objCmd;
                    // Out parameters are registered here, and output values are copied back right
                    // after execution; for queries this happens before the caller reads the result
                    // set.
                    registerParams(call, false);
                    if (bUpdate) { //更新操作
                        Integer ret = new Integer(call.executeUpdate());
                        getParams(call);
                        return ret;
                    } else {
                        setFetchSize(call);
                        retSet = call.executeQuery();
                        getParams(call);
                        return retSet;
                    }
                } else {
                    throw new SQLException("系统错误![命令型不正确]");
                }
            } else {
                throw new SQLException("缺少查询语句！");
            }
        } finally {
            // This runs whether execution succeeds or throws.
            dao.clearCommand();
        }
    }

    private void setFetchSize(Statement call) throws SQLException {
        // The fetch size is never set for a Sybase dialect, and a value of 0 or less leaves the
        // driver default.
        if (!(dao.getDialect() instanceof SybaseDialect)) {
            if (fetchSize > 0) {
                call.setFetchSize(fetchSize);
            }
        }
    }

    /**
     * 执行select操作
     * @return ResultSet
     */
    protected ResultSet executeQuery(int fetchSize) throws CMBRSQLException {
        try {
            // A non-positive argument keeps the current field, so a size set earlier through
            // setFetchSize(int) still applies; a positive one replaces it for this query and later
            // ones.
            if (fetchSize > 0) {
                this.fetchSize = fetchSize;
            }
            Object obj = getCmdObject();
            // The statement is left open because the ResultSet depends on it; the public query
            // methods close both in their finally blocks.
            return (ResultSet) executeSQL(obj, false, false);
        } catch (SQLException sqlE) {
            throw new CMBRSQLException(sqlE);
        }
    }

    /**
     * 执行select操作（取结果集中的第一条数据）
     * @param commonVO CommonVO
     * @return int
     */
    public int executeQuery(CommonVO commonVO) throws CMBRSQLException {
        ResultSet resultSet = null;
        try {
            // The fetch size is 1 because only the first row is mapped into the VO.
            resultSet = executeQuery(1);
            DBSchema schema = ResultSetToVO.getSchema(resultSet);
            return ResultSetToVO.toCommonVO(schema, commonVO, resultSet);
        } finally {
            // The result set is closed before the statement, and close errors are ignored so they
            // cannot replace the returned count or the thrown exception.
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception ex) {
                }
            }
            close();
        }
    }

    /**
     * 执行select操作
     * @return int 结果集条数
     */
    public int executeQuery(VOList voList) throws CMBRSQLException {
        ResultSet resultSet = null;
        try {
            // Passing 0 keeps whatever fetch size is already set, since every row is loaded into
            // the list.
            resultSet = executeQuery(0);
            return ResultSetToVO.toVOList(voList, resultSet);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception ex) {
                }
            }
            close();
        }
    }

    /**
     * 设置执行命令需要使用的参数全部设置给Statement
     * @param cmd PreparedStatement
     * @param bPrepared boolean
     * @throws SQLException
     */
    private void registerParams(PreparedStatement cmd, boolean bPrepared) throws SQLException {
        if (params != null) {
            int nCount = params.size();
            try {
                // JDBC positions are 1-based while the parameter list is 0-based, so position i
                // binds parameter i-1.
                for (int i = 1; i <= nCount; i++) {
                    DBParameter param = getParameter(i - 1);
                    int nType = param.getDBType();
                    Object value = param.getObject();
                    int nDirection = param.getDirection();
                    // 返回值参数（方向2）不设置输入值
                    if ((nDirection != ParamDirection.RETURN) && (value != null)) {
                        String temp = value.toString();
                        switch (nType) {
                            case Types.CHAR:
                            case Types.VARCHAR:
                            case Types.LONGVARCHAR:
                                cmd.setString(i, temp);
                                break;
                            case Types.INTEGER:
                                // Integers are parsed from the value's text and bound as a long;
                                // for example, 42 binds 42L, and non-numeric text throws
                                // NumberFormatException.
                                cmd.setLong(i, Long.valueOf(temp).longValue());
                                break;
                            case Types.TIMESTAMP:
                            case Types.DATE:
                                // Date types require the value to be a java.util.Date, and they
                                // always bind a Timestamp, keeping the time of day even for DATE.
                                java.util.Date dt = (java.util.Date) value;
                                cmd.setTimestamp(i, new java.sql.Timestamp(dt.getTime()));
                                break;
                            case Types.FLOAT:
                                cmd.setFloat(i, Float.valueOf(temp).floatValue());
                                break;
                            case Types.DOUBLE:
                                cmd.setDouble(i, Double.valueOf(temp).doubleValue());
                                break;
                            default:
                                // Any other type is handed to the driver together with the
                                // parameter's type code.
                                cmd.setObject(i, value, nType);
                                break;
                        }
                    }
                    // 存储过程中非纯输入参数（方向不为0）注册为输出参数
                    if ((bPrepared == false) && (nDirection != ParamDirection.INPUT)) {
                        CallableStatement call = (CallableStatement) cmd;
                        call.registerOutParameter(i, nType);
                    }
                }
            } catch (SQLException sqlE) {
                throw sqlE;
            }
        }
    }

    /**
     * 处理输出参数值
     * @param call CallableStatement
     * @throws SQLException
     */
    private void getParams(CallableStatement call) throws SQLException {
        // Every non-INPUT parameter's value is read back from the same 1-based position, so
        // getIntParamValue and the other readers see the procedure's outputs.
        int nCount = getParamList().size();
        try {
            for (int i = 1; i <= nCount; i++) {
                DBParameter dbParam = getParameter(i - 1);
                int nDirection = dbParam.getDirection();
                if (nDirection != ParamDirection.INPUT) { //获取输出参数
                    Object ret = call.getObject(i);
                    dbParam.setObject(ret);
                }
            }
        } catch (SQLException sqlE) {
            throw sqlE;
        }
    }

    /**
     * 清除SQL语句
     */
    public void clearSQL() {
        commands.clear();
    }

    /**
     * 添加SQL语句
     * @param sql String
     */
    public void addSQL(String sql) {
        // The first SQL of a new command discards parameters left over from the previous one, so
        // parameters must be added after addSQL, not before.
        if (commands.size() == 0) {
            clearParameters();
        }
        // Null SQL is ignored; other text is trimmed before it is queued.
        if (sql != null) {
            commands.add(sql.trim());
        }
    }

    /**
     * 清除所有的参数
     */
    public void clearParameters() {
        if (params != null) {
            params.clear();
        }
    }

    /**
     * 获取Parameter
     * @param nIndex int
     * @return DBParameter
     */
    public DBParameter getParameter(int nIndex) {
        // The index is 0-based; anything outside 0..size-1, or a missing list, gives null.
        if ((params != null) && (nIndex >= 0) && (nIndex < params.size())) {
            return (DBParameter) params.get(nIndex);
        } else {
            return null;
        }
    }

    public DBParameter getParameter(String paramName) {
        if (params != null) {
            // An unknown name gives index -1, which the range check turns into null.
            int nIndex = params.indexOf(paramName);
            return getParameter(nIndex);
        } else {
            return null;
        }
    }

    /**
     * 添加Return参数
     * dbType int
     */
    public void addReturnParam(int dbType) {
        // The parameter is auto-named and its position is the order in which it was added. RETURN
        // direction means no input is bound, but on callable commands an out parameter is
        // registered at that position.
        DBParameter param = addParameter();
        param.setDBType(dbType);
        param.setDirection(ParamDirection.RETURN);
    }

    /**
     * 添加输入、输出参数值
     * @param value String
     */
    public void addInOutParamValue(String value) {
        DBParameter param = addParameter();
        // OUTPUT direction makes the value be bound as input and also registered as out on
        // callable commands, so the procedure's value replaces it after execution.
        param.setDirection(ParamDirection.OUTPUT);
        param.setDBType(Types.VARCHAR);
        param.setValue(value);
    }

    /**
     * 添加输入、输出参数值
     * @param value int
     */
    public void addInOutParamValue(int value) {
        DBParameter param = addParameter();
        param.setDirection(ParamDirection.OUTPUT);
        param.setDBType(Types.INTEGER);
        param.setValue(value);
    }

    /**
     * 添加输入、输出参数值
     * @param value float
     */
    public void addInOutParamValue(float value) {
        DBParameter param = addParameter();
        param.setDirection(ParamDirection.OUTPUT);
        param.setDBType(Types.FLOAT);
        param.setValue(value);
    }

    /**
     * 添加输入、输出参数值
     * @param value double
     */
    public void addInOutParamValue(double value) {
        DBParameter param = addParameter();
        param.setDirection(ParamDirection.OUTPUT);
        param.setDBType(Types.DOUBLE);
        param.setValue(value);
    }

    /**
     * 添加输入、输出参数值
     * @param dbType int
     * @param value Object
     */
    public void addInOutParamValue(int dbType, Object value) {
        DBParameter param = addParameter();
        param.setDirection(ParamDirection.OUTPUT);
        param.setDBType(dbType);
        // setObject stores the raw object rather than a converted value; with a DATE or TIMESTAMP
        // type it must be a java.util.Date for registerParams to bind it.
        param.setObject(value);
    }

    /**
     * 添加输入参数值
     * @param value String
     */
    public void addParamValue(String value) {
        // No direction is set here, so the parameter keeps whatever direction
        // DBParamDefaultHandler starts with.
        DBParameter param = addParameter();
        param.setDBType(Types.VARCHAR);
        param.setValue(value);
    }

    /**
     * 添加输入int参数值
     * @param value int
     */
    public void addParamValue(int value) {
        DBParameter param = addParameter();
        param.setDBType(Types.INTEGER);
        param.setValue(value);
    }

    /**
     * 添加输入float参数值
     * @param value float
     */
    public void addParamValue(float value) {
        DBParameter param = addParameter();
        param.setDBType(Types.FLOAT);
        param.setValue(value);
    }

    /**
     * 添加输入double参数值
     * @param value double
     */
    public void addParamValue(double value) {
        DBParameter param = addParameter();
        param.setDBType(Types.DOUBLE);
        param.setValue(value);
    }

    /**
     * 添加输入参数值
     * @param dbType int
     * @param value Object
     */
    public void addParamValue(int dbType, Object value) {
        // The raw object is stored and later bound according to dbType in registerParams.
        DBParameter param = addParameter();
        param.setDBType(dbType);
        param.setObject(value);
    }

    /**
     * 获取指定参数的参数值
     * @param nIndex int
     * @return int
     */
    public int getIntParamValue(int nIndex) {
        // The index is 0-based and must be in range, because getParameter returns null otherwise
        // and the value getter is then called on it.
        DBParameter param = getParameter(nIndex);
        return param.getIntValue();
    }

    /**
     * 获取指定参数的参数值
     * @param nIndex int
     * @return float
     */
    public float getFloatParamValue(int nIndex) {
        DBParameter param = getParameter(nIndex);
        return param.getSglValue();
    }

    /**
     * 获取指定参数的参数值
     * @param nIndex int
     * @return double
     */
    public double getDoubleParamValue(int nIndex) {
        DBParameter param = getParameter(nIndex);
        return param.getDblValue();
    }

    /**
     * 获取指定参数的参数值
     * @param nIndex int
     * @return String
     */
    public String getStringParamValue(int nIndex) {
        DBParameter param = getParameter(nIndex);
        return param.getValue();
    }

    /**
     * 获取指定参数的参数值
     * @param nIndex int
     * @return Object
     */
    public Object getObjectParamValue(int nIndex) {
        DBParameter param = getParameter(nIndex);
        return param.getObject();
    }

    @Override
    public void setFetchSize(int size) {
        // The value persists until changed; executeQuery(CommonVO) overwrites it with 1.
        this.fetchSize = size;
    }
}
