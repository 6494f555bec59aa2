/*
 * Subclass of CommonVO that adds no members, so it behaves exactly as CommonVO.
 */
package org.zenlavo.fcl.vo;

public class DefaultDataVO extends CommonVO{

	
}
