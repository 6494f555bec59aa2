/*
 * Wraps a JDBC CallableStatement so that some string and byte values crossing the driver go
 * through JdbcUtil's codec with codeInfo, and forwards every other call unchanged to the wrapped
 * statement. Index-based IN setters and execution come from CMBRPreparedStatement, which is given
 * the same statement object, while this class adds out-parameter reads, out-parameter registration
 * and name-based setters. Only getString by index or name, getBytes by index, and the name-based
 * setString, setBytes and String-valued setObject pass through dbDeCode or dbEnCode.
 */
package org.zenlavo.dao.jdbcutil;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class CMBRCallableStatement extends CMBRPreparedStatement implements
		CallableStatement {

	/**
	 * Held with its CallableStatement type so the callable-only methods can be reached without
	 * casts. It is the same object that the constructor hands to the parent.
	 */
	protected CallableStatement cst = null;

	/**
	 * Handing cst to super as well means the parent and this class wrap one statement, so
	 * parameters set through either and out values read here belong to the same call.
	 */
	public CMBRCallableStatement(CMBRConnection con, CallableStatement cst,
			DBCodeInfo codeInfo) {
		super(con, cst, codeInfo);
		this.cst = cst;
	}

	/**
	 * The getters from here on read out parameters. Under JDBC the parameter must be registered
	 * with registerOutParameter and the statement run first, or the driver raises an SQLException.
	 */
	public Array getArray(int parameterIndex) throws SQLException {
		return cst.getArray(parameterIndex);
	}

	public Array getArray(String parameterName) throws SQLException {
		return cst.getArray(parameterName);
	}

	/**
	 * This scale overload is deprecated in JDBC but is still forwarded exactly as given.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale)
			throws SQLException {
		return cst.getBigDecimal(parameterIndex, scale);
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return cst.getBigDecimal(parameterIndex);
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return cst.getBigDecimal(parameterName);
	}

	public Blob getBlob(int parameterIndex) throws SQLException {
		return cst.getBlob(parameterIndex);
	}

	public Blob getBlob(String parameterName) throws SQLException {
		return cst.getBlob(parameterName);
	}

	/**
	 * For an SQL NULL out value, primitive getters like this one return false or 0, so callers
	 * must check wasNull to tell NULL from a real zero.
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return cst.getBoolean(parameterIndex);
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		return cst.getBoolean(parameterName);
	}

	public byte getByte(int parameterIndex) throws SQLException {
		return cst.getByte(parameterIndex);
	}

	public byte getByte(String parameterName) throws SQLException {
		return cst.getByte(parameterName);
	}

	/**
	 * Bytes read by index pass through JdbcUtil.dbDeCode with this statement's codeInfo before the
	 * caller sees them.
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException {

		return JdbcUtil.dbDeCode(cst.getBytes(parameterIndex),
				codeInfo);
	}

	/**
	 * By name, the bytes come back as the driver returns them, without the dbDeCode step used by
	 * the index form.
	 */
	public byte[] getBytes(String parameterName) throws SQLException {
		return cst.getBytes(parameterName);
	}

	public Clob getClob(int parameterIndex) throws SQLException {
		return cst.getClob(parameterIndex);
	}

	public Clob getClob(String parameterName) throws SQLException {
		return cst.getClob(parameterName);
	}

	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return cst.getDate(parameterIndex, cal);
	}

	public Date getDate(int parameterIndex) throws SQLException {
		return cst.getDate(parameterIndex);
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return cst.getDate(parameterName, cal);
	}

	public Date getDate(String parameterName) throws SQLException {
		return cst.getDate(parameterName);
	}

	public double getDouble(int parameterIndex) throws SQLException {
		return cst.getDouble(parameterIndex);
	}

	public double getDouble(String parameterName) throws SQLException {
		return cst.getDouble(parameterName);
	}

	public float getFloat(int parameterIndex) throws SQLException {
		return cst.getFloat(parameterIndex);
	}

	public float getFloat(String parameterName) throws SQLException {
		return cst.getFloat(parameterName);
	}

	public int getInt(int parameterIndex) throws SQLException {
		return cst.getInt(parameterIndex);
	}

	public int getInt(String parameterName) throws SQLException {
		return cst.getInt(parameterName);
	}

	public long getLong(int parameterIndex) throws SQLException {
		return cst.getLong(parameterIndex);
	}

	public long getLong(String parameterName) throws SQLException {
		return cst.getLong(parameterName);
	}

	/**
	 * The raw Map tells the driver which Java class to use for each SQL user-defined type name.
	 */
	public Object getObject(int parameterIndex, Map map) throws SQLException {
		return cst.getObject(parameterIndex, map);
	}

	/**
	 * Values from getObject are never passed through dbDeCode, even when the driver returns a
	 * String, so text read this way can differ from getString on the same parameter.
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		return cst.getObject(parameterIndex);
	}

	public Object getObject(String parameterName, Map map) throws SQLException {
		return cst.getObject(parameterName, map);
	}

	public Object getObject(String parameterName) throws SQLException {
		return cst.getObject(parameterName);
	}

	public Ref getRef(int parameterIndex) throws SQLException {
		return cst.getRef(parameterIndex);
	}

	public Ref getRef(String parameterName) throws SQLException {
		return cst.getRef(parameterName);
	}

	public short getShort(int parameterIndex) throws SQLException {
		return cst.getShort(parameterIndex);
	}

	public short getShort(String parameterName) throws SQLException {
		return cst.getShort(parameterName);
	}

	/**
	 * Both getString forms decode, so reading a parameter by index or by name yields the same
	 * text.
	 */
	public String getString(int parameterIndex) throws SQLException {
		return JdbcUtil
				.dbDeCode(cst.getString(parameterIndex), codeInfo);
	}

	public String getString(String parameterName) throws SQLException {
		return JdbcUtil
				.dbDeCode(cst.getString(parameterName), codeInfo);
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return cst.getTime(parameterIndex, cal);
	}

	public Time getTime(int parameterIndex) throws SQLException {
		return cst.getTime(parameterIndex);
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return cst.getTime(parameterName, cal);
	}

	public Time getTime(String parameterName) throws SQLException {
		return cst.getTime(parameterName);
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal)
			throws SQLException {
		return cst.getTimestamp(parameterIndex, cal);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return cst.getTimestamp(parameterIndex);
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal)
			throws SQLException {
		return cst.getTimestamp(parameterName, cal);
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return cst.getTimestamp(parameterName);
	}

	public URL getURL(int parameterIndex) throws SQLException {
		return cst.getURL(parameterIndex);
	}

	public URL getURL(String parameterName) throws SQLException {
		return cst.getURL(parameterName);
	}

	/**
	 * Every OUT or INOUT parameter must be registered before the statement runs. This overload
	 * sets the number of digits after the decimal point for NUMERIC and DECIMAL results.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
			throws SQLException {
		cst.registerOutParameter(parameterIndex, sqlType, scale);
	}

	/**
	 * The typeName form is used for user-defined and REF out parameters, where the SQL type code
	 * alone does not identify the type.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType,
			String typeName) throws SQLException {
		cst.registerOutParameter(parameterIndex, sqlType, typeName);
	}

	public void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException {
		cst.registerOutParameter(parameterIndex, sqlType);
	}

	public void registerOutParameter(String parameterName, int sqlType,
			int scale) throws SQLException {
		cst.registerOutParameter(parameterName, sqlType, scale);
	}

	public void registerOutParameter(String parameterName, int sqlType,
			String typeName) throws SQLException {
		cst.registerOutParameter(parameterName, sqlType, typeName);
	}

	public void registerOutParameter(String parameterName, int sqlType)
			throws SQLException {
		cst.registerOutParameter(parameterName, sqlType);
	}

	/**
	 * The name-based setters for IN parameters follow. Only the string and byte forms encode, and
	 * stream and reader values are forwarded as they are.
	 */
	public void setAsciiStream(String parameterName, InputStream inputStream,
			int length) throws SQLException {
		cst.setAsciiStream(parameterName, inputStream, length);
	}

	public void setBigDecimal(String parameterName, BigDecimal value)
			throws SQLException {
		cst.setBigDecimal(parameterName, value);
	}

	public void setBinaryStream(String parameterName, InputStream inputStream,
			int length) throws SQLException {
		cst.setBinaryStream(parameterName, inputStream, length);
	}

	public void setBoolean(String parameterName, boolean value)
			throws SQLException {
		cst.setBoolean(parameterName, value);
	}

	public void setByte(String parameterName, byte value) throws SQLException {
		cst.setByte(parameterName, value);
	}

	/**
	 * The byte array is encoded with codeInfo first, which mirrors the decoding done by
	 * getBytes(int).
	 */
	public void setBytes(String parameterName, byte[] value)
			throws SQLException {
		cst.setBytes(parameterName, JdbcUtil.dbEnCode(value, codeInfo));
	}

	public void setCharacterStream(String parameterName, Reader reader,
			int length) throws SQLException {
		cst.setCharacterStream(parameterName, reader, length);
	}

	public void setDate(String parameterName, Date value, Calendar cal)
			throws SQLException {
		cst.setDate(parameterName, value, cal);
	}

	public void setDate(String parameterName, Date value) throws SQLException {
		cst.setDate(parameterName, value);
	}

	public void setDouble(String parameterName, double value)
			throws SQLException {
		cst.setDouble(parameterName, value);
	}

	public void setFloat(String parameterName, float value) throws SQLException {
		cst.setFloat(parameterName, value);
	}

	public void setInt(String parameterName, int value) throws SQLException {
		cst.setInt(parameterName, value);
	}

	public void setLong(String parameterName, long value) throws SQLException {
		cst.setLong(parameterName, value);
	}

	/**
	 * typeName names the user-defined or REF type when the driver needs it to send NULL.
	 */
	public void setNull(String parameterName, int sqlType, String typeName)
			throws SQLException {
		cst.setNull(parameterName, sqlType, typeName);
	}

	public void setNull(String parameterName, int sqlType) throws SQLException {
		cst.setNull(parameterName, sqlType);
	}

	/**
	 * In all three setObject overloads, only a String value is run through dbEnCode. Numbers,
	 * dates and byte arrays reach the driver untouched.
	 */
	public void setObject(String parameterName, Object value,
			int targetSqlType, int scale) throws SQLException {
		cst.setObject(parameterName, value instanceof String ? JdbcUtil.dbEnCode((String) value, codeInfo) : value, targetSqlType, scale);
	}

	public void setObject(String parameterName, Object value, int targetSqlType)
			throws SQLException {
		cst.setObject(parameterName, value instanceof String ? JdbcUtil.dbEnCode((String) value, codeInfo) : value, targetSqlType);
	}

	public void setObject(String parameterName, Object value)
			throws SQLException {
		cst.setObject(parameterName, value instanceof String ? JdbcUtil.dbEnCode((String) value, codeInfo) : value);
	}

	public void setShort(String parameterName, short value) throws SQLException {
		cst.setShort(parameterName, value);
	}

	/**
	 * Encoding here pairs with the decoding in getString, so a string written as an INOUT
	 * parameter reads back in the same form.
	 */
	public void setString(String parameterName, String value)
			throws SQLException {
		cst.setString(parameterName, JdbcUtil.dbEnCode(value, codeInfo));
	}

	public void setTime(String parameterName, Time value, Calendar cal)
			throws SQLException {
		cst.setTime(parameterName, value, cal);
	}

	public void setTime(String parameterName, Time value) throws SQLException {
		cst.setTime(parameterName, value);
	}

	public void setTimestamp(String parameterName, Timestamp value, Calendar cal)
			throws SQLException {
		cst.setTimestamp(parameterName, value, cal);
	}

	public void setTimestamp(String parameterName, Timestamp value)
			throws SQLException {
		cst.setTimestamp(parameterName, value);
	}

	public void setURL(String parameterName, URL value) throws SQLException {
		cst.setURL(parameterName, value);
	}

	/**
	 * wasNull reports on the most recent out-parameter read, so it must be called right after the
	 * getter it concerns.
	 */
	public boolean wasNull() throws SQLException {
		return cst.wasNull();
	}
	// JDBC 4.0/4.1 新增的方法
	public Reader getCharacterStream(String name) throws SQLException { return cst.getCharacterStream(name); }
	public Reader getCharacterStream(int index) throws SQLException { return cst.getCharacterStream(index); }
	public Reader getNCharacterStream(String name) throws SQLException { return cst.getNCharacterStream(name); }
	public Reader getNCharacterStream(int index) throws SQLException { return cst.getNCharacterStream(index); }
	public NClob getNClob(String name) throws SQLException { return cst.getNClob(name); }
	public NClob getNClob(int index) throws SQLException { return cst.getNClob(index); }
	/**
	 * The national-character getters forward without dbDeCode, unlike getString.
	 */
	public String getNString(String name) throws SQLException { return cst.getNString(name); }
	public String getNString(int index) throws SQLException { return cst.getNString(index); }
	/**
	 * The raw Class asks the driver to convert the value to that type, and no decoding is applied
	 * to the result.
	 */
	public Object getObject(String name, Class type) throws SQLException { return cst.getObject(name, type); }
	public Object getObject(int index, Class type) throws SQLException { return cst.getObject(index, type); }
	public RowId getRowId(String name) throws SQLException { return cst.getRowId(name); }
	public RowId getRowId(int index) throws SQLException { return cst.getRowId(index); }
	public SQLXML getSQLXML(String name) throws SQLException { return cst.getSQLXML(name); }
	public SQLXML getSQLXML(int index) throws SQLException { return cst.getSQLXML(index); }
	/**
	 * These overloads take a long length, and the forms without a length read the stream until it
	 * ends.
	 */
	public void setAsciiStream(String name, InputStream x, long length) throws SQLException { cst.setAsciiStream(name, x, length); }
	public void setAsciiStream(String name, InputStream x) throws SQLException { cst.setAsciiStream(name, x); }
	public void setBinaryStream(String name, InputStream x, long length) throws SQLException { cst.setBinaryStream(name, x, length); }
	public void setBinaryStream(String name, InputStream x) throws SQLException { cst.setBinaryStream(name, x); }
	/**
	 * setBlob and setClob with a stream or reader let the driver build the LOB itself, and with a
	 * length the data must hold exactly that many bytes or characters.
	 */
	public void setBlob(String name, InputStream x, long length) throws SQLException { cst.setBlob(name, x, length); }
	public void setBlob(String name, InputStream x) throws SQLException { cst.setBlob(name, x); }
	public void setBlob(String name, Blob x) throws SQLException { cst.setBlob(name, x); }
	public void setCharacterStream(String name, Reader reader, long length) throws SQLException { cst.setCharacterStream(name, reader, length); }
	public void setCharacterStream(String name, Reader reader) throws SQLException { cst.setCharacterStream(name, reader); }
	public void setClob(String name, Reader reader, long length) throws SQLException { cst.setClob(name, reader, length); }
	public void setClob(String name, Reader reader) throws SQLException { cst.setClob(name, reader); }
	public void setClob(String name, Clob x) throws SQLException { cst.setClob(name, x); }
	public void setNCharacterStream(String name, Reader reader, long length) throws SQLException { cst.setNCharacterStream(name, reader, length); }
	public void setNCharacterStream(String name, Reader reader) throws SQLException { cst.setNCharacterStream(name, reader); }
	public void setNClob(String name, Reader reader, long length) throws SQLException { cst.setNClob(name, reader, length); }
	public void setNClob(String name, Reader reader) throws SQLException { cst.setNClob(name, reader); }
	public void setNClob(String name, NClob x) throws SQLException { cst.setNClob(name, x); }
	/**
	 * setNString forwards its text without dbEnCode, unlike setString.
	 */
	public void setNString(String name, String x) throws SQLException { cst.setNString(name, x); }
	public void setRowId(String name, RowId x) throws SQLException { cst.setRowId(name, x); }
	public void setSQLXML(String name, SQLXML x) throws SQLException { cst.setSQLXML(name, x); }

}
