/*
 * Holds one call parameter's position, optional name and attributes in a ValueList under the keys
 * "Type", "Direction" and "Value". When they are unset, type defaults to Types.VARCHAR and
 * direction to ParamDirection.INPUT. The numeric setters store the value's string form, and the
 * numeric getters parse it back, treating null or empty as 0.
 */
package org.zenlavo.dao;

import java.sql.Types;

import org.zenlavo.fcl.util.ValueList;

/**
 * 数据库调用参数
 *
 */
class DBParamDefaultHandler implements DBParameter {
	private int index;
	/** 参数名称，一般为null */
	private String paramName; 
	private ValueList paramInfo = new ValueList(); 
	/**
	 * 数据库调用参数构造函数
	 * 
	 * @param paramName
	 *            参数名称，一般为null
	 * @param nIndex
	 *            参数顺序号
	 */
	public DBParamDefaultHandler(String paramName, int nIndex) {
		super();
		this.paramName = paramName;
		this.index = nIndex;
	}
	public int getIndex() {
		return index;
	}
	public String getName() {
		return paramName;
	}
	/**
	 * 设置调用参数类型，缺省为12
	 * 
	 * @param nType
	 */
	public void setDBType(int nType) {
		setIntAttr("Type", nType);

	}
	public int getDBType() {
		return getIntAttr("Type", Types.VARCHAR);
	}

	public int getDirection() {
		return getIntAttr("Direction", ParamDirection.INPUT);
	}

	public void setDirection(int nDirection) {
		setIntAttr("Direction", nDirection);
	}

	/**
	 * Parses the stored object's text, so anything whose toString is an integer works; other text
	 * throws NumberFormatException.
	 */
	private int getIntAttr(String attrName, int defaultValue) {
		Object obj = paramInfo.get(attrName);
		if (obj != null) {
			return Integer.valueOf(obj.toString()).intValue();
		}
		return defaultValue;

	}

	private void setIntAttr(String attrName, int value) {
		paramInfo.add(attrName, new Integer(value));
	}

	public void setValue(String value) {
		setObject(value);
	}

	public String getValue() {
		Object obj = getObject();
		if (obj != null) {
			return obj.toString();
		} else {
			return null;
		}
	}

	public void setObject(Object value) {
		paramInfo.add("Value", value);
	}

	public Object getObject() {
		return paramInfo.get("Value");
	}

	/**
	 * Stores text, not a number: setValue(5) makes getObject return "5", and after setValue(2.5f)
	 * getIntValue throws, because Integer.valueOf("2.5") cannot parse it.
	 */
	public void setValue(int nValue) {
		setValue(String.valueOf(nValue));
	}

	public void setValue(float fValue) {
		setValue(String.valueOf(fValue));
	}

	public void setValue(double dblValue) {
		setValue(String.valueOf(dblValue));
	}

	public int getIntValue() {
		String ret = getValue();

		// A missing value or an empty string reads as 0, not as an error.
		if (ret == null || ret.equals("")) {
			return 0;
		} else {
			return Integer.valueOf(ret).intValue();
		}

	}

	public float getSglValue() {
		String ret = getValue();

		if (ret == null || ret.equals("")) {
			return 0;
		} else {
			return Float.valueOf(ret).floatValue();
		}
	}

	public double getDblValue() {
		String ret = getValue();

		if (ret == null || ret.equals("")) {
			return 0;
		} else {
			return Double.valueOf(ret).doubleValue();
		}
	}

}
