/*
 * Serializable registry of CodeNode entries, keyed by string id.
 */
package org.zenlavo.fcl.util.xmlcode;

import java.io.Serializable;
import java.util.HashMap;

public class CodeCollection  implements Serializable {
	HashMap  map = new HashMap();
	private static final long serialVersionUID = 1L;
	public  void add(String key,CodeNode node){
		map.put(key, node);
	}
	/**
	 * Gives null for an id that was never added.
	 */
	public  CodeNode getNodeByID(String id){
		return (CodeNode)map.get(id);
	}
}
