/*
 * Presents a JDBC ResultSet as a forward-only, read-only VOList. setResultSet reads the first row
 * eagerly into firstVO to learn whether any rows exist. After that, get(0) returns that cached
 * row, while any other index reads the next row into one reused currentVO, so each such call moves
 * the cursor forward. Most mutating and XML methods throw UnsupportedOperationException, and
 * tryFree closes the cursor.
 */
package org.zenlavo.fcl.vo;

import java.sql.ResultSet;

import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLException;

public class ResultSetVOListWrapper extends VOList
{
	protected ResultSet					resultSet	= null;
	protected DBSchema					dbSchema	= null;
	protected CommonVO					currentVO	= new CommonVO();
	protected CommonVO					firstVO		= new CommonVO();
	protected int						count		= 1;

	public ResultSetVOListWrapper()
	{
		// this list is transient
		setTransientList();
	}
	
	public ResultSet getResultSet ()
	{
		return resultSet;
	}
	
	public void setResultSet (ResultSet rs) throws Exception
	{
		// The previous cursor is closed before being replaced, and any error from closing it is
		// ignored.
		if (resultSet != null)
		{
			try
			{
				resultSet.close();
			}
			catch (Exception ex) {}
		}
		
		resultSet = rs;
		
		if (resultSet != null)
		{
			dbSchema = ResultSetToVO.getSchema(rs);
			currentVO = new CommonVO();
			currentVO.setTransientVO();
			firstVO = new CommonVO();
			
			// A return of 0 means the first fetch found no row, so the list reports a count of 0.
			if (ResultSetToVO.toCommonVO(dbSchema, firstVO, rs) == 0)
			{
				count = 0;
				firstVO = null;
				currentVO = null;
			}
			else
			{
				// a large number for count avoids reading out all data
				// in the resultset just to know its size.
				count = Integer.MAX_VALUE - 1;
			}
		}
		else
		{
			count = 0;
		}
	}
	
	public void add(CommonVO vo)
	{
		throw new UnsupportedOperationException();
	}

	public void add(CMBRXMLDocument doc)
	{
		throw new UnsupportedOperationException();
	}

	public void add(VOList voList)
	{
		throw new UnsupportedOperationException();
	}

	public int count()
	{
		return count;
	}

	/**
	 * Only the cached first row can be dropped; other positions have already been consumed from
	 * the cursor.
	 */
	public void delete(int pos)
	{
		if (pos == 0)
			firstVO = null;
	}

	public void fillNode(CMBRXMLNode node, boolean fillAll)
	{
		throw new UnsupportedOperationException();
	}

	public void fillNode(CMBRXMLNode node)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The index only matters when it is 0; any other value returns the next unread row,
	 * overwriting the previous one. A null return marks the end of the rows, since count never
	 * gives the real size.
	 */
	public CommonVO get(int pos)
	{
		if (resultSet == null)
			return null;
		
		if (pos == 0)
			return firstVO;
		
		try
		{
			currentVO.clear();
			if (ResultSetToVO.toCommonVO(dbSchema, currentVO, resultSet) <= 0)
				return null;
			else
				return currentVO;
		}
		catch (Exception ex)
		{
			// The exception is wrapped because get cannot declare checked exceptions.
			throw new RuntimeException(ex);
		}
	}

	public int hashCode()
	{
		return resultSet.hashCode();
	}

	public void insert(int pos, CommonVO vo)
	{
		throw new UnsupportedOperationException();
	}

	public CommonVO[] query(String queryStr)
	{
		throw new UnsupportedOperationException();
	}

	public void readFromNode(CMBRXMLNode node)
	{
		throw new UnsupportedOperationException();
	}

	public void readFromXML(CMBRXMLDocument doc)
	{
		throw new UnsupportedOperationException();
	}

	public void readFromXML(String data) throws XMLException
	{
		throw new UnsupportedOperationException();
	}

	void setParent(Object parent)
	{
		super.setParent(parent);
	}

	public void setTransientList()
	{
		super.setTransientList();
	}

	public String toString()
	{
		return resultSet.toString();
	}

	public String toXML() throws XMLException
	{
		throw new UnsupportedOperationException();
	}

	public void tryFree()
	{
		super.tryFree();
		
		if (currentVO != null)
		{
			currentVO.tryFree();
			currentVO = null;
		}
		
		if (resultSet != null)
		{
			try
			{
				resultSet.close();
			}
			catch (Exception ex)
			{
				// ignore
			}
		}
	}

	public void update(CommonVOUpdate vo) throws Exception
	{
		throw new UnsupportedOperationException();
	}
}
