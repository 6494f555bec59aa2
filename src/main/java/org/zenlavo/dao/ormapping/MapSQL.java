/*
 * Holds one PureSQL per database type, keyed by the lowercased type name.
 */
package org.zenlavo.dao.ormapping;

import org.zenlavo.dao.dialect.Dialect;
import org.zenlavo.fcl.util.ValueList;

public class MapSQL {

    protected ValueList lst = new ValueList();//不同数据库对应的SQL语句

    public MapSQL() {
    }

    public void addSQL(PureSQL sql){
        lst.add("",sql);
    }

    public void addSQL(String dbmsType , PureSQL sql){
        lst.add(dbmsType.toLowerCase(),sql);
    }

    public PureSQL getSQL(Dialect dialect){
        return this.getSQL(dialect.getDBMSType());
    }

    public PureSQL getSQL(String dbmsType){
        PureSQL sql = (PureSQL)lst.get(dbmsType.toLowerCase());
        // An unknown type falls back to the entry at position 0, which may be one stored without a
        // type under the empty key. The result is null only when nothing was added.
        if(sql == null && lst.size() > 0)
            return (PureSQL)lst.get(0);
        return sql;
    }
}
