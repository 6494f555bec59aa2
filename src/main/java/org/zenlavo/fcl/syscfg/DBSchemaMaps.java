/*
 * Keeps named schema maps in one static table shared by the whole process, where add stores a map
 * under its lower-cased name and getMap looks it up the same way and hands back a fresh copy.
 */
package org.zenlavo.fcl.syscfg;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 数据库schema map，用于在多数据库的schema之间映射，对于多数据库支持的应用很有帮助
 * map的名称不区分大小写
 */
public class DBSchemaMaps {
    /**
     * Maps a lower-cased name to its Properties, so add("Oracle", p) and getMap("ORACLE") reach
     * the same entry; adding a name again replaces the earlier map.
     */
    private static final Map maps = new HashMap();

    /**
     * 加入一个Map
     * @param key map名称
     * @param props map值，map的key和value都应该为String类型,key为源schema名称，value为目的schema名称
     */
    public static void add(String key, Properties props) {
        maps.put(key.toLowerCase(), props);
    }

    /**
     * 创建一份map拷贝，每次返回拷贝
     * @param key map名称
     * @return map中所有的key和value都是String类型，找不到则返回null
     */
    public static Properties getMap(String key) {
        Properties temp = (Properties) maps.get(key.toLowerCase());
        if (temp != null) {
            // The caller gets a copy each time, so changes it makes never reach the stored map.
            Properties props = new Properties();
            props.putAll(temp);

            return props;
        }
        return null;
    }
}
