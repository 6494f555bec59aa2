/*
 * Keeps one process-wide map from an arbitrary key object to the data source and current module
 * recorded for it, so that getLatestModules can list the modules recorded against a data source.
 * Every access goes through static synchronized methods on the single HashMap created in the
 * static block.
 */
package org.zenlavo.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.zenlavo.fcl.syscfg.SystemConfig;

/**
 * 记录数据源最近修改的模块
 */
public class ConnectionPoolRecorder {
    private static Map pools;

    /**
     * 清除所有记录
     */
    public static synchronized void clear() {
        pools.clear();
    }

    /**
     * 添加数据修改模块数据
     * @param ds String
     * @param obj Object
     */
    public static synchronized void addRecod(String ds, Object obj) {
        // Nothing is recorded when no current module is set, and a second record under the same
        // key replaces the first.
        String currentModule = (String) SystemConfig.getCurrentModule();
        if (currentModule != null) {
            System.out.println("currentModule---------" +
                currentModule);

            System.out.println("obj---------" +
                obj);
            Recorder r = new Recorder();
            r.setDataSource(ds);
            r.setCurrentModule(currentModule);
            pools.put(obj, r);
        }
    }

    /**
     * 根据数据源来获取对应的模块对象数组
     * @param ds String
     * @return String[]
     */

    public static synchronized String[] getLatestModules(String ds) {
        Iterator item = pools.keySet().iterator();
        List mds = new ArrayList();
        while (item.hasNext()) {
            Object key = item.next();
            Recorder r = (Recorder) pools.get(key);
            // Data source names match case-insensitively, each matching key contributes one entry
            // even if the module repeats, and no match gives an empty array.
            if (r.getDataSource().equalsIgnoreCase(ds)) {
                mds.add(r.getCurrentModule());
            }
        }
        return (String[]) mds.toArray(new String[mds.size()]);
    }

    static {
        pools = new HashMap();
    }
}
