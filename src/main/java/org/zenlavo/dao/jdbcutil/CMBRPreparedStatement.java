/*
 * Wraps a driver PreparedStatement so that text parameters are transcoded with the data source's
 * DBCodeInfo before they reach the driver, and query results come back through the wrapper's
 * decoded(...) step. Only setString, setBytes and the String values given to setObject pass
 * through JdbcUtil.dbEnCode; every other setter, including setNString and the stream, reader and
 * LOB setters, forwards its argument unchanged. Execution, batch and metadata calls go straight to
 * the wrapped statement, and only executeQuery wraps what it returns. The same statement object is
 * handed to the superclass and kept here as ps, so plain Statement calls and prepared-statement
 * calls act on one driver statement.
 */
package org.zenlavo.dao.jdbcutil;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * <p>预编译语句包装类：字符串/字节参数按数据源的编码信息转码后写入，其余调用直接转给被包装的语句</p>
 */
public class CMBRPreparedStatement extends CMBRStatement implements
		PreparedStatement {

	/** 被包装的预编译语句 */
	protected PreparedStatement ps = null;

	/**
	 * Passes ps to the superclass as well as keeping a typed reference, so both layers share one
	 * driver statement. The codeInfo field read by the setters below belongs to the superclass.
	 */
	public CMBRPreparedStatement(CMBRConnection con, PreparedStatement ps,
			DBCodeInfo codeInfo) {
		super(con, ps, codeInfo);
		this.ps = ps;
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		// The value is converted by JdbcUtil.dbEnCode with this statement's codeInfo before
		// binding, so the driver receives the converted string rather than the caller's.
		ps.setString(parameterIndex, JdbcUtil.dbEnCode(x, codeInfo));
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		// Byte parameters get the same treatment as strings: the array is passed through dbEnCode
		// with codeInfo before it is bound.
		ps.setBytes(parameterIndex, JdbcUtil.dbEnCode(x, codeInfo));
	}

	public void addBatch() throws SQLException {
		// No conversion happens here because each parameter was already converted when its setter
		// ran, so the batch captures converted values.
		ps.addBatch();
	}

	public void clearParameters() throws SQLException {
		ps.clearParameters();
	}

	public boolean execute() throws SQLException {
		return ps.execute();
	}

	public ResultSet executeQuery() throws SQLException {
		// The driver's result set is handed to decoded(...) before the caller sees it, so reads go
		// through the wrapper rather than the raw driver object.
		return decoded(ps.executeQuery());
	}

	public int executeUpdate() throws SQLException {
		// Returns the driver's update count unchanged; no result set is involved, so nothing is
		// wrapped.
		return ps.executeUpdate();
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// The metadata comes straight from the driver and is not wrapped.
		return ps.getMetaData();
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		return ps.getParameterMetaData();
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		ps.setArray(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		// Stream arguments are forwarded untouched: their content never goes through dbEnCode.
		ps.setAsciiStream(parameterIndex, x, length);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		ps.setAsciiStream(parameterIndex, x, length);
	}

	public void setAsciiStream(int parameterIndex, InputStream x)
			throws SQLException {
		ps.setAsciiStream(parameterIndex, x);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		ps.setBigDecimal(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		ps.setBinaryStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		ps.setBinaryStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x)
			throws SQLException {
		ps.setBinaryStream(parameterIndex, x);
	}

	public void setBlob(int parameterIndex, InputStream inputStream,
			long length)
			throws SQLException {
		ps.setBlob(parameterIndex, inputStream, length);
	}

	public void setBlob(int parameterIndex, InputStream inputStream)
			throws SQLException {
		ps.setBlob(parameterIndex, inputStream);
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		ps.setBlob(parameterIndex, x);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		ps.setBoolean(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		ps.setByte(parameterIndex, x);
	}

	public void setCharacterStream(int parameterIndex, Reader reader,
			int length)
			throws SQLException {
		// Reader content is forwarded as given, with no codeInfo conversion, unlike setString.
		ps.setCharacterStream(parameterIndex, reader, length);
	}

	public void setCharacterStream(int parameterIndex, Reader reader,
			long length)
			throws SQLException {
		ps.setCharacterStream(parameterIndex, reader, length);
	}

	public void setCharacterStream(int parameterIndex, Reader reader)
			throws SQLException {
		ps.setCharacterStream(parameterIndex, reader);
	}

	public void setClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		ps.setClob(parameterIndex, reader, length);
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		ps.setClob(parameterIndex, reader);
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		ps.setClob(parameterIndex, x);
	}

	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException {
		ps.setDate(parameterIndex, x, cal);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		ps.setDate(parameterIndex, x);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		ps.setDouble(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		ps.setFloat(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		ps.setInt(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		ps.setLong(parameterIndex, x);
	}

	public void setNCharacterStream(int parameterIndex, Reader reader,
			long length)
			throws SQLException {
		ps.setNCharacterStream(parameterIndex, reader, length);
	}

	public void setNCharacterStream(int parameterIndex, Reader reader)
			throws SQLException {
		ps.setNCharacterStream(parameterIndex, reader);
	}

	public void setNClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		ps.setNClob(parameterIndex, reader, length);
	}

	public void setNClob(int parameterIndex, Reader reader)
			throws SQLException {
		ps.setNClob(parameterIndex, reader);
	}

	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		ps.setNClob(parameterIndex, x);
	}

	public void setNString(int parameterIndex, String x) throws SQLException {
		ps.setNString(parameterIndex, x);
	}

	public void setNull(int parameterIndex, int sqlType, String typeName)
			throws SQLException {
		ps.setNull(parameterIndex, sqlType, typeName);
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		ps.setNull(parameterIndex, sqlType);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scaleOrLength)
			throws SQLException {
		// Only a String value is converted, whatever targetSqlType says. For example setObject(1,
		// "abc", Types.VARCHAR, 0) binds the dbEnCode result, while setObject(1,
		// Integer.valueOf(5), Types.VARCHAR, 0) binds the Integer as is.
		ps.setObject(parameterIndex, x instanceof String ? JdbcUtil.dbEnCode((String) x, codeInfo) : x, targetSqlType, scaleOrLength);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		// The same String-only rule as the four-argument form applies: a String is converted and
		// any other object passes through unchanged.
		ps.setObject(parameterIndex, x instanceof String ? JdbcUtil.dbEnCode((String) x, codeInfo) : x, targetSqlType);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		// With no target type the driver infers the SQL type from the object, and a String is
		// converted first, as in setString.
		ps.setObject(parameterIndex, x instanceof String ? JdbcUtil.dbEnCode((String) x, codeInfo) : x);
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		ps.setRef(parameterIndex, x);
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		ps.setRowId(parameterIndex, x);
	}

	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		ps.setSQLXML(parameterIndex, x);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		ps.setShort(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException {
		ps.setTime(parameterIndex, x, cal);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		ps.setTime(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException {
		ps.setTimestamp(parameterIndex, x, cal);
	}

	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {
		ps.setTimestamp(parameterIndex, x);
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		ps.setURL(parameterIndex, x);
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		ps.setUnicodeStream(parameterIndex, x, length);
	}
}
