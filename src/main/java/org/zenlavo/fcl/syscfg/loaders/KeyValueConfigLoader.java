/*
 * Loads one key/value XML file and hands its pairs to a factory class named in the item
 * configuration. setItemConfig does all the reading, and load only calls the factory's handle once
 * both the factory and the list exist. The factory is created from the "factory" attribute by
 * Class.forName and newInstance, so it needs a public no-argument constructor. Each child of the
 * file's root adds its node name and text to the list.
 */
package org.zenlavo.fcl.syscfg.loaders;

import org.zenlavo.fcl.syscfg.KeyValueConfigFactory;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.syscfg.SystemLoader;
import org.zenlavo.fcl.util.ValueList;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

/**
 * 键值对配置项加载器。
 * 使用如下配置项例子：
 * &lt;keyvaluemap name=&quot;DBSchemaMap&quot; configpath=&quot;config/db-schema-maps.xml&quot; factory=&quot;service.DBSchemaMapFactory&quot;/&gt;
 */
public class KeyValueConfigLoader implements SystemLoader{
    /**
     * 解析到的键值对。
     */
    private ValueList keyValues;

    /**
     * 键值对配置工厂类。
     */
    private KeyValueConfigFactory keyValueCfgFactory;

    public KeyValueConfigLoader(){
        super();
    }

    public void setItemConfig(CMBRXMLNode itemConfigNode) {
        String name=itemConfigNode.getAttributeValue("name");
        String configPath=itemConfigNode.getAttributeValue("configpath");
        String clsName=itemConfigNode.getAttributeValue("factory");
        try{
            Class cls=Class.forName(clsName);
            keyValueCfgFactory=(KeyValueConfigFactory) cls.newInstance();
            // configpath is appended to the config directory, e.g. "config/db-schema-maps.xml"
            // becomes "/cmbr-home/configs/config/db-schema-maps.xml" with the default root.
            String fileName=new StringBuffer(SystemConfig.getConfigPath()).append(configPath).toString();
            CMBRXMLDocument doc=XMLDocumentBuilder.buildDocument();
            doc.loadFromFile(fileName);
            CMBRXMLNode root=doc.getRoot();
            int count=root.getChildNodesCount();
            // The list is created only after the factory and the document load without error.
            keyValues=new ValueList();
            for(int i=0;i<count;i++){
                CMBRXMLNode configNode=root.getChildNode(i);
                keyValues.add(configNode.getNodeName(),configNode.getNodeValue());
            }
        }catch(Exception e){
            // Errors are printed, not rethrown, so a bad entry does not stop the caller; the name,
            // path and class are included to identify which entry failed.
            System.err.println(new StringBuffer("初始化键值对配置失败, 名称:")
                               .append(name)
                               .append(" 路径:")
                               .append(configPath)
                               .append("  工厂类：")
                               .append(clsName)
                               .append("！").toString());
            e.printStackTrace();
        }
    }

    public void load() {
        // Skips the factory call when setItemConfig failed before creating the factory or the
        // list.
        if((keyValueCfgFactory!=null)&&(keyValues!=null)){
            keyValueCfgFactory.handle(keyValues);
        }
    }

    public boolean canExecute() {
        return true;
    }
}
