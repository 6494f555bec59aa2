/*
 * Holds one row of named values on top of TypeConvertoForValueList. It adds case-insensitive field
 * names, a parent link, an optional child list, per-field label/type metadata, JSON output and
 * optional clearing. Every get and set by name goes through findKey, so a field keeps the spelling
 * it was first written with. Metadata is stored apart from the values, and ExcelExporter reads it
 * from a list's first row.
 */
package org.zenlavo.fcl.vo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.util.TypeConvertoForValueList;

/**
 * 通用数据对象，保存一行数据(字段按加入顺序保存)。
 * 字段名查找不区分大小写(保留首次写入时的写法)；可带父数据、子数据列表及字段元数据(标题、类型)。
 *
 */
public class CommonVO extends TypeConvertoForValueList implements DataVO {
	protected Object parent;	// 父数据
	protected VOList subData;	// 子数据
	/**
	 * Keyed by the exact field name, unlike the values, so getMetaData("AMT") misses metadata
	 * added for "amt".
	 */
	protected Map metaDatas = new HashMap();	// 字段 -> {标题, 类型}
	private boolean transientVO = false;

	public CommonVO() {
	}

	/**
	 * 取已有的同名字段(不区分大小写)，没有时返回原名。
	 */
	private String findKey(String key) {
		// An exact hit skips the scan; otherwise a linear, case-insensitive pass runs over the
		// stored keys. For example, with "Name" stored, setObject("NAME", v) overwrites "Name"
		// instead of adding a field. With no match the key is returned as given, and that becomes
		// the new field's spelling.
		if (key == null || hsOwner.containsKey(key))
			return key;
		int size = hsOwner.size();
		for (int i = 0; i < size; i++) {
			String name = hsOwner.getKey(i);
			if (key.equalsIgnoreCase(name))
				return name;
		}
		return key;
	}

	public Object getObject(String key) {
		return super.getObject(findKey(key));
	}

	public void setObject(String key, Object value) {
		super.setObject(findKey(key), value);
	}

	/**
	 * 取字段的字符串值。
	 * @return 字段不存在时返回 ""
	 */
	public String getData(String key) {
		return getString(key);
	}

	public String getData(int index) {
		return getString(index);
	}

	public void setData(String key, Object value) {
		setObject(key, value);
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public VOList getSubData() {
		return subData;
	}

	/**
	 * 设置子数据，子数据中各行的父数据设为本对象。
	 */
	public void setSubData(VOList lst) {
		// Only rows already in lst get this parent; rows added to it later do not.
		subData = lst;
		if (lst != null)
			lst.setParent(this);
	}

	/**
	 * 设置字段元数据(标题同字段名)。
	 * @param type 类型，如 "number"
	 */
	public void addMetaData(String field, String type) {
		addMetaData(field, field, type);
	}

	/**
	 * 设置字段元数据。
	 * @param label 标题
	 * @param type 类型，可为 null
	 */
	public void addMetaData(String field, String label, String type) {
		metaDatas.put(field, new String[] { label, type });
	}

	/**
	 * 取字段的元数据 {标题, 类型}，未设置时为 null
	 */
	public String[] getMetaData(String field) {
		return (String[]) metaDatas.get(field);
	}

	/**
	 * 将本对象的所有字段值复制到目标对象。
	 */
	public void copyTo(CommonVO target) {
		int size = size();
		for (int i = 0; i < size; i++) {
			// Goes through target.setObject, so names merge case-insensitively with the target's
			// existing fields.
			target.setObject(hsOwner.getKey(i), getObject(i));
		}
	}

	/**
	 * 标记为临时对象，tryFree() 时释放内容。
	 */
	public void setTransientVO() {
		transientVO = true;
	}

	public void tryFree() {
		if (transientVO)
			clear();
	}

	/**
	 * 字段转为JSON 对象字符串，字段名中的 "." 换为 "_"。
	 */
	public String toJSONString() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		String[] keys = listKeys();
		int len = keys.length;
		for (int i = 0; i < len; i++) {
			// For example, "user.name" becomes "user_name"; if two fields map to the same name,
			// the later one wins.
			jsonObject.put(StringUtil.replaceAll(keys[i], ".", "_"), getString(keys[i]));
		}
		return jsonObject.toString();
	}
}
