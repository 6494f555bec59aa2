/*
 * Static factory that turns data-source names or ad hoc Properties into DBConnection objects. A
 * name is resolved, with the empty string meaning "Default", to a DataSourceContext through the
 * DataSourceFinder config finder, and a pool-referencing context is followed once to the source it
 * names. The context's DataSourceFactory supplies the JDBC connection, which is packed with its
 * configuration into a ConnectionInfo. createDBConnection(ConnectionInfo) then instantiates the
 * implementation class set through setDBConnectionImper, or DBConnectionDefaultImp, and registers
 * the result with DBConnectionAutoCloser.
 */
package org.zenlavo.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.zenlavo.dao.configs.DataSourceFinder;
import org.zenlavo.dao.configs.DataSourceLoader;
import org.zenlavo.dao.datasource.DataSourceFactory;
import org.zenlavo.dao.datasource.DirectDataSourceFactory;
import org.zenlavo.fcl.configs.ConfigFinder;
import org.zenlavo.fcl.configs.ConfigFinderFactory;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

/**
 * 数据库连接工厂类
 */
public final class DBConnectionFactory {
	/**
	 * getLatestAccessModules expects String keys and List values here; any other type fails with
	 * ClassCastException there.
	 */
	public static final Map LatestAccessModules = new HashMap();
	public static final String DefaultDB = "Default";
	private static Class dbConnectionImper;
	
	public static VOList getLatestAccessModules(){
		// Iterates a copy, so entries added to the shared map during the loop do not disturb the
		// iterator. Example: {"Default": [a, b]} yields two rows, each with datasource "Default"
		// and module a or b.
		Map tempMap = new HashMap(LatestAccessModules);
		Iterator item = tempMap.keySet().iterator();
		VOList voList = new VOList();
		while(item.hasNext()){
			String key = (String)item.next();
			List lst = (List)tempMap.get(key);
			int size = lst.size();
			for(int i = 0;i < size; i++){
					CommonVO vo = new CommonVO();
					vo.setData("datasource", key);
					vo.setData("module", lst.get(i));
					voList.add(vo);
			}
		}
		return voList;
	}
	
	protected DBConnectionFactory(){
		
	}
	/**
	 * 设置一个DBConnection接口的实现类
	 * 
	 * @param imper
	 */
	public static void setDBConnectionImper(Class imper){
		// The class must implement DBConnectionImper and have a public no-argument constructor;
		// passing null restores the default implementation for all later creations.
		dbConnectionImper = imper;
	}
	/**
	 * 获得DBImper的一个实现类实例
	 * 
	 * @return
	 */
	private static DBConnectionImper getDBConnectionImper(){
		// A failed instantiation is logged and returns null, which createDBConnection turns into a
		// CMBRSQLException.
		if(dbConnectionImper == null)
			return new DBConnectionDefaultImp();
		else{
			try{
				return (DBConnectionImper)dbConnectionImper.newInstance();
			}catch(Throwable thr){
				thr.printStackTrace();
				EventLog.exceptionLog(thr);
				return null;
			}
		}
	}
	/**
	 * 查找数据源的连接
	 * 
	 * @param datasourceName
	 *            数据源名称
	 * @return 连接
	 * @throws CMBRSQLException
	 */
	public static ConnectionInfo findConnection(String datasourceName)
			throws CMBRSQLException {
		String realDataSourceName = getRealDataSourceName(datasourceName);
		DataSourceContext conCfg = getConnectionConfig(realDataSourceName);
		if(conCfg != null){
			// The reference is followed only one level, and only when refDataSource is non-empty
			// and marked as a pool reference.
			if(!"".equals(conCfg.refDataSource) && conCfg.isPoolRef())
				conCfg = getConnectionConfig(getRealDataSourceName(conCfg.refDataSource));
			return findConnection( conCfg);
		}else
			throw new CMBRSQLException("数据源配置不正确");
	}
	
	/**
	 * Only the exact empty string maps to "Default"; null is passed through unchanged.
	 */
	public static String getRealDataSourceName(String datasourceName){
		String realDataSourceName = datasourceName;
		if("".equals(datasourceName))
			realDataSourceName = DefaultDB;
		return realDataSourceName;
	}
	/**
	 * 根据配置上下文查找数据源的连接
	 * 
	 * @param conCfg
	 *            上下文
	 * @return 连接
	 * @throws CMBRSQLException
	 */
	private static ConnectionInfo findConnection(DataSourceContext conCfg) throws CMBRSQLException{
		Connection con = null;
		DataSourceFactory factory = conCfg.getDataSourceFactory();
		// A context without a factory produces a ConnectionInfo whose connection is null.
		if(factory != null){
			try {
				con = factory.getConnection();
			} catch (SQLException sqlE) {
				throw new CMBRSQLException(sqlE);
			}
		}        
        String realDataSourceName = conCfg.dataSourceName;
		if(!"".equals(realDataSourceName))
			realDataSourceName = conCfg.dataSourceName;
		return new ConnectionInfo(con, realDataSourceName,conCfg);
	}
	/**
	 * 根据属性配置信息创建一个数据库实现对象
	 * @param props
	 * @return
	 * @throws CMBRSQLException
	 */
	public static DBConnection createDBConnection(Properties props) throws CMBRSQLException{
		// The reserved keys datasource, type, dbcode, decode and encode are read and then removed
		// from the caller's own Properties object, so only the remaining keys reach
		// DirectDataSourceFactory.init. A missing dbcode leaves the context's existing value.
		DataSourceContext conCfg = new DataSourceContext();
		conCfg.dataSourceName = props.getProperty("datasource");
		props.remove("datasource");
		conCfg.dbmsType = props.getProperty("type");
		props.remove("type");
		String dbCode = props.getProperty("dbcode");
		props.remove("dbcode");
		if(dbCode != null)//避免NullpointerException
			conCfg.dbCode =  dbCode ;
		conCfg.decode = StringUtil.isTrue(props.getProperty("decode"));
		props.remove("decode");
		conCfg.encode = StringUtil.isTrue(props.getProperty("encode"));
		props.remove("encode");
		conCfg.factory = new DirectDataSourceFactory();
		conCfg.factory.init(props);
		conCfg.properties = props;
		ConnectionInfo conInfo = findConnection(conCfg);
		return createDBConnection(conInfo);
	}
	
	/**
	 * 根据自定义的数据源名称创建connection对象
	 * 
	 * @param datasourceName
	 *            数据源名称 空串则为缺省值
	 * @return
	 */
	public static DBConnection createDBConnection(String datasourceName)
			throws CMBRSQLException {
		ConnectionInfo conInfo = findConnection(datasourceName);
		return createDBConnection(conInfo);
	}
	/**
	 * 获得所有可用的数据源
	 * @return
	 */
	public static String[] listDataSources() {
		// Without a registered finder the result is an empty array; only keys whose context has an
		// empty refDataSource are returned, so referencing entries are left out.
		ConfigFinder finder = ConfigFinderFactory.getConfigFinder(DataSourceFinder.class);
		if (finder != null) {
			String[] keys = finder.keys();
			int len = keys.length ;
			List v = new ArrayList() ;
			for (int i = 0; i < len; i++) {
				DataSourceContext conCfg = getConnectionConfig(keys[i]);
				if ("".equals(conCfg.getRefDataSource()))
					v.add(keys[i]);
			}
			return (String[]) v.toArray(new String[v.size()]);
		}
		return new String[0] ;
	}
	
	
	
	
	/**
	 * 根据指定的连接对象创建connection对象
	 * 
	 * @param conInfo
	 *            连接
	 * @return
	 */
	public static DBConnection createDBConnection(ConnectionInfo conInfo)
			throws CMBRSQLException {
		if (conInfo == null)
			throw new CMBRSQLException("无可用连接！");
		// The implementation is created fresh for each call and filled in through
		// setConnectionInfo before the DBConnection is taken from it.
		final DBConnectionImper dbConImper = getDBConnectionImper();
		if (dbConImper != null)
		{
			dbConImper.setConnectionInfo(conInfo);
			final DBConnection con = dbConImper.getDBConnection();
			/**
			 * 加入对当前数据库连接的自动关闭
			 */
			DBConnectionAutoCloser.addConnection(con);
			return con;
		}
		else
			throw new CMBRSQLException("未设置数据库连接的实现类！");
	}

	/**
	 * 根据缺省数据源创建connection对象
	 * 
	 * @return
	 */
	public static DBConnection createDBConnection() throws CMBRSQLException {
		return createDBConnection("");
	}

	
	/**
	 * 根据数据源名称获得相应的<real-context>对象
	 * 
	 * @param dataSource
	 *            数据源
	 * @return 连接配置上下文
	 */
	public static DataSourceContext getConnectionConfig(String dataSource) {
		// If no finder is registered, a new DataSourceFinder with a DataSourceLoader is built for
		// this lookup only and is not kept.
		ConfigFinder finder = ConfigFinderFactory.getConfigFinder(DataSourceFinder.class);
		if(finder == null){
			finder = new DataSourceFinder() ;
			finder.setConfigLoader(new DataSourceLoader()) ;
		}
		return (DataSourceContext) finder
				.find(getRealDataSourceName(dataSource));
	}

}
