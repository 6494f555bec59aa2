/*
 * Declares a one-method boolean test applied to a CommonVO tree node.
 */
package org.zenlavo.solution.xtree;

import org.zenlavo.fcl.vo.CommonVO;

public interface TreeVOFilter
{
	boolean filter(CommonVO voTreeNode);
}
