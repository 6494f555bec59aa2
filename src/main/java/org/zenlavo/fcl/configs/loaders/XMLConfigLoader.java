/*
 * Loads an XML configuration document from the config path and expands its include list into it.
 * Each child of the root's "document-includes" node names a file, or a directory whose .xml files
 * are gathered recursively in name order, and each is merged into the main root. The include node
 * is then removed. If the root carries a "handler" attribute, that class is created by reflection
 * as an XmlDocUpdatedEventListener and given the finished document. The document is returned, or
 * null when the main file fails to load.
 */
package org.zenlavo.fcl.configs.loaders;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.zenlavo.fcl.configs.ConfigLoaderSupport;
import org.zenlavo.fcl.configs.XmlDocUpdatedEventListener;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.fcl.xml.XMLException;

/**
 * <p>XML配置文件加载器</p>
 *
 */
public class XMLConfigLoader extends ConfigLoaderSupport{

  /**附加XML文件配置节点*/
  private static final String SUB_REFS_NODE = "document-includes";
  /**指定文档处理类的属性名*/
  private static final String HANDLER_CLASS = "handler";

  /**
   * 初始化附加XML文件路径列表
   * @param subFiles List
   * @param parentPath File
   */
  private void initSubFiles(List subFiles, File parentPath){
    // Entries are sorted before being walked, so files merge in case-insensitive name order and a
    // subdirectory's files are merged at the position of its name.
    File[] files = this.getSortFiles(parentPath.listFiles());
    if(files != null){
      int size = files.length;
      for(int j = 0; j < size; j++){
        if(files[j].isFile()){
          String fName = files[j].getAbsolutePath();
          if(fName.toLowerCase().endsWith(".xml")) {
            subFiles.add(fName);
          }
        }
        else if(files[j].isDirectory()){
          this.initSubFiles(subFiles, files[j]);
        }
      }
    }
  }

  /**
   * Sorts the given array in place by file name, ignoring case, and returns that same array.
   */
  private File[] getSortFiles(File[] files){
    Arrays.sort(files, new Comparator() {
      public int compare(Object o1, Object o2) {
        File file1 = (File) o1;
        File file2 = (File) o2;
        String fileName1 = file1.getName();
        String fileName2 = file2.getName();
        return fileName1.compareToIgnoreCase(fileName2);
      }

      public boolean equals(Object obj) {
        return false;
      }
    });
    return files;
  }

  public Object load(String key) {
    CMBRXMLDocument document = XMLDocumentBuilder.buildDocument();
    try {
      // The key is appended directly to the config path, so it must be a relative path that may
      // include subdirectories.
      String fileName = SystemConfig.getConfigPath() + key;
      document.loadFromFile(fileName);

      /**
       * 查找附加XML文件配置节
       */
      CMBRXMLNode subRefsNode = document.getRoot().getChildNode(XMLConfigLoader.SUB_REFS_NODE);
      if(subRefsNode != null){
        int count = subRefsNode.getChildNodesCount();
        for(int i = 0; i < count; i ++){
          CMBRXMLNode subNode = subRefsNode.getChildNode(i);
          String subFileName = subNode.getNodeValue();
          if("".equals(subFileName) == false){
            // This one subDocument object is reused for every file of this include entry, loaded
            // from each file in turn before its root is merged.
            CMBRXMLDocument subDocument = XMLDocumentBuilder.buildDocument();
            try{

              List subFiles = new ArrayList();
              // Include paths are resolved relative to the main file's directory: key "a/b.xml"
              // with include "more" gives configPath + "a/more" when the separator is "/".
              int lastIndex = key.lastIndexOf(File.separator);
              String prePath = "";
              if(lastIndex >= 0){
                prePath = key.substring(0, lastIndex + 1);
              }
              prePath = SystemConfig.getConfigPath() + prePath;

              subFileName = prePath + subFileName;
              File parentPath = new File(subFileName);
              if(parentPath.exists() && parentPath.isDirectory())
                this.initSubFiles(subFiles, parentPath);
              else
                subFiles.add(subFileName);
              int size = subFiles.size();
              for(int j = 0; j < size; j ++){
                subFileName = (String)subFiles.get(j);
                try{
                  subDocument.loadFromFile(subFileName);
                  document.getRoot().merge(subDocument.getRoot());
                }
                catch(Exception ex1){
                  ex1.printStackTrace();
                }
              }
            }
            catch(Exception ex){
              ex.printStackTrace();
            }
          }
        }
        // Removing the include node keeps it out of the document seen by the handler and by
        // callers.
        document.getRoot().removeChildNode(XMLConfigLoader.SUB_REFS_NODE);
      }

      /**
       * 加载并处理特定的文档处理类
       */
      String handleCls = document.getRoot().getAttributeValue(XMLConfigLoader.HANDLER_CLASS);
      // The handler runs only for a non-empty attribute value and is skipped when reflection
      // returns null; it sees the document after all includes are merged.
      if("".equals(handleCls) == false){
        XmlDocUpdatedEventListener handler = (XmlDocUpdatedEventListener)ReflectSupport.newObject(handleCls);
        if(handler != null)
          handler.handle(document);
      }
      return document;
    }
    catch (XMLException ex1) {
      // Only XMLException is caught here, so other exceptions, such as a failed cast of the
      // handler, reach the caller.
      System.err.println("\t装载资源 " + key + " 失败！");
      ex1.printStackTrace();
      return null;
    }
  }
}
