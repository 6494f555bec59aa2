/*
 * A Hashtable subclass that adds no members, so it behaves as a raw-typed Hashtable.
 */
package org.zenlavo.fcl.util;

import java.util.Hashtable;

public class CacheHashtable extends Hashtable {

}
