/*
 * Holds locale-tagged text resources read from an XML file and answers lookups by key, falling
 * back to a parent library. loadResource fills a case-insensitive map by uppercasing each
 * top-level element name. getString and getStringArray both go through handleGetObject, which
 * searches this library, then the parent chain, and finally builds a not-found message, so a
 * lookup never yields null. Instances come from the resource-library config finder in
 * getResourceLib.
 */
package org.zenlavo.fcl.syscfg;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.zenlavo.fcl.configs.ConfigFinder;
import org.zenlavo.fcl.configs.ConfigFinderFactory;
import org.zenlavo.fcl.configs.finders.ResourceLibFinder;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.fcl.xml.XMLException;

public class ResourceLib {
    private Locale TargetLocale = null;
    /**
     * Maps uppercased keys to either a String or a String[]. Keys are uppercased both when stored
     * and when looked up, so "title" and "TITLE" reach the same entry.
     */
    private Map KeyValues = new Properties();
    private ResourceLib parent = null;

    public ResourceLib(Locale locale) {
        TargetLocale = locale;
    }

    public void loadResource(String fileName) throws
            XMLException {
        CMBRXMLDocument xmlDoc = XMLDocumentBuilder.buildDocument();
        xmlDoc.loadFromFile(fileName);
        CMBRXMLNode root = xmlDoc.getRoot();
        int nCount = root.getChildNodesCount();
        int i;
        for (i = 0; i < nCount; i++) {
            CMBRXMLNode node = root.getChildNode(i);
            String temp = node.getNodeName();
            // A later element with the same name, in any letter case, replaces the earlier entry.
            temp = temp.toUpperCase();
            int subKeys = node.getChildNodesCount();
            // An element with children becomes a String[] of the children's values in document
            // order, e.g. <list><a>x</a><b>y</b></list> stores LIST -> {x, y}; a leaf stores its
            // own value.
            if (subKeys > 0) {
                String values[] = new String[subKeys];
                int j;
                for (j = 0; j < subKeys; j++) {
                    values[j] = node.getChildNode(j).getNodeValue();
                }
                KeyValues.put(temp, values);
            } else {
                KeyValues.put(temp, node.getNodeValue());
            }
        }

    }

    public Object handleGetObject(String key) {
        Object obj = KeyValues.get(key.toUpperCase());
        if (obj != null) {
            return obj;
        }
        if (parent != null) {
            obj = parent.handleGetObject(key);
            if (obj != null) {
                return obj;
            }
        }
        // A missing key yields a message string that embeds the key instead of null, so getString
        // still returns text, while getStringArray then throws ClassCastException.
        return new StringBuffer("::\u8d44\u6e90{").append(key).
                append("}\u4e0d\u5b58\u5728!").
                toString();
        
    }

    public String getString(String key) {
        Object obj = handleGetObject(key);
        return obj.toString();
    }

    public String[] getStringArray(String key) throws ClassCastException {
        Object obj = handleGetObject(key);
        return (String[]) obj;
    }

    public Locale getLocale() {
        return TargetLocale;
    }

    public void setParent(ResourceLib parent) {
        this.parent = parent;
    }

    public static ResourceLib getResourceLib(String baseName) {
        try {
            ConfigFinder finder = ConfigFinderFactory.getConfigFinder(ResourceLibFinder.class);            
            return (ResourceLib)finder.find(baseName);
        } catch (Exception e) {
            e.printStackTrace();
            
        }
        return null;
    }
}
