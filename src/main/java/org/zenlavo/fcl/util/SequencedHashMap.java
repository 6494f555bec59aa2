package org.zenlavo.fcl.util;

/**
 * 保持插入顺序的HashMap，直接沿用 commons-collections 的 SequencedHashMap。
 */
public class SequencedHashMap extends org.apache.commons.collections.SequencedHashMap {
}
