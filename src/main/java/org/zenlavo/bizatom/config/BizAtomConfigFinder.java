/*
 * Gives ConfigFinderSupport the bizatoms.xml file name and the key list. The keys are the id
 * attributes of the root's direct children in the loaded configDocument, and they are read in
 * document order.
 */
package org.zenlavo.bizatom.config;

import java.util.Vector;

import org.zenlavo.fcl.configs.ConfigFinderSupport;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;


public class BizAtomConfigFinder extends ConfigFinderSupport {
    public BizAtomConfigFinder() {
    }
    protected String getConfigFileName() {
            return "bizatoms.xml";
    }

    protected String[] listKeyNames() {
      CMBRXMLDocument document = (CMBRXMLDocument)configDocument;
      CMBRXMLNode root =  document.getRoot();
      int count = root.getChildNodesCount();
      Vector names = new Vector();
      for( int i = 0; i < count; i++) {
          CMBRXMLNode node = root.getChildNode( i);
          String id = node.getAttributeValue("id");
          // Children with an empty id are skipped, so they add no key.
          if( !"".equals(id)) {
              names.add( id);
          }
      }
      return (String[])names.toArray(new String[names.size()]);
    }
    public String[] getConfigFiles(){
      return new String[] { "bizatoms." , "bizatoms.xml" };
  }

}
