/*
 * Presents a driver result set as a ResultSet whose getString and updateString run through
 * JdbcUtil, using the code info taken from the statement when the wrapper is built. Every other
 * call goes straight to rs, so the byte, NString, stream, Clob, getObject and non-string paths see
 * driver values unconverted. close ends rs, then st, then the owned connection if one was given.
 * getStatement returns the wrapping statement rather than the driver's, so callers stay on the
 * object that carries the code info.
 */
package org.zenlavo.dao.ormapping;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.jdbcutil.CMBRStatement;
import org.zenlavo.dao.jdbcutil.DBCodeInfo;
import org.zenlavo.dao.jdbcutil.JdbcUtil;

/**
 * BizDataAdapter.queryResultSet返回的结果集：委托给实际结果集，
 * 按数据源的编码配置转换读出/更新的字符串；关闭时一并关闭语句及独立连接。
 */
public class ResultSetForDataAdapter implements ResultSet {

	protected DBConnection ownedCon = null;//独立克隆的连接，非独立连接时为null
	/**
	 * The statement that supplies codeInfo; it is closed together with rs, and getStatement
	 * returns it.
	 */
	protected CMBRStatement st = null;
	/**
	 * The driver result set; the row position, warnings and the wasNull flag all live here,
	 * because the wrapper caches nothing per row.
	 */
	protected ResultSet rs = null;
	/**
	 * Read once in the constructor; when it is null, getString and updateString leave strings
	 * exactly as the driver gives them.
	 */
	protected DBCodeInfo codeInfo = null;

	/**
	 * st must not be null because its code info is read right away. ownedCon is null when the
	 * connection is not owned, and close then leaves the connection open.
	 */
	public ResultSetForDataAdapter(DBConnection ownedCon, CMBRStatement st,
			ResultSet rs) {
		this.ownedCon = ownedCon;
		this.st = st;
		this.rs = rs;
		this.codeInfo = st.getCodeInfo();
	}

	/**
	 * Cursor moves are delegated. Since nothing is cached, a later getString always decodes the
	 * row that rs is on at that moment.
	 */
	public boolean absolute(int row) throws SQLException {
		return rs.absolute(row);
	}

	public void afterLast() throws SQLException {
		rs.afterLast();
	}

	public void beforeFirst() throws SQLException {
		rs.beforeFirst();
	}

	/**
	 * Row-edit control goes to rs, so the values staged through updateString, which are already
	 * encoded, are what the driver writes or discards.
	 */
	public void cancelRowUpdates() throws SQLException {
		rs.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException {
		rs.clearWarnings();
	}

	/**
	 * 关闭结果集及其语句；使用独立连接时同时关闭该连接
	 */
	public void close() throws SQLException {
		// If rs.close throws, st.close is skipped and the exception propagates after the finally
		// block has released ownedCon. If ownedCon.close itself throws, that exception replaces
		// any thrown in the try.
		try {
			rs.close();
			st.close();
		} finally {
			if (ownedCon != null) {
				ownedCon.close();
				// Nulling the field makes a second close skip the connection, while rs.close and
				// st.close are still called again.
				ownedCon = null;
			}
		}
	}

	public void deleteRow() throws SQLException {
		rs.deleteRow();
	}

	/**
	 * Names resolve through rs, so the 1-based index returned here addresses the same column for
	 * getString and for every raw getter.
	 */
	public int findColumn(String columnName) throws SQLException {
		return rs.findColumn(columnName);
	}

	public boolean first() throws SQLException {
		return rs.first();
	}

	/**
	 * Arrays and ASCII streams come back exactly as the driver gives them, even when codeInfo has
	 * decode on.
	 */
	public Array getArray(String columnName) throws SQLException {
		return rs.getArray(columnName);
	}

	public Array getArray(int columnIndex) throws SQLException {
		return rs.getArray(columnIndex);
	}

	public InputStream getAsciiStream(String columnName) throws SQLException {
		return rs.getAsciiStream(columnName);
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return rs.getAsciiStream(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
		return rs.getBigDecimal(columnName, scale);
	}

	public BigDecimal getBigDecimal(String columnName) throws SQLException {
		return rs.getBigDecimal(columnName);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return rs.getBigDecimal(columnIndex, scale);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return rs.getBigDecimal(columnIndex);
	}

	public InputStream getBinaryStream(String columnName) throws SQLException {
		return rs.getBinaryStream(columnName);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		return rs.getBinaryStream(columnIndex);
	}

	/**
	 * Blob access is raw, like getBytes, which also leaves bytes untouched.
	 */
	public Blob getBlob(String columnName) throws SQLException {
		return rs.getBlob(columnName);
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		return rs.getBlob(columnIndex);
	}

	/**
	 * Boolean and numeric getters never consult codeInfo, because JdbcUtil only converts String
	 * values.
	 */
	public boolean getBoolean(String columnName) throws SQLException {
		return rs.getBoolean(columnName);
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		return rs.getBoolean(columnIndex);
	}

	public byte getByte(String columnName) throws SQLException {
		return rs.getByte(columnName);
	}

	public byte getByte(int columnIndex) throws SQLException {
		return rs.getByte(columnIndex);
	}

	/**
	 * Passes through JdbcUtil.dbDeCode, but its byte[] overload returns its argument, so the
	 * driver's bytes come back unchanged whatever codeInfo says.
	 */
	public byte[] getBytes(String columnName) throws SQLException {
		return JdbcUtil.dbDeCode(rs.getBytes(columnName), codeInfo);
	}

	/**
	 * A SQL NULL yields null here, and wasNull then reports it from rs.
	 */
	public byte[] getBytes(int columnIndex) throws SQLException {
		return JdbcUtil.dbDeCode(rs.getBytes(columnIndex), codeInfo);
	}

	/**
	 * Character streams and Clobs bypass JdbcUtil, so text read this way is not decoded even where
	 * getString on the same column would be.
	 */
	public Reader getCharacterStream(String columnName) throws SQLException {
		return rs.getCharacterStream(columnName);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		return rs.getCharacterStream(columnIndex);
	}

	public Clob getClob(String columnName) throws SQLException {
		return rs.getClob(columnName);
	}

	public Clob getClob(int columnIndex) throws SQLException {
		return rs.getClob(columnIndex);
	}

	/**
	 * Concurrency, cursor name, fetch settings, holdability and type are all read from rs, so they
	 * reflect how the statement created it.
	 */
	public int getConcurrency() throws SQLException {
		return rs.getConcurrency();
	}

	public String getCursorName() throws SQLException {
		return rs.getCursorName();
	}

	/**
	 * Date, time and timestamp getters, with or without a Calendar, go straight to rs and are
	 * unaffected by codeInfo.
	 */
	public Date getDate(String columnName, Calendar cal) throws SQLException {
		return rs.getDate(columnName, cal);
	}

	public Date getDate(String columnName) throws SQLException {
		return rs.getDate(columnName);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return rs.getDate(columnIndex, cal);
	}

	public Date getDate(int columnIndex) throws SQLException {
		return rs.getDate(columnIndex);
	}

	public double getDouble(String columnName) throws SQLException {
		return rs.getDouble(columnName);
	}

	public double getDouble(int columnIndex) throws SQLException {
		return rs.getDouble(columnIndex);
	}

	public int getFetchDirection() throws SQLException {
		return rs.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		return rs.getFetchSize();
	}

	public float getFloat(String columnName) throws SQLException {
		return rs.getFloat(columnName);
	}

	public float getFloat(int columnIndex) throws SQLException {
		return rs.getFloat(columnIndex);
	}

	public int getHoldability() throws SQLException {
		return rs.getHoldability();
	}

	public int getInt(String columnName) throws SQLException {
		return rs.getInt(columnName);
	}

	public int getInt(int columnIndex) throws SQLException {
		return rs.getInt(columnIndex);
	}

	public long getLong(String columnName) throws SQLException {
		return rs.getLong(columnName);
	}

	public long getLong(int columnIndex) throws SQLException {
		return rs.getLong(columnIndex);
	}

	/**
	 * The metadata describes rs as the driver sees it; nothing in it marks which columns this
	 * wrapper decodes.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return rs.getMetaData();
	}

	public Reader getNCharacterStream(String columnName) throws SQLException {
		return rs.getNCharacterStream(columnName);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return rs.getNCharacterStream(columnIndex);
	}

	public NClob getNClob(String columnName) throws SQLException {
		return rs.getNClob(columnName);
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		return rs.getNClob(columnIndex);
	}

	/**
	 * getNString is not routed through JdbcUtil. With decode on, getNString and getString on the
	 * same column can therefore return different text.
	 */
	public String getNString(String columnName) throws SQLException {
		return rs.getNString(columnName);
	}

	public String getNString(int columnIndex) throws SQLException {
		return rs.getNString(columnIndex);
	}

	/**
	 * getObject in every form returns the driver's value, so a character column read this way
	 * yields the undecoded String.
	 */
	public Object getObject(String columnName, Class type) throws SQLException {
		return rs.getObject(columnName, type);
	}

	public Object getObject(String columnName, Map map) throws SQLException {
		return rs.getObject(columnName, map);
	}

	public Object getObject(String columnName) throws SQLException {
		return rs.getObject(columnName);
	}

	public Object getObject(int columnIndex, Class type) throws SQLException {
		return rs.getObject(columnIndex, type);
	}

	public Object getObject(int columnIndex, Map map) throws SQLException {
		return rs.getObject(columnIndex, map);
	}

	public Object getObject(int columnIndex) throws SQLException {
		return rs.getObject(columnIndex);
	}

	public Ref getRef(String columnName) throws SQLException {
		return rs.getRef(columnName);
	}

	public Ref getRef(int columnIndex) throws SQLException {
		return rs.getRef(columnIndex);
	}

	public int getRow() throws SQLException {
		return rs.getRow();
	}

	public RowId getRowId(String columnName) throws SQLException {
		return rs.getRowId(columnName);
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		return rs.getRowId(columnIndex);
	}

	/**
	 * SQLXML values come straight from the driver, and their text is not converted.
	 */
	public SQLXML getSQLXML(String columnName) throws SQLException {
		return rs.getSQLXML(columnName);
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return rs.getSQLXML(columnIndex);
	}

	public short getShort(String columnName) throws SQLException {
		return rs.getShort(columnName);
	}

	public short getShort(int columnIndex) throws SQLException {
		return rs.getShort(columnIndex);
	}

	/**
	 * Returns st rather than rs.getStatement(), so the caller reaches the statement whose code
	 * info drives the conversions here.
	 */
	public Statement getStatement() throws SQLException {
		return st;
	}

	/**
	 * With decode on and dbCode ISO-8859-1, each char of the driver's string is taken as one byte,
	 * and those bytes are read again in SystemConfig.Encoding. A SQL NULL stays null, and with
	 * decode off the driver's string is returned unchanged.
	 */
	public String getString(String columnName) throws SQLException {
		return JdbcUtil.dbDeCode(rs.getString(columnName), codeInfo);
	}

	/**
	 * Same decoding as the name form; an unsupported encoding name in codeInfo surfaces here as
	 * SQLException.
	 */
	public String getString(int columnIndex) throws SQLException {
		return JdbcUtil.dbDeCode(rs.getString(columnIndex), codeInfo);
	}

	public Time getTime(String columnName, Calendar cal) throws SQLException {
		return rs.getTime(columnName, cal);
	}

	public Time getTime(String columnName) throws SQLException {
		return rs.getTime(columnName);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return rs.getTime(columnIndex, cal);
	}

	public Time getTime(int columnIndex) throws SQLException {
		return rs.getTime(columnIndex);
	}

	public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
		return rs.getTimestamp(columnName, cal);
	}

	public Timestamp getTimestamp(String columnName) throws SQLException {
		return rs.getTimestamp(columnName);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return rs.getTimestamp(columnIndex, cal);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return rs.getTimestamp(columnIndex);
	}

	public int getType() throws SQLException {
		return rs.getType();
	}

	public URL getURL(String columnName) throws SQLException {
		return rs.getURL(columnName);
	}

	public URL getURL(int columnIndex) throws SQLException {
		return rs.getURL(columnIndex);
	}

	public InputStream getUnicodeStream(String columnName) throws SQLException {
		return rs.getUnicodeStream(columnName);
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return rs.getUnicodeStream(columnIndex);
	}

	/**
	 * Only rs's warnings are returned; warnings on st or on ownedCon are not merged in.
	 */
	public SQLWarning getWarnings() throws SQLException {
		return rs.getWarnings();
	}

	/**
	 * insertRow and updateRow write whatever was staged. Only values staged through updateString
	 * have been encoded.
	 */
	public void insertRow() throws SQLException {
		rs.insertRow();
	}

	public boolean isAfterLast() throws SQLException {
		return rs.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException {
		return rs.isBeforeFirst();
	}

	/**
	 * Reports on rs alone; it does not check st or ownedCon.
	 */
	public boolean isClosed() throws SQLException {
		return rs.isClosed();
	}

	public boolean isFirst() throws SQLException {
		return rs.isFirst();
	}

	public boolean isLast() throws SQLException {
		return rs.isLast();
	}

	/**
	 * Wrapper queries are answered by rs, so they describe the driver result set, not this
	 * adapter.
	 */
	public boolean isWrapperFor(Class iface) throws SQLException {
		return rs.isWrapperFor(iface);
	}

	public boolean last() throws SQLException {
		return rs.last();
	}

	public void moveToCurrentRow() throws SQLException {
		rs.moveToCurrentRow();
	}

	public void moveToInsertRow() throws SQLException {
		rs.moveToInsertRow();
	}

	/**
	 * Returns false once rs passes the last row. Running out of rows does not release anything, so
	 * the caller still has to call close to free st and ownedCon.
	 */
	public boolean next() throws SQLException {
		return rs.next();
	}

	public boolean previous() throws SQLException {
		return rs.previous();
	}

	public void refreshRow() throws SQLException {
		rs.refreshRow();
	}

	public boolean relative(int rows) throws SQLException {
		return rs.relative(rows);
	}

	/**
	 * Row-state flags come from rs and include changes staged through this adapter, since every
	 * update call reaches rs.
	 */
	public boolean rowDeleted() throws SQLException {
		return rs.rowDeleted();
	}

	public boolean rowInserted() throws SQLException {
		return rs.rowInserted();
	}

	public boolean rowUpdated() throws SQLException {
		return rs.rowUpdated();
	}

	/**
	 * Fetch hints are handed to rs unchanged, and the driver is free to ignore them.
	 */
	public void setFetchDirection(int direction) throws SQLException {
		rs.setFetchDirection(direction);
	}

	public void setFetchSize(int rows) throws SQLException {
		rs.setFetchSize(rows);
	}

	/**
	 * Unwrapping goes past this adapter, so values read from the unwrapped object are never
	 * decoded.
	 */
	public Object unwrap(Class iface) throws SQLException {
		return rs.unwrap(iface);
	}

	/**
	 * Updates other than updateString reach rs unchanged and only stage the column until updateRow
	 * or insertRow runs.
	 */
	public void updateArray(String columnName, Array x) throws SQLException {
		rs.updateArray(columnName, x);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		rs.updateArray(columnIndex, x);
	}

	/**
	 * Stream updaters pass through in their int-length, long-length and unsized forms, so text
	 * written this way is not encoded.
	 */
	public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
		rs.updateAsciiStream(columnName, x, length);
	}

	public void updateAsciiStream(String columnName, InputStream x, long length) throws SQLException {
		rs.updateAsciiStream(columnName, x, length);
	}

	public void updateAsciiStream(String columnName, InputStream x) throws SQLException {
		rs.updateAsciiStream(columnName, x);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		rs.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		rs.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		rs.updateAsciiStream(columnIndex, x);
	}

	public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
		rs.updateBigDecimal(columnName, x);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		rs.updateBigDecimal(columnIndex, x);
	}

	public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
		rs.updateBinaryStream(columnName, x, length);
	}

	public void updateBinaryStream(String columnName, InputStream x, long length) throws SQLException {
		rs.updateBinaryStream(columnName, x, length);
	}

	public void updateBinaryStream(String columnName, InputStream x) throws SQLException {
		rs.updateBinaryStream(columnName, x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		rs.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		rs.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		rs.updateBinaryStream(columnIndex, x);
	}

	public void updateBlob(String columnName, InputStream x, long length) throws SQLException {
		rs.updateBlob(columnName, x, length);
	}

	public void updateBlob(String columnName, InputStream x) throws SQLException {
		rs.updateBlob(columnName, x);
	}

	public void updateBlob(String columnName, Blob x) throws SQLException {
		rs.updateBlob(columnName, x);
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		rs.updateBlob(columnIndex, x, length);
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		rs.updateBlob(columnIndex, x);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		rs.updateBlob(columnIndex, x);
	}

	public void updateBoolean(String columnName, boolean x) throws SQLException {
		rs.updateBoolean(columnName, x);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		rs.updateBoolean(columnIndex, x);
	}

	public void updateByte(String columnName, byte x) throws SQLException {
		rs.updateByte(columnName, x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		rs.updateByte(columnIndex, x);
	}

	/**
	 * Routed through JdbcUtil.dbEnCode, whose byte[] overload returns the array as given, so rs
	 * receives the same bytes.
	 */
	public void updateBytes(String columnName, byte[] x) throws SQLException {
		rs.updateBytes(columnName, JdbcUtil.dbEnCode(x, codeInfo));
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		rs.updateBytes(columnIndex, JdbcUtil.dbEnCode(x, codeInfo));
	}

	/**
	 * Readers and Clobs are written as given, without the encoding that updateString applies.
	 */
	public void updateCharacterStream(String columnName, Reader x, int length) throws SQLException {
		rs.updateCharacterStream(columnName, x, length);
	}

	public void updateCharacterStream(String columnName, Reader x, long length) throws SQLException {
		rs.updateCharacterStream(columnName, x, length);
	}

	public void updateCharacterStream(String columnName, Reader x) throws SQLException {
		rs.updateCharacterStream(columnName, x);
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		rs.updateCharacterStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		rs.updateCharacterStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		rs.updateCharacterStream(columnIndex, x);
	}

	public void updateClob(String columnName, Reader x, long length) throws SQLException {
		rs.updateClob(columnName, x, length);
	}

	public void updateClob(String columnName, Reader x) throws SQLException {
		rs.updateClob(columnName, x);
	}

	public void updateClob(String columnName, Clob x) throws SQLException {
		rs.updateClob(columnName, x);
	}

	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
		rs.updateClob(columnIndex, x, length);
	}

	public void updateClob(int columnIndex, Reader x) throws SQLException {
		rs.updateClob(columnIndex, x);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		rs.updateClob(columnIndex, x);
	}

	public void updateDate(String columnName, Date x) throws SQLException {
		rs.updateDate(columnName, x);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		rs.updateDate(columnIndex, x);
	}

	public void updateDouble(String columnName, double x) throws SQLException {
		rs.updateDouble(columnName, x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		rs.updateDouble(columnIndex, x);
	}

	public void updateFloat(String columnName, float x) throws SQLException {
		rs.updateFloat(columnName, x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		rs.updateFloat(columnIndex, x);
	}

	public void updateInt(String columnName, int x) throws SQLException {
		rs.updateInt(columnName, x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		rs.updateInt(columnIndex, x);
	}

	public void updateLong(String columnName, long x) throws SQLException {
		rs.updateLong(columnName, x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		rs.updateLong(columnIndex, x);
	}

	public void updateNCharacterStream(String columnName, Reader x, long length) throws SQLException {
		rs.updateNCharacterStream(columnName, x, length);
	}

	public void updateNCharacterStream(String columnName, Reader x) throws SQLException {
		rs.updateNCharacterStream(columnName, x);
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		rs.updateNCharacterStream(columnIndex, x, length);
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		rs.updateNCharacterStream(columnIndex, x);
	}

	public void updateNClob(String columnName, Reader x, long length) throws SQLException {
		rs.updateNClob(columnName, x, length);
	}

	public void updateNClob(String columnName, Reader x) throws SQLException {
		rs.updateNClob(columnName, x);
	}

	public void updateNClob(String columnName, NClob x) throws SQLException {
		rs.updateNClob(columnName, x);
	}

	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
		rs.updateNClob(columnIndex, x, length);
	}

	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		rs.updateNClob(columnIndex, x);
	}

	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		rs.updateNClob(columnIndex, x);
	}

	/**
	 * Not encoded, unlike updateString. With encode on, the same text written through
	 * updateNString and through updateString reaches the driver as different strings.
	 */
	public void updateNString(String columnName, String x) throws SQLException {
		rs.updateNString(columnName, x);
	}

	public void updateNString(int columnIndex, String x) throws SQLException {
		rs.updateNString(columnIndex, x);
	}

	/**
	 * Stages SQL NULL directly. updateString with a null value also ends up passing null to rs,
	 * because dbEnCode returns null unchanged.
	 */
	public void updateNull(String columnName) throws SQLException {
		rs.updateNull(columnName);
	}

	public void updateNull(int columnIndex) throws SQLException {
		rs.updateNull(columnIndex);
	}

	/**
	 * A String passed to updateObject is not encoded; only updateString converts.
	 */
	public void updateObject(String columnName, Object x, int scaleOrLength) throws SQLException {
		rs.updateObject(columnName, x, scaleOrLength);
	}

	public void updateObject(String columnName, Object x) throws SQLException {
		rs.updateObject(columnName, x);
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		rs.updateObject(columnIndex, x, scaleOrLength);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		rs.updateObject(columnIndex, x);
	}

	public void updateRef(String columnName, Ref x) throws SQLException {
		rs.updateRef(columnName, x);
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		rs.updateRef(columnIndex, x);
	}

	/**
	 * Sends the staged values of the current row. Strings staged through updateString were
	 * converted at staging time, not here.
	 */
	public void updateRow() throws SQLException {
		rs.updateRow();
	}

	public void updateRowId(String columnName, RowId x) throws SQLException {
		rs.updateRowId(columnName, x);
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		rs.updateRowId(columnIndex, x);
	}

	public void updateSQLXML(String columnName, SQLXML x) throws SQLException {
		rs.updateSQLXML(columnName, x);
	}

	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		rs.updateSQLXML(columnIndex, x);
	}

	public void updateShort(String columnName, short x) throws SQLException {
		rs.updateShort(columnName, x);
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		rs.updateShort(columnIndex, x);
	}

	/**
	 * With encode on, the string's bytes in SystemConfig.Encoding are rebuilt as a dbCode string,
	 * one char per byte for ISO-8859-1. This is the reverse of the step that getString applies.
	 */
	public void updateString(String columnName, String x) throws SQLException {
		rs.updateString(columnName, JdbcUtil.dbEnCode(x, codeInfo));
	}

	/**
	 * Index form of the same encoding; a null x stays null.
	 */
	public void updateString(int columnIndex, String x) throws SQLException {
		rs.updateString(columnIndex, JdbcUtil.dbEnCode(x, codeInfo));
	}

	/**
	 * Time and timestamp updates stage through rs without conversion.
	 */
	public void updateTime(String columnName, Time x) throws SQLException {
		rs.updateTime(columnName, x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		rs.updateTime(columnIndex, x);
	}

	public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
		rs.updateTimestamp(columnName, x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		rs.updateTimestamp(columnIndex, x);
	}

	/**
	 * Each column getter here calls rs exactly once, so wasNull, read from rs, refers to the
	 * column last read through this adapter.
	 */
	public boolean wasNull() throws SQLException {
		return rs.wasNull();
	}
}
