/*
 * Copies JDBC result rows into CommonVO objects, with one string value per column label. getSchema
 * reads the labels and type codes once from the metadata. toCommonVO reads one row and toVOList
 * reads every remaining row, each sending the row through initVO and setFieldValue. Exceptions
 * come back wrapped in CMBRSQLException, and getTypeString separately maps a java.sql.Types code
 * to string, date or number.
 */
package org.zenlavo.fcl.vo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.zenlavo.dao.CMBRSQLException;

/**
 * 静态类，用于将Resultset对象转为 VO对象。
 * 
 */
public class ResultSetToVO {

	/**
	 * DATE, TIME and TIMESTAMP give date, the integer and decimal types give number, and CHAR,
	 * VARCHAR and any unlisted code give string.
	 */
	public static String getTypeString(int type) {
		switch (type) {
		// string
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
			return "string";
			// date
		case java.sql.Types.DATE:
		case java.sql.Types.TIME:
		case java.sql.Types.TIMESTAMP:
			return "date";
			// number
		case java.sql.Types.BIGINT:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.NUMERIC:
		case java.sql.Types.REAL:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.TINYINT:
			return "number";
			// default is string
		default:
			return "string";
		}

	}

    public static CommonVO toCommonVO(ResultSet resultSet)throws CMBRSQLException {
        CommonVO commonVO = new CommonVO();
		DBSchema schema = getSchema(resultSet);
		int rows = toCommonVO(schema,commonVO,resultSet);
		// Returns null when no row is left; only one row is read, so any further rows stay unread.
		if(rows == 1){
			return commonVO;
		}else
        return null;
    }
	public static int toCommonVO(DBSchema schema,CommonVO commonVO,ResultSet resultSet)throws CMBRSQLException
	{
		try{
		String[] cols = schema.cols;
		int[] colTypes = schema.colTypes;
			int nCols = schema.Columns;

			// Moves the cursor itself, so the caller must not call next first, whereas the public
			// initVO below reads the current row and needs the cursor already on it.
			if (resultSet.next()) {
				initVO(commonVO,resultSet,cols,colTypes,nCols);
				return 1;
			}else
                return 0;
		}catch(Exception e){
			throw new CMBRSQLException(e);
		}
	}
	
	public static VOList toVOList(ResultSet resultSet)throws CMBRSQLException {
		VOList lst = new VOList();
		toVOList(lst, resultSet);
		return lst;
	}
	public static void initVO(DBSchema schema,CommonVO commonVO,ResultSet resultSet)throws CMBRSQLException{
		try{
			String[] cols = schema.cols;
			int[] colTypes = schema.colTypes;
			int nCols = schema.Columns;
			initVO(commonVO,resultSet,cols,colTypes,nCols);
		}catch(Exception e){
			throw new CMBRSQLException(e);
		}
	}
	private static void initVO(CommonVO commonVO,ResultSet resultSet,String[] cols,int[] colTypes,int nCols)throws Exception{
				for (int i = 0; i < nCols; i++) {
				String colName = cols[i];
				setFieldValue(commonVO, colName, colTypes[i], resultSet);
			}
		}
    public static int toVOList(VOList lst ,ResultSet resultSet)throws CMBRSQLException {

        try {
            DBSchema schema = getSchema(resultSet);
            String[] cols = schema.cols;
            int[] colTypes = schema.colTypes;
            int nCols = schema.Columns;
            int rows = 0;

		// Rows are appended after anything already in lst, and the count covers only the rows
		// added here.
		while (resultSet.next()) {
					CommonVO commonVO = new CommonVO();
					initVO(commonVO, resultSet, cols, colTypes, nCols);
					lst.add(commonVO);
					rows++;
				}
				return rows;
			} catch (Exception e) {
				throw new CMBRSQLException(e);
			}
		}
	public static DBSchema getSchema(ResultSet resultSet) throws CMBRSQLException {
		try {
			ResultSetMetaData metaData = resultSet.getMetaData();
			DBSchema schema = new DBSchema();
			schema.Columns = metaData.getColumnCount();
			schema.cols = new String[schema.Columns];
			schema.colTypes = new int[schema.Columns];
			for (int i = 0; i < schema.Columns; i++) {
				// JDBC columns count from 1 and the arrays from 0; labels are used, so SQL aliases
				// become the VO keys.
				schema.cols[i] = metaData.getColumnLabel(i + 1);
				schema.colTypes[i] = metaData.getColumnType(i + 1);
			}
			return schema;
		} catch (Exception e) {
			throw new CMBRSQLException(e);
		}
	}
	public static void setFieldValue(CommonVO vo, String colName, int type, ResultSet resultSet) throws Exception {
		// Every column is read with getString whatever its type.
		String fieldValue = resultSet.getString(colName);

		// 日期类型：去掉末尾为00:00:00或00:00:00.0的时间部分
		if ((type == java.sql.Types.TIMESTAMP) || (type == java.sql.Types.DATE)) 
			if( fieldValue!=null){
				// A DATE or TIMESTAMP string ending in " 00:00:00.0" loses its last 10 characters
				// and trim then removes the space, while other times are kept and TIME columns are
				// left untouched.
				if(fieldValue.endsWith("00:00:00.0")){
					fieldValue = fieldValue.substring (0, fieldValue.length() - 10);
				}else  if (fieldValue.endsWith("00:00:00")) {
					fieldValue = fieldValue.substring (0, fieldValue.length() - 8);
				}
				fieldValue = fieldValue.trim();
			}
		// A null column value reaches setString as null.
		vo.setString(colName, fieldValue);
	}


}
