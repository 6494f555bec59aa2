/*
 * Builds the shared Spring application context from every .xml file under the services folder of
 * the system config path. A web context is chosen when a servlet context is set, and a file-system
 * context otherwise. load closes any earlier context first, then getSpringLocations walks the
 * folder recursively in name order and formats each path for the chosen context type.
 * ServiceFactory reads the result through getApplicationContext.
 */
package org.zenlavo.integration.spring;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.zenlavo.fcl.syscfg.SystemConfig;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * 文 件 名： SpringWebContext.java
 * 文件功能： 获得Spring容器的实体对象 并创建Spring容器 
 */
public class SpringWebContext{

    private static ConfigurableApplicationContext applicationContext;

    //<p>由服务框架配置程序load方法的配置,创建Spring框架容器</p>
    public static void load()
    {
    	//先清理容器
        close();
        // The servlet context decides the context type. Web locations are WEB-INF relative paths
        // resolved against that servlet context, while the others are file: URLs.
        if(SystemConfig.servletContext != null){
            ConfigurableWebApplicationContext  webAppContext  =  new XmlWebApplicationContext();
            webAppContext.setServletContext(SystemConfig.servletContext);
            webAppContext.setConfigLocations(getSpringLocations(true));
            webAppContext.refresh();
            applicationContext  =  webAppContext;
        } else{
            FileSystemXmlApplicationContext fileContext = new FileSystemXmlApplicationContext(getSpringLocations(false));
            fileContext.refresh();
            applicationContext = fileContext;
        }
    }
    
    /**
     * 功能描述：找到Spring容器所有的配置文件
     * @param isWeb 为true时返回从WEB-INF开始的相对路径
     * @return  services目录下所有xml配置文件的路径
     */
    static String[] getSpringLocations(boolean isWeb)
    {
        // The config path is joined with no separator, so it must end with one: /app/WEB-INF/
        // gives /app/WEB-INF/services. A missing folder yields an empty location list.
        File springPath = new File(new StringBuffer(String.valueOf(SystemConfig.getConfigPath())).append("services").toString());
        if(springPath.exists())
        {
            List subfiles = new ArrayList();
            //获得子项目
            initSubFiles(subfiles, springPath, isWeb);
            return (String[])subfiles.toArray(new String[subfiles.size()]);
        } else   {
            return new String[0];
        }
    }
    
    /**
     *  功能描述：递归获得标准Root路径下的所有Xml结尾的文件  
     * @param subfiles  子文件
     * @param parentPath 父路径
     * @param isWeb  是否为Web应用
     */
    private static void initSubFiles(List subfiles,File parentPath,boolean isWeb){
        // Entries are sorted by name, case-insensitively, and subfolders are descended at their
        // sorted position, so the files of folder b land between a.xml and c.xml. listFiles
        // returns null for a path it cannot list.
        File files[] = getSortFiles(parentPath.listFiles());//将当前目录排序
        if(files == null)  return;
        int size = files.length;
        for(int j = 0;j< size;j++)    //循环每一个文件
        {
            if(files[j].isFile())     //判断是否为文件 
            {
            	//取出文件的路径
                String fName = files[j].getAbsolutePath();
                if(fName.toLowerCase().endsWith(".xml"))  //并且是Xml格式的文件
                {
                    if(isWeb)
                    {
                        int index = fName.indexOf("WEB-INF");
                        // Only the text from WEB-INF onward is kept, so
                        // /app/WEB-INF/services/a.xml becomes WEB-INF/services/a.xml. A path
                        // without WEB-INF stays absolute.
                        if(index > 0) fName = fName.substring(index);  //如果是根目录下的文件 fName就是WEB-INF\\services....
                    }
                    else fName = "file:" + fName;  //绝对路径(否则以/开头的路径被当作相对于工作目录)
                    subfiles.add(fName);
                }
            }else  if(files[j].isDirectory())    //如果是标准文件夹
                initSubFiles(subfiles, files[j], isWeb);
        }
    }
    
	private static File[] getSortFiles(File[] files){
		if(files == null) return null;
		// Files and folders are ordered together by bare name, not by full path.
		Arrays.sort(files, new Comparator(){
			public int compare(Object o1, Object o2){
				// Dateien 1ber den Namen sortieren
				File file1 = (File)o1;
				File file2 = (File)o2;
				String fileName1 = file1.getName();
				String fileName2 = file2.getName();
				return fileName1.compareToIgnoreCase(fileName2);
			}

			public boolean equals(Object obj){
				return false;
			}
		});
		return files;
	}
    
    /**
     * <p>
     *  功能描述:关闭容器
     * </p>
     */
    public static void close(){
        // With no context loaded, this does nothing.
        if(applicationContext != null){
            applicationContext.close();
        }
    }

    /**
     * Returns null until load has run.
     */
    static BeanFactory getApplicationContext(){
        return applicationContext;
    }

}
