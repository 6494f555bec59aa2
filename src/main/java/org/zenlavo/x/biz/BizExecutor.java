package org.zenlavo.x.biz;

import org.zenlavo.fcl.xml.CMBRXMLDocument;

public class BizExecutor {
   public static CMBRXMLDocument execute(String name,CMBRXMLDocument params) throws Exception{
	   BizProxy proxy = getBizProxy(name);
	   if(proxy!=null){
		   return proxy.handle(params);
	   }
	   else
		   throw new ClassNotFoundException(name);
   }

   // No proxy lookup is available; every name resolves to nothing.
   private static BizProxy getBizProxy(String name){
	   return null;
   }
}
