/*
 * Describes one argument of a database command: its name, its position, a database type code and a
 * direction. It also holds a value that can be set and read as text, as an object, or as an int,
 * float or double.
 */
package org.zenlavo.dao;

/**
 * 数据库命令调用参数
 * @see DBCommand
 */
public interface DBParameter extends ParameterTypes{
	public String getName();
	public int getIndex();
	public void setDBType(int nType);
	public int getDBType();
	public int getDirection();
	public void setDirection(int nDirection);

	public void setValue(String value);
	public void setObject(Object value);
	public Object getObject();
	public String getValue();

	public void setValue(int nValue);
	public void setValue(float fValue);
	public void setValue(double dblValue);

	public int getIntValue();
	public float getSglValue();
	public double getDblValue();

}
