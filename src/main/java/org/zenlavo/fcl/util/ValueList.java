/*
 * Keeps key/value pairs in a SequencedHashMap so they can be read by key or by position. Adding an
 * existing key replaces its value and keeps its position, while a new key is appended through put.
 */
package org.zenlavo.fcl.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class ValueList implements Serializable {
  protected SequencedHashMap keyValues;

  public ValueList() {
    keyValues = new SequencedHashMap();
  }

  public void add(String key, Object value) {
    int index = keyValues.indexOf(key);

    // For an existing key the entry iterator is advanced index+1 times to reach that entry, e.g.
    // index 2 stops on the third entry, whose value is then replaced.
    if(index>=0) {
      Iterator item = keyValues.entrySet().iterator();
      Map.Entry en = null;
      for(int i=0;i<=index;i++) {
        en = (Map.Entry)item.next();
      }

      en.setValue(value);
    }else{ keyValues.put(key, value);
    }
  }

  public Object get(String key) {
    return keyValues.get(key);
  }

  public Object get(int nIndex) {
    // An out-of-range position gives null instead of throwing.
    if ((nIndex >= keyValues.size()) || (nIndex < 0)) {return null;}
    return keyValues.getValue(nIndex);
  }

  public String getString(int nIndex) {
    Object obj = get(nIndex);

    if (obj != null) {
      return obj.toString();
    }

    return null;
  }

  public String getString(String key) {
    Object obj = get(key);
    if (obj != null) {
      return obj.toString();
    }
    return null;
  }
  public int size() {
    return keyValues.size();
  }

  public void clear() {
    // Guarded for a null map, which the constructor never leaves.
    if (keyValues != null) {
      keyValues.clear();
    }
  }

  public void free() {
    this.clear();
  }

  public int indexOf(String key) {
    return keyValues.indexOf(key);
  }

  /**
   * Reads the key from the sequence list with no range check of its own.
   */
  public String getKey(int nIndex) {
    return (String) keyValues.sequence().get(nIndex);
  }

  public boolean containsKey(String key) {
    return keyValues.containsKey(key);
  }

  public Object remove(int nIndex){
    return keyValues.remove(nIndex);
  }

  public Object remove(String key){
    return keyValues.remove(key);
  }

  public String[] getKeys() {
    String[] keys = new String[keyValues.size()];

    for (int i = 0; i < keyValues.size(); i++) {
      String key = (String) keyValues.get(i);
      keys[i] = key;
    }

    return keys;
  }

  public Object[] getValues() {
    Object[] values = new Object[keyValues.size()];

    for (int i = 0; i < keyValues.size(); i++) {
      Object value = keyValues.getValue(i);
      values[i] = value;
    }

    return values;
  }

  public String getKeyName(int index){
    return keyValues.get(index).toString();
  }

  /**
   * Adds four keys out of name order, prints the keys joined with ";", then the value at position
   * 2 and the value under "field3". Position 2 holds the third added key, field4, so it prints
   * value4, while get("field3") prints value3.
   */
  public static void main(String[] args) {
    ValueList lst = new ValueList();
    lst.add("field1","value1");
    lst.add("field2","value2");
    lst.add("field4","value4");
    lst.add("field3","value3");
    System.out.println(StringUtil.arrayToString(lst.getKeys(),";"));
    System.out.println(lst.get(2));
    System.out.println(lst.get("field3"));
  }

}
