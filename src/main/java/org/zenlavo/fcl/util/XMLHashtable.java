/*
 * Builds a Hashtable from the direct children of an XML node, read either from a file or from a
 * node that is passed in. With no filter, each child's name maps to its value. A filter may choose
 * the key and value or skip the child. Deeper descendants are not visited.
 */
package org.zenlavo.fcl.util;

import java.util.Hashtable;

import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

public class XMLHashtable extends Hashtable {
  public XMLHashtable(String fileName){
    super();
    try{
      CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument();
      doc.loadFromFile(fileName);
      init(doc.getRoot(),null);
    }catch(Exception e){
      // Any load or build failure comes out unchecked, so construction either fills the table or
      // throws.
      throw new RuntimeException(e);
    }
  }

  public XMLHashtable(String fileName, XMLHashtablePutFilter filter) {
    super();
    try{
      CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument();
      doc.loadFromFile(fileName);
      init(doc.getRoot(),filter);
    }catch(Exception e){
      throw new RuntimeException(e);
    }
  }

  public XMLHashtable(CMBRXMLNode node){
    super();
    init(node,null);
  }

  public XMLHashtable(CMBRXMLNode node, XMLHashtablePutFilter filter){
    super();
    init(node,filter);
  }

  public void init(CMBRXMLNode node,XMLHashtablePutFilter filter){
    int nCount = node.getChildNodesCount();
    for (int i = 0; i < nCount; i++) {
      CMBRXMLNode child = node.getChildNode(i);
      if (filter != null) {
        Object[] ret = filter.doFilter(child);
        // A null result or one with fewer than two elements skips that child.
        if ((ret != null) && (ret.length > 1)) {
          this.put(ret[0].toString(), ret[1]);
        }
      }else {
        // A later child with the same name replaces the earlier entry, and Hashtable rejects null
        // keys or values with a NullPointerException.
        this.put(child.getNodeName(), child.getNodeValue());
      }
    }
  }
}
