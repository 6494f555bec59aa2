package org.zenlavo.dao;

import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

/**
 * <p>描述：数据库命令处理相关接口</p>支持对存储、命令、预处理三种类型的操作
 *
 */
public interface DBCommand {

    /**
     * 获取DBConnection
     * @return DBConnection
     */
    public DBConnection getDBConnection();

    /**
     * 执行insert、update等操作
     * @return int 返回0说明是执行失败
     * @throws CMBRSQLException SQL异常
     */
    public int executeUpdate() throws CMBRSQLException;

    /**
     * 执行批量提交操作，目前只支持更新的提交
     * @return int[] 和SQL语句顺序一致，
     * 其中0：执行失败； 0以上：执行的更新条数
     * @throws CMBRSQLException
     */
    public int[] executeBatch() throws CMBRSQLException;

    /***
     * 执行select语句，获取第一条记录，赋值给CmmonVO；
     * 完成对数据库资源关闭操作
     * @param vo CmmonVO
     * @return 执行select语句返回的条数，如果>0，说明获取数据成功
     * @throws CMBRSQLException
     */
    public int executeQuery(CommonVO vo) throws CMBRSQLException;

    /***
     * 执行select语句，结果集数据设置到VOList中；
     * 完成对数据库资源关闭操作
     * @param vos VOList
     * @return 查询结果集的条数
     * @throws CMBRSQLException
     */
    public int executeQuery(VOList vos) throws CMBRSQLException;

    /***
     * 执行select语句，结果集取第一列第一行的返回值，转换成字符串处理；
     * 完成对数据库资源关闭操作
     * @return String
     * @throws CMBRSQLException
     */
    public String queryObject() throws CMBRSQLException;

    /***
     * 关闭当前连接资源
     */
    public void close();

    /**
     * 添加SQL语句；命令执行特性：执行过程中，不能添加SQL语句
     * @param sql String SQL语句
     */
    public void addSQL(String sql);

    /***
     *
     * @param paramName String param名称
     * @return DBParameter DBParameter对象
     */
    DBParameter addParameter(String paramName);

    /***
     * 添加参数对象实体在实际的应用中可以直接使用该方式进行参数处理
     *
     * @param param DBParameter
     * @return DBParameter
     */
    DBParameter addParameter(DBParameter param);

    /***
     * 获取指定参数名的DBParameter对象
     *
     * @param nIndex int 参数序号
     * @return DBParameter DBParameter（名称、类型等）
     */
    DBParameter getParameter(int nIndex);

    /***
     * 根据参数名获取指定的DBParameter
     * @param paramName String 参数名称
     * @return DBParameter对象，如果不存在为null
     */
    DBParameter getParameter(String paramName);

    /***
     * 添加空参数对象，对自动生成参数名称进行处理
     * @return DBParameter DBParameter
     */
    DBParameter addParameter();

    /**
     * 返回参数数量
     * @return int
     */
    public int getParametersCount();

    /**
     * 设置连接对象的超时时间；
     * @param nSeconds int nSeconds timeout时间
     */
    public void setTimeOut(int nSeconds);

    /***
     * 添加返回值
     * @param dbType int 设置输出SQL的类型
     */
    void addReturnParam(int dbType);

    /***
     * 添加输入输出参数值
     * @param value String 参数值
     */
    void addInOutParamValue(String value);

    /***
     * 添加输入输出参数值
     * @param value int 参数值
     */
    void addInOutParamValue(int value);

    /***
     * 添加输入输出参数值
     * @param value float 参数值
     */
    void addInOutParamValue(float value);

    /***
     * 添加输入输出参数值
     * @param value double 参数值
     */
    void addInOutParamValue(double value);

    /***
     * 添加输出输入参数值
     * @param dbType int 参数类型
     * @param value Object 参数值
     */
    void addInOutParamValue(int dbType, Object value);

    /***
     * 添加输入参数值
     * @param value String 参数值
     */
    void addParamValue(String value);

    /***
     * 添加输入参数值
     * @param value int 参数值
     */
    void addParamValue(int value);

    /***
     * 添加输入参数值
     * @param value float 参数值
     */
    void addParamValue(float value);

    /***
     * 添加输入参数值
     * @param value double 参数值
     */
    void addParamValue(double value);

    /***
     * 添加输入参数值
     * @param dbType int 参数类型
     * @param value Object 参数值
     */
    void addParamValue(int dbType, Object value);

    /***
     * 获取指定索引下的int参数值
     * @param nIndex int 参数序号
     * @return int 参数值
     */
    int getIntParamValue(int nIndex);

    /***
     * 获取指定索引下的float参数值
     * @param nIndex int 参数序号
     * @return float 参数值
     */
    float getFloatParamValue(int nIndex);

    /***
     * 获取指定索引下的double参数值
     * @param nIndex int 参数序号
     * @return double 参数值
     */
    double getDoubleParamValue(int nIndex);

    /***
     * 获取指定索引下的String参数值
     * @param nIndex int 参数序号
     * @return String 参数值
     */
    String getStringParamValue(int nIndex);

    /***
     * 获取指定索引下的Object参数值
     * @param nIndex int 参数序号
     * @return Object对象
     */
    Object getObjectParamValue(int nIndex);

    /***
     * 设置结果集加载到内存的条数
     * @param size int
     */
    void setFetchSize(int size);
}
