/*
 * Holds a tree of named nodes, each with attributes, children and a value, copied from and written
 * back to CMBRXMLNode trees. fromXMLNode copies a CMBRXMLNode recursively, and toXMLNode writes
 * this tree under a parent node or over it. Children sit in a ValueList keyed by lower-cased name,
 * so order is kept and lookups ignore case, but a second child of the same name replaces the first
 * at its position. Attribute names are lower-cased the same way into a HashMap, and both
 * containers are created only on first write.
 */
package org.zenlavo.fcl.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLException;

public class XMLNode4J implements Serializable {
  private Object value;
  private String name;

  private ValueList children;
  private Map mapAttributes;

  private ValueList getMapChildren() {
    if (children == null) {
      children = new ValueList();
    }

    return children;
  }
  private Map getWriteMapAttributes(){
    if (mapAttributes==null){mapAttributes = new HashMap(); }
    return mapAttributes;
  }

  /**
   * A null or empty name becomes "temp"; any other is lower-cased, e.g. "Item" becomes "item", so
   * "ITEM" and "item" reach the same slot.
   */
  protected String transformName(String name){
    if ("".equals(name)||name==null){return "temp";}
    return name.toLowerCase();
  }
  private void addChildToMapChildren(String name, Object value) {
    this.getMapChildren().add(transformName(name), value);
  }

  private Object getChildFromMapChildren(String name) {
    if (children != null) {
      return children.get(transformName(name));
    }

    return null;
  }

  public XMLNode4J() {
  }

  public XMLNode4J(String name) {this.setNodeName(name); }

  public XMLNode4J(CMBRXMLNode targetNode) {
    this.fromXMLNode(targetNode);
  }

  public void fromXMLNode(CMBRXMLNode targetNode){
    if (targetNode != null) {
      String nodeName = targetNode.getNodeName();
      this.setNodeName(nodeName);

      String[] attrNames = targetNode.getAttributeNames();

      int len = attrNames.length;

      for (int i = 0; i < len; i++) {
      	String attrName = attrNames[i];
        this.addAttribute(attrName, targetNode.getAttributeValue(attrName));
      }

      int count = targetNode.getChildNodesCount();

      // A node with children keeps no value; only a leaf copies its node value.
      if (count > 0) {
        for (int i = 0; i < count; i++) {
          XMLNode4J child = new XMLNode4J(targetNode.getChildNode(i));
          this.addChild(child);
        }
      } else {
        this.setNodeValue(targetNode.getNodeValue());
      }
    }
  }
  /**
   * The child is keyed by its name at the time it is added; changing its name later does not move
   * it.
   */
  public XMLNode4J addChild(XMLNode4J childNode) {
    this.addChildToMapChildren(childNode.getNodeName(), childNode);
    return childNode;
  }

  public XMLNode4J addChild(String name) {
    XMLNode4J child = new XMLNode4J();
    child.setNodeName(name);
    this.addChild(child);
    return child;
  }

  public XMLNode4J getChildNode(String name) {
    return (XMLNode4J) this.getChildFromMapChildren(name);
  }
  public void removeChild(String name) {
    if (children != null) {
      children.remove(transformName(name));
    }
  }
  public XMLNode4J getChildNode(int index) {
    if (children != null) {
      // An index outside 0..count()-1 gives null.
      if ((index >= 0) && (index < this.count())) {
        return (XMLNode4J) children.get(index);
      }
    } else {
      return null;
    }

    return null;
  }

  public void removeChild(int index) {
    if (children != null) {
      children.remove(index);
    }
  }

  public int count() {
    if (children != null) {
      return children.size();
    } else {
      return 0;
    }
  }

  public Object getAttribute(String attrName) {
    Object value = null;

    if (mapAttributes != null) {
      value = mapAttributes.get(transformName(attrName));
    }

    return value;
  }

  public void removeAttribute(String attrName) {
    if (mapAttributes != null) {
      mapAttributes.remove(transformName(attrName));
    }
  }

  public void addAttribute(String attrName, Object value) {
    this.getWriteMapAttributes().put(transformName(attrName), value);
  }

  public int getAttributesCount() {
    if (mapAttributes != null) {
      return mapAttributes.size();
    } else {
      return 0;
    }
  }

  public String[] getAttributeNames() {
    if (mapAttributes != null) {
      // Names come back in HashMap order, not the order they were added.
      return (String[]) (mapAttributes.keySet().toArray(new String[this
          .getAttributesCount()]));
    } else {
      return new String[0];
    }
  }

  public void setNodeValue(Object value) {
    this.value = value;
  }

  public Object getNodeValue() {
    return this.value;
  }

  public void setNodeName(String name) {
    this.name = name;
  }

  public String getNodeName() {
    return this.name;
  }

  public void toXMLNode(CMBRXMLNode parentNode) throws XMLException {
    this.toXMLNode(parentNode, false);
  }

  public void toXMLNode(CMBRXMLNode parentNode, boolean overrideParent)
      throws XMLException {
    CMBRXMLNode curNode = null;

    // With overrideParent the parent itself is cleared and reused, keeping the parent's name
    // instead of this node's; otherwise a new child named after this node is created.
    if (overrideParent) {
      curNode = parentNode;
      curNode.removeChildren();
      curNode.removeAttributes();
    } else {
      curNode = parentNode.createChildNode(this.name);
    }

    String[] attrNames = this.getAttributeNames();
    int len = attrNames.length;

    for (int i = 0; i < len; i++) {
      String attrName = attrNames[i];
      // Attribute values are cast to String, so any other type added through addAttribute fails
      // here.
      curNode.setAttribute(attrName,(String) this.getAttribute(attrName));
    }

    int count = this.count();

    if (count > 0) {
      for (int i = 0; i < count; i++) {
        XMLNode4J child = this.getChildNode(i);
        // Children are always written as new child nodes, never over curNode.
        child.toXMLNode(curNode, false);
      }
    } else {
      // Only leaves write their value, as CDATA, and it must be a String or null because of the
      // cast.
      curNode.setCDATAText((String) this.value);
    }
  }
}
