/*
 * Loads a chain of locale-specific resource libraries from XML files under the system resource
 * path. The locale comes from the system config, or the JVM default when none is set. initFactors
 * splits the base name and that locale into their non-empty parts, and getFileName joins the first
 * n parts with underscores. load tries each name from least to most specific and links each
 * library it finds to the previously found one as its parent. It returns the most specific library
 * loaded.
 */
package org.zenlavo.fcl.configs.loaders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.zenlavo.fcl.configs.ConfigLoaderSupport;
import org.zenlavo.fcl.syscfg.ResourceLib;
import org.zenlavo.fcl.syscfg.SystemConfig;

/**
 * <p>框架系统资源类库加载器</p>
 *
 */

public class ResourceLibLoader extends ConfigLoaderSupport{

   public Object load(String baseName) {
     Locale realLocale = SystemConfig.getTargetLocale();
     if(realLocale == null){
       realLocale = Locale.getDefault();
     }

     ResourceLib temp =null;
     ResourceLib current = null;
     ResourceLib parent = null;

     // Example: baseName "msg" with locale zh_CN gives factors [msg, zh, CN], so msg.xml,
     // msg_zh.xml and msg_zh_CN.xml are tried in that order.
     List factors = initFactors(baseName, realLocale);

     int nCount = factors.size();

     String filePath = SystemConfig.getResourcePath() + File.separator;
     String fileName = "";

     for(int i =0; i < nCount; i ++)
     {
       fileName = filePath + getFileName(factors, i + 1) + ".xml";
       File fTemp = new File(fileName);
       if(fTemp.exists()){
         temp = new ResourceLib(realLocale);
         try {
           temp.loadResource(fileName);
           // The first file found has no parent; each later one points to the last one found, so a
           // missing middle file is simply skipped in the chain.
           if(current == null && parent==null) {
             current = temp;
             parent = temp;
           }
           else
           {
             current = temp;
             current.setParent(parent);
             parent = temp;
           }
         }
         catch (Exception ex1) {
           // A failure in any file discards the whole chain, so the caller gets null rather than a
           // partial one.
           return null;
         }
       }
     }

     // Stays null when none of the candidate files exists.
     return current;
   }

   /**
    * 创建各个因子
    */
   private static List initFactors(String baseName, Locale locale)
   {
        String languageName = locale.getLanguage();
        String countryName = locale.getCountry();
        String variantName = locale.getVariant();

        List factors = new ArrayList();


        // Empty parts are dropped so names never contain doubled or trailing underscores, e.g. a
        // locale with no country yields msg_zh, not msg_zh_.
        if(!(baseName.equals("")))
            factors.add(baseName);
        if(!(languageName.equals("")))
            factors.add(languageName);
        if(!(countryName.equals("")))
            factors.add(countryName);
        if(!(variantName.equals("")))
            factors.add(variantName);

        return factors;
    }

   /**
    * 用下划线连接前count个因子，组成文件名
    */
   private static String getFileName(List factors, int count)
   {
        String temp = "";
        for(int i = 0; i < count; i++)
        {
            temp = temp + factors.get(i).toString();
            if(i < count - 1)
                temp = temp + "_";
        }
       return temp;
    }
}
