/*
 * Maps configured SQL ids to query, paging, sequence and update calls, and turns the results into
 * CommonVO and VOList values. Each public call looks up a CommandSQL by the sqlIdPre prefix and
 * the id, and asks it for dialect-specific SQL or a SqlConfig. It then either hands off to a
 * configured proxy or runs the SQL through a DBCommand on dbConnection. A connection is either
 * supplied from outside or, when the adapter is built with a data source name, opened on demand by
 * tryOpenConnection. The query, page, sequence and save calls close such a connection again
 * through autoClose in their finally blocks. beginTransaction opens its connection without setting
 * the autoClose flag, so that connection outlives individual calls until commitTransaction or
 * rollbackTransction closes it.
 */
package org.zenlavo.dao.ormapping;

import com.opensymphony.oscache.base.NeedsRefreshException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.zenlavo.business.BaseDAO;
import org.zenlavo.business.GenerateUID;
import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.DataSourceContext;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.SQLConverter;
import org.zenlavo.dao.dialect.Dialect;
import org.zenlavo.dao.jdbcutil.CMBRConnection;
import org.zenlavo.dao.jdbcutil.CMBRStatement;
import org.zenlavo.dao.jdbcutil.DBCodeInfo;
import org.zenlavo.dao.sqlproxy.PageQueryProxy;
import org.zenlavo.dao.sqlproxy.QueryProxy;
import org.zenlavo.dao.sqlproxy.SaveProxy;
import org.zenlavo.dao.sqlproxy.SqlProxy;
import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.CMBRUtil;
import org.zenlavo.fcl.util.CacheUtil;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.fcl.xml.XMLException;
import org.zenlavo.security.QueryFieldsFilter;
import org.zenlavo.security.SecurityContext;

public class BizDataAdapter{
	/**
	 * Fetch size applied to the plain database list queries in getListFromDB.
	 */
	protected static final int FETCH_SIZE = 50;

	/**
	 * Connection used by every query; in auto-managed mode it is null between calls and replaced
	 * by a fresh one on demand.
	 */
	protected DBConnection dbConnection;
    /**
     * Prefix combined with each id when ORMappingUtil looks up a CommandSQL.
     */
    protected String sqlIdPre = "";
    protected String dataSource = "";
    /**
     * Set only by the data-source constructors; when true, the adapter opens and closes
     * connections itself.
     */
    protected boolean autoMgrConnection = false;
    /**
     * Marks that getDBConnection opened the current connection, so autoClose may close it;
     * connections opened by beginTransaction leave it false.
     */
    protected boolean autoClose = false;

    /**
     * In auto-managed mode a new connection is always created for the transaction, replacing any
     * current one; otherwise the supplied connection must already be set.
     */
    public void beginTransaction() throws CMBRSQLException{
    	if(autoMgrConnection){
    		dbConnection = DBConnectionFactory.createDBConnection(dataSource); 
    		dbConnection.beginTran();
    	}else 
    		dbConnection.beginTran();
    }

    /**
     * Unlike the no-argument form, this does nothing when there is no connection and the adapter
     * is not auto-managed. The isolation grade is applied before the transaction starts.
     */
    public void beginTransaction(int isoGrade) throws CMBRSQLException{
    	if(dbConnection!=null || autoMgrConnection){
    		if(autoMgrConnection){
        		dbConnection = DBConnectionFactory.createDBConnection(dataSource); 
        		dbConnection.setConIsolation(isoGrade);
        		dbConnection.beginTran();
        	}else {
        		dbConnection.setConIsolation(isoGrade);
        		dbConnection.beginTran();
        	}
    	}
    }
    
    
    /**
     * Only an auto-managed connection is closed and cleared after committing, so the next call
     * opens a new one; a supplied connection stays open for its owner.
     */
    public void commitTransaction() throws CMBRSQLException{
    	if(dbConnection!=null){
    		dbConnection.commitTran();
    		if(autoMgrConnection){
    			dbConnection.close();
        		dbConnection = null;
        	}
    	}
    }
    
    /**
     * Same closing rule as commitTransaction, applied after rolling back.
     */
    public void rollbackTransction(){
    	if(dbConnection!=null){
    		dbConnection.rollbackTran();
    		if(autoMgrConnection){
    			dbConnection.close();
        		dbConnection = null;
        	}
    	}
    }

    public void setSqlIdPre(String pre){
        sqlIdPre = pre;
    }

    /**
     * Delegates with an empty data source name, so the adapter is auto-managed.
     */
    public BizDataAdapter() {
    	this("");
    }
    
    /**
     * No connection is opened here; the first call that needs one opens it through
     * getDBConnection.
     */
    public BizDataAdapter(String dataSource){
    	this.dataSource = dataSource;
    	autoMgrConnection = true;
    }
    
    /**
     * A supplied connection leaves autoMgrConnection false, so the adapter never opens or closes
     * connections on its own.
     */
    public BizDataAdapter(DBConnection con) {
        setDBConnection(con);
    }

    public BizDataAdapter(DBConnection con, String pre) {
        setDBConnection(con);
        setSqlIdPre(pre);
    }

    public void setDBConnection(DBConnection dbConnection) {
        this.dbConnection = dbConnection;
    }

    /**
     * Opens a connection only when none is held and the adapter is auto-managed, and flags it for
     * autoClose; a held connection, including one from beginTransaction, is returned as is.
     */
    public DBConnection getDBConnection() throws CMBRSQLException{
    	if((dbConnection==null && autoMgrConnection)){
    		dbConnection = DBConnectionFactory.createDBConnection(dataSource);
    		autoClose = true;
    	}
        return dbConnection;
    }
    
    protected void tryOpenConnection() throws CMBRSQLException{
    	this.getDBConnection();
    }
    
    /**
     * Closes and clears only a connection that getDBConnection opened. Because public calls run
     * this in their finally blocks, dbConnection is null again after a call made outside a
     * transaction.
     */
    protected void autoClose(){
    	if(autoMgrConnection && autoClose){
    		if(dbConnection!=null) dbConnection.close();
    		autoClose = false;
    		dbConnection = null;
    	}
    }

    /**
     * Any exception other than CMBRSQLException from the proxy is rewrapped, keeping only its
     * message; the cast fails if the configured proxy is not a QueryProxy.
     */
    private Object executeQueryProxy(SqlConfig sqlConfig,Object param) throws CMBRSQLException{
    	try {
        	QueryProxy queryProxy = (QueryProxy) sqlConfig.getProxy();
        	return queryProxy.handle(this,param,sqlConfig); 
    	} catch(CMBRSQLException sqlE) {
    		throw sqlE;
    	} catch (Exception e) {
    		throw new CMBRSQLException(e.getMessage());
    	} 
    }

    /**
     * Fails with an exception when no statement is configured for the prefixed id, and logs the
     * resolved id of each statement found.
     */
    protected CommandSQL getCommandSQL(String id) throws CMBRSQLException {
        CommandSQL cmdSQL = ORMappingUtil.getCommandSQL(sqlIdPre, id);
        if (cmdSQL == null)
            throw new CMBRSQLException(
                    "未发现" + sqlIdPre + "." + id + "对应的SQL语句！");
        EventLog.sqlLog(
                new StringBuffer("[最近SQL语句ID]---").append(cmdSQL.getId()).
                toString());
        return cmdSQL;
    }

    /**
     * Returns null instead of failing when the id is unknown, which lets getSeqs treat the id
     * itself as a sequence name.
     */
    protected CommandSQL getCommandSQLWithoutException(String id) throws
            CMBRSQLException {
        return ORMappingUtil.getCommandSQL(sqlIdPre, id);
    }

    /**
     * The result comes from the proxy if one is configured, otherwise from the generated SQL.
     */
    public String getString(String id,Object vo) throws CMBRSQLException{
    	this.tryOpenConnection();
    	try {
    		if(dbConnection==null)throw new CMBRSQLException("无可用连接！");
            CommandSQL cmdSQL = getCommandSQL(id);
            SqlConfig sqlConfig = cmdSQL.getSqlConfig(dbConnection.getDialect());
            
            //如果处理类不为空，使用处理类
            if(sqlConfig.getProxy()!=null){
            	return (String)executeQueryProxy(sqlConfig,vo); 
            }

            String sql = getSql(cmdSQL,vo);

            // Text starting with "@" is a literal value rather than SQL; for "@abc" the result is
            // "abc" and the database is not queried.
            if(sql.startsWith("@"))
            	return sql.substring(1);

            DBCommand cmd = buildCommand(cmdSQL,vo);

            return cmd.queryObject();
    	} finally {
    		this.autoClose();
    	}
    }

    /**
     * On the SQL path, returns null unless executeQuery reports exactly one row filled into the
     * VO.
     */
    public CommonVO getVO(String id,Object param) throws CMBRSQLException{
    	this.tryOpenConnection();
    	try {
    		if(dbConnection==null)throw new CMBRSQLException("无可用连接！");
            CommandSQL cmdSQL = getCommandSQL(id);
            SqlConfig sqlConfig = cmdSQL.getSqlConfig(dbConnection.getDialect());
            CommonVO data = null;
            
            //如果处理类不为空，使用处理类
            if(sqlConfig.getProxy()!=null) {
            	data = (CommonVO)executeQueryProxy(sqlConfig,param); 
            } else {
	            String sql = getSql(cmdSQL,param);	            
	            // Inline data takes the form "@names;values": for "@a,b;1,2" the VO gets a=1 and
	            // b=2. Only the first values segment is read. With "@a,b,c;1,2" field c is left
	            // unset, and with "@a,b" alone the VO stays empty.
	            if(sql.startsWith("@")) {
	            	data = new CommonVO();
	            	sql = sql.substring(1);
	            	String fields[] = sql.split(";");
	            	int len = fields.length;
	            	if(len>0) {
	            		String[] fieldNames = fields[0].split(",");
	            		for(int j=1;j<len;j++)
	            			if(j==1) {
			            		String values[] = fields[j].split(",");
			            		int size = values.length>fieldNames.length?fieldNames.length:values.length;
			            		for(int i=0;i<size;i++)
			            			data.setString(fieldNames[i], values[i]);
			            		break;
	            			}
	            	}
	            } else {
		            DBCommand cmd = buildCommand(cmdSQL,param);
		        	
		            data = new CommonVO();
		            if(cmd.executeQuery(data)==1);
		            else data = null;
	            }
            }
            
            return data;
    	} finally {
    		this.autoClose();
    	}
    }    
    
    /**
     * For each sub-statement with a non-empty ref id, runs it through getList with the row itself
     * as the parameter object, then attaches the resulting list to that row.
     */
    protected void executeSubSqls(CommandSQL cmdSQL,CommonVO data) throws CMBRSQLException{
        SubSqlConfig[] subSqlConfigs = cmdSQL.getSubSqls();
        int len = subSqlConfigs.length;
        for(int i=0;i<len;i++){
            String subSqlId = subSqlConfigs[i].getRefSqlId();
            if(!"".equals(subSqlId)){
                VOList lst = getList(subSqlId,data);
                data.setSubData(lst);
            }
        }
    }
    
    public VOList getList(String id,Object params) throws CMBRSQLException{
    	return this.query(id, params);
    }
    
    /**
     * Opens the result set as forward-only and read-only, with the given fetch size.
     */
    public ResultSet queryResultSet(String id,Object params,boolean selfConnection,int fetchSize) throws CMBRSQLException{ 
    	return queryResultSet(id,params,selfConnection,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY,fetchSize);
    }
    
    /**
     * Uses a fetch size of 100.
     */
    public ResultSet queryResultSet(String id,Object params,boolean selfConnection) throws CMBRSQLException{
    	return queryResultSet(id,params,selfConnection,100);
    }
    
    //直接返回ResultSet，selfConnection为true时使用克隆出的独立连接
    public ResultSet queryResultSet(String id,Object params,boolean selfConnection,int resultSetType,int resultSetConcurrency,int fetchSize) throws CMBRSQLException{ 
    	// Needs a connection that is already set; this method neither opens one through
    	// tryOpenConnection nor calls autoClose.
    	if(dbConnection!=null){
    		DBConnection con = dbConnection;
    		// This local shadows the field, so the encoding configuration is looked up for the
    		// connection's own data source.
    		String dataSource = dbConnection.getDataSource();
    		if(selfConnection){
    			// With selfConnection the statement runs on a clone of the current connection
    			// instead of the shared one.
    			con = dbConnection.cloneDBConnection();
    		}
    		String sql = getSql(id,params);
    		
    		try {
		        EventLog.sqlLog(new StringBuffer("[SQL语句日志]---").append(sql).toString());
		        
		        Statement st = con.getConnection().createStatement(resultSetType,resultSetConcurrency);
		        st.setFetchSize(fetchSize);
		        ResultSet rs = st.executeQuery(sql);

		        //按数据源的编码配置包装语句
		        DataSourceContext dsc = DBConnectionFactory.getConnectionConfig(dataSource);
		        // A missing data source configuration is reported as an error after the query has
		        // already run.
		        if(dsc==null) throw new Exception("无法获取数据源配置信息，目标数据源:"+dataSource);
		        DBCodeInfo dbCodeInfo = new DBCodeInfo();
		        dbCodeInfo.setDbCode(dsc.getDbCode());
		        dbCodeInfo.setEncode(dsc.isEncode());
		        dbCodeInfo.setDecode(dsc.isDecode());
		        CMBRConnection expCon = new CMBRConnection(con.getConnection(),dbCodeInfo);
	        	CMBRStatement expSt = new CMBRStatement(expCon,st,dbCodeInfo);
		        
		        // Only the cloned connection is handed to the wrapper; on the shared connection
		        // the wrapper receives null.
		        if(selfConnection) return new ResultSetForDataAdapter(con,expSt,rs);
		        else return new ResultSetForDataAdapter(null,expSt,rs);
	        } catch(Exception e) {
	        	throw new CMBRSQLException(e);
	        } 
          	
    	} else throw new CMBRSQLException("无可用连接！");    	
    }
    
    /**
     * Results are cached only when both a key and a timeout are configured. Without a configured
     * cache key, the generated SQL text serves as the key, so identical SQL shares one entry.
     */
    public VOList query(String id,Object params) throws CMBRSQLException{
    	this.tryOpenConnection();
    	try {
    		if(dbConnection==null)throw new CMBRSQLException("无可用连接！");
    		CommandSQL cmdSQL = getCommandSQL(id);
    		String key = cmdSQL.getCacheKey();
    		if("".equals(key)){
    			key = cmdSQL.getSql(params,dbConnection.getDialect());
    		}
    		String timeOut = cmdSQL.getCacheTimeout();
    		if(!("".equals(key) || "".equals(timeOut))){
    			// The scope prefix is added first, then SQLConverter resolves parameter references
    			// in both the key and the timeout for this call.
    			key = cmdSQL.getCacheScopePre()+key;//加上一般的前缀   
    			key = SQLConverter.convert(id, key, params, dbConnection.getDialect());
    			timeOut = SQLConverter.convert(id, timeOut, params, dbConnection.getDialect());
    			int refreshPeriods = -1;  			
    			if(!("".equals(timeOut))){
    				// A timeout that resolves to non-numeric text throws NumberFormatException
    				// here; an empty one gives -1, which is passed on as the refresh period.
    				refreshPeriods = Integer.valueOf(timeOut);//缓存时长
    			} else refreshPeriods = -1;
    			
    			try{
    				// A NeedsRefreshException from CacheUtil.get sends control to the database
    				// load below, and the fetched list is then stored under the same key and cache
    				// group.
    				VOList lst = ((VOList)CacheUtil.get(key));//缓存？
    				// Marks the list as served from the cache.
    				lst.setFromCache();
    				EventLog.sqlLog(new StringBuffer("[SQL语句日志]---从缓存获取数据\u3000key=").append(key).toString());
    				return lst;
    			}catch(NeedsRefreshException nre){
    				VOList lst = getListFromDB(params,cmdSQL);
    				CacheUtil.put(key,lst,refreshPeriods,cmdSQL.getCacheGroup());
    				return lst;
    			}
    		}else{//普通查询-从数据库获得  
    			return getListFromDB(params,cmdSQL);
    		}
		} finally {
			this.autoClose();
		}
    }
    
    /**
     * Chooses the source by proxy or by the prefix of the SQL text: "@" for inline rows, "class:"
     * for a Java method, "xml:" for a config document, "http:" for a remote XML document, and
     * plain SQL otherwise. Only the proxy, "@" and plain SQL paths reach doFilter at the end; the
     * other three return early.
     */
    private VOList getListFromDB(Object params,CommandSQL cmdSQL) throws CMBRSQLException{
    	SqlConfig sqlConfig = cmdSQL.getSqlConfig(dbConnection.getDialect());
        //如果处理类不为空，使用处理类
        VOList lst = null;
        if(sqlConfig.getProxy()!=null) {
        	lst = (VOList)executeQueryProxy(sqlConfig,params); 
        } else {            
           
            
            String sql = getSql(cmdSQL,params);
            // Works like getVO, but every segment after the names becomes a row: "@a,b;1,2;3,4"
            // gives two rows, a=1,b=2 and a=3,b=4.
            if(sql.startsWith("@")) {
                EventLog.debugLog(new StringBuffer("[SQL语句日志]---").append(sql).toString());
            	lst = new VOList();
            	sql = sql.substring(1);
            	String fields[] = sql.split(";");
            	int len = fields.length;
            	if(len>0) {
            		String[] fieldNames = fields[0].split(",");
            		for(int j=1;j<len;j++) {
	            		String values[] = fields[j].split(",");
	            		int size = values.length>fieldNames.length?fieldNames.length:values.length; 
	            		CommonVO vo = new CommonVO(); 
	            		for(int i=0;i<size;i++)
	            			vo.setString(fieldNames[i], values[i]);
	            		lst.add(vo);
            		}
            	}
            } else if(sql.startsWith("class:")){
            	// Splits at the last dot: "class:x.y.Loader.load" instantiates x.y.Loader and
            	// calls load with params as its only argument.
            	int mIndex = sql.lastIndexOf(".");
            	String method = sql.substring(mIndex+1);
            	String className = sql.substring("class:".length(),mIndex);
            	
            	try {
               	 	EventLog.debugLog(new StringBuffer("[SQL语句日志]---").append(sql).toString());
               	 	return (VOList)ReflectSupport.invokeMethod(ReflectSupport.newObject(className), method,new Object[]{params});
            	} catch(InvocationTargetException itE) {
               	 	itE.printStackTrace();
               	 	// The target's own exception is unwrapped, so callers see the real cause.
               	 	throw new CMBRSQLException(itE.getCause());   
            	} catch(Exception e) {
           	 		throw new CMBRSQLException(e);
            	}
            	
            } else if(sql.startsWith("xml:")) {
                EventLog.debugLog(new StringBuffer("[SQL语句日志]---").append(sql).toString());
	            // The rest of the text names an XML config loaded through ConfigUtil; a null
	            // document is reported as missing.
	            CMBRXMLDocument document = ConfigUtil.getXMLConfig(sql.substring("xml:".length()));
	            if(document!=null){
	            	return this.xmlToVOList(document);
	            }else throw new CMBRSQLException(new StringBuffer("给定的XML文档不存在[").append(sql).append("]!").toString());
			}else if(sql.startsWith("http:")){  
                EventLog.debugLog(new StringBuffer("[SQL语句日志]---").append(sql).toString());
				// The whole SQL text, prefix included, is used as the URL.
				String url = sql;
				GetMethod httpGet = new GetMethod(url);
				HttpClient client = new HttpClient();
                try {
					int status = client.executeMethod(httpGet);
					// Any status other than 200 fails, and 404 gets its own message.
					if(status!=HttpStatus.SC_OK){
						if(status==HttpStatus.SC_NOT_FOUND)
							throw new CMBRSQLException(new StringBuffer("该链接不存在[").append(url).append("]!").toString());
						else throw new CMBRSQLException(new StringBuffer("访问该链接出错[").append(url).append("] 错误码：").append(status).append("!").toString());
					}else{
						CMBRXMLDocument document = XMLDocumentBuilder.buildDocument();
						// The body is trimmed before parsing, then xmlToVOList reads the rows.
						document.loadFromXML(httpGet.getResponseBodyAsString().trim());
						return this.xmlToVOList(document);
					}
				}catch (IOException e){
					throw new CMBRSQLException("获取返回结果失败！");
				} catch (XMLException e) {
					e.printStackTrace();
					throw new CMBRSQLException("返回XML文档格式不正确!");
				}finally{
					// Releases the HTTP connection whether the request succeeded or failed.
					httpGet.releaseConnection();					
				}
				
			}else{
				// A statement bound to another data source runs elsewhere only when its name
				// differs from the connection's referenced data source. If the name equals the
				// connection's own data source, the current connection is reused; otherwise a
				// temporary one is opened and closed in the finally block.
				if(!"".equals(sqlConfig.getDataSource())&&!dbConnection.getRefDataSource().equals(sqlConfig.getDataSource())) {//不是当前数据源    
	                DBConnection dbCon = null;
	                boolean bCurrentConnection = false;
	                if(!dbConnection.getDataSource().equals(sqlConfig.getDataSource())) {
	                	EventLog.debugLog(new StringBuffer("[SQL语句日志]---从其他数据源获取数据：").append(sqlConfig.getDataSource()).toString());
	                	dbCon = DBConnectionFactory.createDBConnection(sqlConfig.getDataSource());
	                } else {
	                	bCurrentConnection = true;
	                	dbCon = dbConnection;
	                }
	                
	                try {
	                	DBCommand cmd = dbCon.buildCommand();
	                	cmd.setFetchSize(FETCH_SIZE);
			            cmd.addSQL(sql);
			            lst = new VOList();
			            cmd.executeQuery(lst);	                
	                } finally {
	                	// Only the temporary connection is closed; the adapter's own connection is
	                	// left to autoClose or to the transaction.
	                	if(!bCurrentConnection){
	                		dbCon.close();
	                	}
	                }
	
	            } else {
	            	DBCommand cmd = dbConnection.buildCommand();
	            	cmd.setFetchSize(FETCH_SIZE);
		            cmd.addSQL(sql);
		            lst = new VOList();
		            cmd.executeQuery(lst);
	            }
			}
        }//else end
        // Reached by the lists built on the proxy, inline and SQL paths.
        this.doFilter(cmdSQL, lst);

        return lst;    	
    }
          
    /**
     * Masks restricted fields only for statements with a security id, and only when
     * SecurityContext supplies a filter. Field names are checked against the keys of the first row
     * only, and each matching field is overwritten in every row.
     */
    protected void doFilter(CommandSQL cmdSQL,VOList lst) throws CMBRSQLException{
        //按安全配置屏蔽受限字段
        if (!"".equals(cmdSQL.getSid())) {
            QueryFieldsFilter filter = SecurityContext.getQueryFieldsFilter();
            if(filter!=null) {
            	String[] filterFields = filter.filterFields(cmdSQL);
	            if(filterFields!=null && filterFields.length > 0) {
	                String[] fields = filterFields;
	                int count = lst.count();
	          		if(count>0) {
	          		    String[] keys = lst.get(0).listKeys();
	          		    
	          		    List filters = new ArrayList();
	          		    int len = fields.length;
	          		    for(int i=0;i<len;i++) {
	          		        if(StringUtil.exists(fields[i], keys, true)) {
	          		            filters.add(fields[i]);
	          		        }
	          		    }
	          		    
	                    // An empty system parameter falls back to "***" as the mask.
	                    String mask4filteredfield = SystemConfig.getSysParameters().getParameter("mask4filteredfield");
	                    if("".equals(mask4filteredfield)) mask4filteredfield = "***";
	          		    for(int i=0;i<count;i++) {
	          		        CommonVO vo = lst.get(i);
	          		        int size = filters.size();
	          		        for(int j=0;j<size;j++){          		            
	          		            String field = (String)filters.get(j);
	          		            vo.setString(field, mask4filteredfield);
	          		        }
	          		    }
	          		}
	            }
            }
        }
    }
    
    /**
     * Each child of the root is one row and each grandchild one column: <r><row><a>1</a></row></r>
     * yields one CommonVO with a=1.
     */
    protected VOList xmlToVOList(CMBRXMLDocument document){
		VOList lstXml = new VOList();
		CMBRXMLNode root = document.getRoot();
		int count = root.getChildNodesCount();
		for(int i=0;i<count;i++){
			CMBRXMLNode row = root.getChildNode(i);
			int rCount = row.getChildNodesCount();
			CommonVO vo = new CommonVO();
			for(int j=0;j<rCount;j++){
				CMBRXMLNode colNode = row.getChildNode(j);
				vo.setData(colNode.getNodeName(),colNode.getNodeValue());
			}
			lstXml.add(vo);
		}
		return lstXml;
    }
    
    /**
     * Runs executeSubSqls for each row; a null list is ignored.
     */
    protected void executeSubSqls(CommandSQL cmdSQL,VOList lst) throws CMBRSQLException{
        if (lst != null) {
            int count = lst.count();
            for (int i = 0; i < count; i++) {
                CommonVO vo = lst.get(i);
                executeSubSqls(cmdSQL, vo);
            }
        }        
    }
    
    /**
     * Resolves the sequence name first: it is the id itself, or the SQL text of a configured
     * statement with that id.
     */
    public String[] getSeqs(String id,int count,Object param) throws CMBRSQLException{
    	this.tryOpenConnection();
    	try{
    		String seq = id;
        	
            CommandSQL cmdSQL = getCommandSQLWithoutException(id);
            if(cmdSQL != null)
                seq = getSql(cmdSQL,param);
                        
            //guid序列直接生成UUID，无需数据库
            if("guid".equalsIgnoreCase(seq)) {
                // A "guid" name, in any letter case, returns count UUIDs without querying the
                // database, and is checked before the connection test; a count of 0 gives an empty
                // array.
                String[] rets = new String[count];
                for(int i=0;i<count;i++)
                    rets[i] = CMBRUtil.getUUID();
                return rets;
            }
            
        	if(dbConnection==null)throw new CMBRSQLException("无可用连接！");
        	if(cmdSQL!=null) {
        	    SqlConfig sqlConfig = cmdSQL.getSqlConfig(dbConnection.getDialect());
                if(sqlConfig.getProxy()!=null){
                	// The proxy receives the requested count, boxed as an Integer, in place of
                	// param.
                	return (String[])executeQueryProxy(sqlConfig,new Integer(count)); 
                }
        	}
        	
            // Asks GenerateUID for count values of the named sequence on the current connection.
            return GenerateUID.genUID(dbConnection, seq, count);
    	} finally {
    		this.autoClose();
    	}
    }

    public String[] getSeqs(String id,int count) throws CMBRSQLException{
        return getSeqs(id,count,null);
    }
    
    public String getSeq(String id) throws CMBRSQLException{
    	return getSeq(id,null);
    }

	/**
	 * Takes the single value from a one-element request.
	 */
	public String getSeq(String id,Object param) throws CMBRSQLException{
	    String[] rets = getSeqs(id,1,param);
	    return rets[0];
    }
    
	/**
	 * A pageSize property resolved for this id and param overrides the pageSize argument;
	 * non-numeric text fails with NumberFormatException.
	 */
	public PageInfo getPageData(String id,Object param,int rowCount,int pageIndex,int pageSize) throws CMBRSQLException{
    	this.tryOpenConnection();
    	try {
    		if(dbConnection==null)throw new CMBRSQLException("无可用连接！");
    		//配置的pageSize优先于传入的pageSize
            int realPageSize = pageSize;
            String givedPageSize = SQLConverter.getProperty(id, "pageSize",param,dbConnection.getDialect());
            if(givedPageSize!=null&&!"".equals(givedPageSize)) realPageSize = Integer.valueOf(givedPageSize);
    		CommandSQL cmdSQL = getCommandSQL(id);
    		String sql = cmdSQL.getSql(param,dbConnection.getDialect());
    		SqlProxy proxy = cmdSQL.getSqlProxy(dbConnection.getDialect());
    		PageInfo pageInfo = null;
    		// The proxy must be a PageQueryProxy; it receives the already generated SQL along with
    		// the paging arguments.
    		if(proxy!=null) {
    			PageQueryProxy pageProxy = (PageQueryProxy)proxy;
    			pageInfo = pageProxy.getPageData(this,sql,cmdSQL.getSqlConfig(dbConnection.getDialect()),param,pageIndex,realPageSize,rowCount);
    		}else{
    			VOList lst = new VOList();
    	        // Without a proxy, BaseDAO runs the paged select on the current connection and
    	        // honours the statement's optimized flag.
    	        BaseDAO dao = new BaseDAO(dbConnection,null);
    	        pageInfo = dao.selectPage(lst, sql, rowCount, pageIndex, realPageSize,cmdSQL.isOptimized()); 
    		}
    		
            // Masking applies to the page's rows in the same way as for list queries.
            this.doFilter(cmdSQL, pageInfo.list);
    		
            return pageInfo;
    	} finally {
    		this.autoClose();
    	}
	}
	
	/**
	 * Passes -1 as the page size unless a configured pageSize overrides it.
	 */
	public PageInfo getPageData(String id,Object param,int rowCount,int pageIndex) throws CMBRSQLException{
		return getPageData(id,param,rowCount,pageIndex,-1);
	}
	
	/**
	 * Also passes 0 as the row count.
	 */
	public PageInfo getPageData(String id,Object param,int pageIndex) throws CMBRSQLException{
		return getPageData(id,param,0,pageIndex,-1);
	}
    
    /**
     * Builds the SQL from an already resolved CommandSQL; dbConnection must be set.
     */
    private DBCommand buildCommand(CommandSQL cmdSQL,Object vo) throws CMBRSQLException{
        String sql = getSql(cmdSQL,vo);
    	DBCommand cmd = dbConnection.buildCommand();
        cmd.addSQL(sql);

        return cmd;    	
    }
    
    /**
     * Public variant that resolves the id itself; it does not open a connection, so the caller
     * must have one set.
     */
    public DBCommand getCommand(String id,Object vo) throws CMBRSQLException{
        String sql = getSql(id,vo);
    	DBCommand cmd = dbConnection.buildCommand();
        cmd.addSQL(sql);

        return cmd;    	
    }    

    /**
     * Delegates SQL generation to the CommandSQL with the connection's dialect, so dbConnection
     * must not be null.
     */
    public String getSql(CommandSQL cmdSQL,Object vo) throws CMBRSQLException{
        return cmdSQL.getSql(vo,dbConnection.getDialect());
    }        
    
    public String getSql(String id,Object vo) throws CMBRSQLException {
    	return getCommandSQL(id).getSql(vo,dbConnection.getDialect());
    }

    /**
     * update and delete share save and differ only in the forDelete flag they pass.
     */
    public int update(String id, Object param) throws CMBRSQLException {
        return save(id, param, false);
    }

    public int delete(String id, Object param) throws CMBRSQLException {
        return save(id, param, true);
    }

    /**
     * For a single object, returns the update count from executeUpdate. For VOList, List and
     * String[] params it returns the element count instead, generating and executing one statement
     * per element.
     */
    protected int save(String id, Object param, boolean forDelete) throws
            CMBRSQLException {
    	
    	this.tryOpenConnection();
    	try{
    		if(dbConnection==null) throw new CMBRSQLException("无可用连接");
    		Dialect dialect = dbConnection.getDialect();
    		CommandSQL cmdSQL = getCommandSQL(id);
    		SqlConfig sqlConfig = cmdSQL.getSqlConfig(dialect);
    		if(sqlConfig!=null) this.handleSequence4Save(param, sqlConfig);
    		// getSeqs ends with autoClose, which closes and clears a connection opened by the
    		// first tryOpenConnection. Reopening here restores both dbConnection and the autoClose
    		// flag, so the finally block still closes the connection.
    		this.tryOpenConnection();//取序列值后自动管理的连接已被关闭
    		SqlProxy proxy = cmdSQL.getSqlProxy(dialect);
    		int ret = 0;
    		if(proxy!=null){
    			SaveProxy saveProxy = (SaveProxy)proxy;
    			ret = saveProxy.handle(this,param,cmdSQL.getSqlConfig(dialect));
    		} else if(param instanceof VOList) {
    			// Each element gets its own SQL from the same statement and is executed before the
    			// next one is built.
    			DBCommand cmd = dbConnection.buildCommand();
    			VOList lst = (VOList)param;
    			int count = lst.count();
    			for(int j=0;j<count;j++) {
    				CommonVO vo = lst.get(j);
    				String sql = cmdSQL.getSql(vo,dialect);
    				cmd.addSQL(sql);
    				cmd.executeUpdate();
    			}
    			ret = count;
    		} else if(param instanceof List) {
    			DBCommand cmd = dbConnection.buildCommand();
    			List lst = (List)param;
    			int count = lst.size();
    			for(int i=0;i<count;i++) {
    				String sql = cmdSQL.getSql(lst.get(i),dialect);
    				cmd.addSQL(sql);
    				cmd.executeUpdate();
    			}
    			ret = count;
    		} else if(param instanceof String[]) {
    			DBCommand cmd = dbConnection.buildCommand();
    			String[] lst = (String[])param;
    			int count = lst.length;
    			for(int i=0;i<count;i++) {
    				String sql = cmdSQL.getSql(lst[i],dialect);
    				cmd.addSQL(sql);
    				cmd.executeUpdate();
    			}
    			ret = count;
    		} else {
            
    			String sql = cmdSQL.getSql(param,dialect);
                DBCommand cmd = dbConnection.buildCommand();
    			cmd.addSQL(sql);
    			ret = cmd.executeUpdate();
            
    		}
    		return ret; 
    	}finally{
    		this.autoClose();
    	}
    }
    
    //配置了序列命令时，生成序列值并写入主键字段（默认为id）
    private void handleSequence4Save(Object param,SqlConfig sqlConfig) throws CMBRSQLException{
    	// The sequence is fetched through getSeq with a null param, and so through getSeqs and its
    	// autoClose; this is why save reopens its connection after calling this method.
    	String seqCmdID = sqlConfig.getSeqcmdid();
    	String idField = sqlConfig.getIdfield();
    	
    	if(seqCmdID.length()>0){
    		String seqValue = this.getSeq(seqCmdID);
    		if(idField.length() == 0) idField = "id";
    		SQLConverter.setProperty(idField, seqValue, param);
    	}
    }
    
}
