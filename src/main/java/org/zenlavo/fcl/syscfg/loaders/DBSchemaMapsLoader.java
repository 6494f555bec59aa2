/*
 * Registers schema maps in DBSchemaMaps from XML files listed in this loader's item configuration.
 * setItemConfig must be called before load, because load reads only the stored node and does
 * nothing when it is null. load treats each child of that node as a file path and passes every
 * document it finds to initMaps. initMaps turns each child of the document root into one named map
 * of key and value attribute pairs.
 */
package org.zenlavo.fcl.syscfg.loaders;

import java.util.Properties;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.syscfg.DBSchemaMaps;
import org.zenlavo.fcl.syscfg.SystemLoader;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * DBSchema Maps加载器
 * 配置项配置例子：
 * &lt;schemamap&gt;
 *   &lt;config&gt;
 *     config/db-schema-maps.xml
 *   &lt;/config&gt;
 *   &lt;config&gt;
 *     config/db-schema-maps2.xml
 *   &lt;/config&gt;
 * &lt;/schemamap&gt;
 */
public class DBSchemaMapsLoader implements SystemLoader{
    protected CMBRXMLNode configNode=null;

    public DBSchemaMapsLoader(){
        super();
    }

    public boolean canExecute() {
        return true;
    }

    public void load(){
        if(configNode!=null){
            int count=configNode.getChildNodesCount();

            for(int i=0;i<count;i++){
                CMBRXMLNode node=configNode.getChildNode(i);
                // The node's text is used as the path for ConfigUtil.getXMLConfig; a path that
                // yields no document is skipped without error.
                String path=node.getNodeValue();
                CMBRXMLDocument document=ConfigUtil.getXMLConfig(path);
                if(document!=null){
                    initMaps(document);
                }
            }
        }
    }

    /**
     * For a root child <oracle> holding an entry with key="A" and value="B", the map "oracle" gets
     * A=B; entries only use the key and value attributes.
     */
    protected void initMaps(CMBRXMLDocument document) {
        CMBRXMLNode root=document.getRoot();
        int count=root.getChildNodesCount();
        for(int i=0;i<count;i++){
            CMBRXMLNode node=root.getChildNode(i);
            String key=node.getNodeName();
            int size=node.getChildNodesCount();
            Properties map=new Properties();

            for(int j=0;j<size;j++){
                CMBRXMLNode mapNode=node.getChildNode(j);

                map.setProperty(mapNode.getAttributeValue("key"),mapNode.getAttributeValue("value"));
            }
            // A later map with the same name, from this file or another, replaces the earlier one
            // in DBSchemaMaps.
            DBSchemaMaps.add(key,map);
        }
    }

    public void setItemConfig(CMBRXMLNode itemConfigNode) {
        configNode=itemConfigNode;
    }
}
