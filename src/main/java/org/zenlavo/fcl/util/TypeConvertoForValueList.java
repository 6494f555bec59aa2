package org.zenlavo.fcl.util;

import java.io.Serializable;

/**
 * Fields are kept in a ValueList in insertion order, so they can be read by key or by position.
 */
public class TypeConvertoForValueList extends TypeConvertor implements Serializable {
	protected ValueList hsOwner = new ValueList();

	public void clear() {
		hsOwner.clear();
	}

	public void setObject(String key, Object value) {
		// A null value is stored as the NullType.Null marker, so the key still counts in size()
		// and appears in listKeys().
		if (value != null)
			hsOwner.add(key, value);

		else
			hsOwner.add(key, NullType.Null);
	}

	/**
	 * 获取对象类型值。
	 * 
	 * @param key
	 *            字段名称。
	 * @return 字段对象值。
	 */
	public Object getObject(String key) {
		Object obj = hsOwner.get(key);

		// The marker is turned back into null, which getString then reports as "".
		if (NullType.isNull(obj))
			return null;
		else
			return obj;
	}

	/**
	 * 根据index获取对象类型值。
	 * 
	 * @param index
	 *            字段在该对象中的顺序位置。
	 * @return 字段对象值。
	 */
	public Object getObject(int index) {
		Object obj = hsOwner.get(index);

		if (NullType.isNull(obj))
			return null;
		else
			return obj;
	}

	/**
	 * 获取字符型值。
	 * 
	 * @param index
	 *            字段顺序位置。
	 * @return 字段字符串值。
	 */
	public String getString(int index) {
		Object ret = getObject(index);

		// Because a missing or null field yields "", the typed getters without a default throw
		// NumberFormatException for it.
		if (ret == null)
			return "";
		return ret.toString();
	}

	/**
	 * 获取短整型值。
	 * 
	 * @param index
	 *            字段顺序位置。
	 * @return 字段短整型值。
	 */
	public int getInteger(int index) {
		String value = this.getString(index);
		return Integer.valueOf(value).intValue();
	}

	/**
	 * 获取短整型值。
	 * 
	 * @param index
	 *            字段顺序位置。 
	 * @param defaultValue 为空时替换值。
	 * @return 字段短整型值。
	 */
	public int getInteger(int index,int defaultValue) {
		String value = this.getString(index);
		// The default only covers a missing or null field. Non-numeric text still throws
		// NumberFormatException.
		if("".equals(value) || value==null){
			return defaultValue;
		}
		return Integer.valueOf(value).intValue();
	}
	
	/**
	 * 获取长整型值。
	 * 
	 * @param index
	 *            字段顺序位置。
	 * @return 字段长整型值。
	 */
	public long getLong(int index) {
		String value = this.getString(index);
		return Long.valueOf(value).longValue();
	}

	/**
	 * 获取长整型值。
	 * 
	 * @param index
	 *            字段顺序位置。
	 * @param defaultValue 为空时替换值。
	 * @return 字段长整型值。
	 */
	public long getLong(int index,long defaultValue) {
		String value = this.getString(index);
		if("".equals(value) || value==null){
			return defaultValue;
		}
		return Long.valueOf(value).longValue();
	}

	/**
	 * 获取单浮点型值。
	 * 
	 * @param index
	 *            字段顺序位置。
	 * @return 字段单浮点型值。
	 */
	public float getFloat(int index) {
		String value = this.getString(index);
		return Float.valueOf(value).floatValue();
	}

	/**
	 * 获取单浮点型值。
	 * 
	 * @param index
	 *            字段顺序位置。
	 * @param defaultValue 为空时替换值。
	 * @return 字段单浮点型值。
	 */
	public float getFloat(int index,float defaultValue) {
		String value = this.getString(index);
		if("".equals(value)|| value==null){
			return defaultValue;
		}
		return Float.valueOf(value).floatValue();
	}	
	
	/**
	 * 获取双浮点型值。
	 * 
	 * @param index
	 *            字段顺序位置。
	 * @return 字段双浮点型值。
	 */
	public double getDouble(int index) {
		String value = this.getString(index);
		return Double.valueOf(value).doubleValue();
	}

	/**
	 * 获取双浮点型值。
	 * 
	 * @param index
	 *            字段顺序位置。
	 * @param defaultValue 为空时替换值。
	 * @return 字段双浮点型值。
	 */
	public double getDouble(int index,double defaultValue) {
		String value = this.getString(index);
		if("".equals(value) || value==null){
			return defaultValue;
		}
		return Double.valueOf(value).doubleValue();
	}
	public String[] listKeys() {
		return this.hsOwner.getKeys();
	}
	public int size(){
		return this.hsOwner.size();
	}
	public String getKeyName(int index){
		return hsOwner.getKeyName(index);
	}
}
