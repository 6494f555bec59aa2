/*
 * Builds a BizProxy by reflection from its name and passes it the XML parameters, returning the
 * proxy's reply document.
 */
package org.zenlavo.x.biz;

import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.xml.CMBRXMLDocument;

public class BizExecutor {
   public static CMBRXMLDocument execute(String name,CMBRXMLDocument params) throws Exception{
	   BizProxy proxy = getBizProxy(name);
	   // A null from newObject is turned into ClassNotFoundException carrying the requested name.
	   if(proxy!=null){
		   return proxy.handle(params);
	   }
	   else
		   throw new ClassNotFoundException(name);
   }

   // 名称即 BizProxy 子类的类名（找不到时 execute 抛出 ClassNotFoundException）
   private static BizProxy getBizProxy(String name){
	   return (BizProxy) ReflectSupport.newObject(name);
   }
}
