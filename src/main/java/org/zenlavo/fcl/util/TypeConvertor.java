package org.zenlavo.fcl.util;

import java.io.Serializable;

/**
 * Storage is left to subclasses through getObject and setObject. Every typed accessor goes through
 * the string form.
 */
public abstract class TypeConvertor implements Serializable {
    public abstract Object getObject(String key);

    public abstract void setObject(String key, Object value);

    /**
     * 获取字符型值。
     *
     * @param key 字段名称。
     * @return 字段字符串值。
     */
    public String getString(String key) {
        Object ret = getObject(key);

        // null becomes "", so a missing key reaches the number parsers as an empty string.
        if (ret == null)
            return "";

        return ret.toString();
    }

    public void setString(String key, String value) {
        setObject(key, value);
    }

    /**
     * 获取短整型值。
     *
     * @param key 字段名称。
     * @return 字段短整型值。
     */
    public int getInteger(String key) {
        String value = getString(key);
        // Throws NumberFormatException for "", for non-numeric text and for values outside the int
        // range.
        return Integer.valueOf(value);
    }

    /**
     * 获取短整型值
     *
     * @param key 字段名称。
     * @param defaultValue 为空时替换值。
     * @return 字段短整型值。
     */
    public int getInteger(String key, int defaultValue) {
        String value = getString(key);

        // Only a missing or null field falls back to the default. Text such as "abc" still throws.
        if ("".equals(value) || value == null) {
            return defaultValue;
        }

        return Integer.valueOf(value);
    }

    /**
     * 获取长整型值。
     *
     * @param key 字段名称。
     * @return 字段长整型值。
     */
    public long getLong(String key) {
        String value = getString(key);
        return Long.valueOf(value);
    }

    /**
     * 获取长整型值。
     *
     * @param key 字段名称。
     * @param defaultValue 为空时替换值。
     * @return 字段长整型值。
     */
    public long getLong(String key, long defaultValue) {
        String value = getString(key);

        if ("".equals(value) || value == null) {
            return defaultValue;
        }

        return Long.valueOf(value);
    }

    /**
     * 获取单浮点型值。
     *
     * @param key 字段名称。
     * @return 字段单浮点型值。
     */
    public float getFloat(String key) {
        String value = getString(key);
        return Float.valueOf(value);
    }

    /**
     * 获取单浮点型值。
     *
     * @param key 字段名称。
     * @param defaultValue 为空时替换值。
     * @return 字段单浮点型值。
     */
    public float getFloat(String key, float defaultValue) {
        String value = getString(key);

        if ("".equals(value) || value == null) {
            return defaultValue;
        }

        return Float.valueOf(value);
    }

    /**
     * 获取双浮点型值。
     *
     * @param key 字段名称。
     * @return 字段双浮点型值。
     */
    public double getDouble(String key) {
        String value = getString(key);
        return Double.valueOf(value);
    }

    /**
     * 获取双浮点型值。
     *
     * @param key 字段名称。
     * @param defaultValue 为空时替换值。
     * @return 字段双浮点型值。
     */
    public double getDouble(String key, double defaultValue) {
        String value = getString(key);

        if ("".equals(value) || value == null) {
            return defaultValue;
        }

        return Double.valueOf(value);
    }

    /**
     * 设置短整型值。
     *
     * @param key 字段名称。
     * @param value 字段短整型值。
     */
    public void setInteger(String key, int value) {
        // Typed setters store the decimal string, so getObject returns a String: setInteger(k, 42)
        // stores "42".
        setString(key, String.valueOf(value));
    }

    /**
     * 设置长整型值。
     *
     * @param key 字段名称。
     * @param value 字段长整型值。
     */
    public void setLong(String key, long value) {
        setString(key, String.valueOf(value));
    }

    /**
     * 设置单浮点型值。
     *
     * @param key 字段名称。
     * @param value 字段单浮点型值。
     */
    public void setFloat(String key, float value) {
        // Values are written as text, so setFloat(k, 1f) stores "1.0", which getInteger cannot
        // parse. getDouble reads a stored 0.1f back as 0.1, not as the float's exact widened
        // value.
        setString(key, String.valueOf(value));
    }

    /**
     * 设置双浮点型值。
     *
     * @param key 字段名称。
     * @param value 字段双浮点型值。
     */
    public void setDouble(String key, double value) {
        setString(key, String.valueOf(value));
    }
}
