/*
 * Loads several metadata lists in one pass, one query for each target field, and returns them in a
 * map keyed by name.
 */
package org.zenlavo.business;

import java.util.HashMap;
import java.util.Map;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.vo.VOList;

public class BaseLogic {

  protected Map listMetas(BizDataAdapter dataAdapter, String[] targetFields,
                          String fieldPre, String sqlIdPre, Object param) throws
      CMBRSQLException {
    Map map = new HashMap();
    for (String field : targetFields) {
      // For example, sqlIdPre "pkg.", fieldPre "meta" and field "Type" give the query id
      // "pkg.metaType" and the map key "metatype". A null prefix becomes the text "null". Fields
      // that differ only in case overwrite each other.
      String id = new StringBuffer(String.valueOf(sqlIdPre)).append(fieldPre).append(field).toString();
      VOList lst = dataAdapter.query(id, param);
      map.put(new StringBuffer(String.valueOf(fieldPre))
              .append(field).toString().toLowerCase(), lst);
    }
    return map;
  }

}
