/*
 * Keeps a process-wide registry of paging temp tables keyed by user and data source. It also
 * derives per-user table names from a hash of the user id and the server address.
 */
package org.zenlavo.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenlavo.fcl.syscfg.SystemConfig;

public class TempTableUtil {
  public final static Map tempTables = new HashMap();//分页临时表，键为 userid_dataSource


   /**
    * Collects the matching keys first and removes them afterwards, because removing from the map
    * while iterating its key set would break the iterator.
    */
   public static void discardTempTable(String userid){
       Set s = tempTables.keySet();
       Iterator item = s.iterator();
       List keys = new ArrayList();
       while(item.hasNext()){
           String key = (String)item.next();
           if(key.startsWith(userid+"_")){
               keys.add(key);
           }
       }
       int size = keys.size();
       for(int i=0;i<size;i++){
           String key = (String)keys.get(i);
           tempTables.remove(key);
       }
   }

  public static String getTempTableSaveKey(String userid,String dataSource){
      return userid+"_"+dataSource;
  }

  /**
   * A negative hash is written as `F` plus its magnitude, so -123 gives `t_F123` and 123 gives
   * `t_123`.
   */
  public static String genTempTableNameByUserID(String userId){
      int userIdHashCode = (userId+SystemConfig.ServerIp).hashCode();
      String strHashCode = "";
      if(userIdHashCode<0){
          strHashCode = "F"+(userIdHashCode*-1);
      }else{
          strHashCode = ""+userIdHashCode;
      }
      return "t_"+strHashCode;
  }
}
