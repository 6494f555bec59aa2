/*
 * Sorts CommonVO objects by the fields named in a map whose values are "asc" or "desc", checking
 * keys in the HashMap's iteration order until one field differs.
 */
package org.zenlavo.fcl.vo;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.zenlavo.fcl.util.NumberUtil;

public class VOListComparator implements Comparator {
	private HashMap sortmap;
	
	public VOListComparator(HashMap sortmap){
		this.sortmap=sortmap;
	}
	public int compare(Object o1, Object o2) {
		CommonVO c1=(CommonVO)o1;
		CommonVO c2=(CommonVO)o2;
		Set sortSet=sortmap.keySet();
		Iterator iter=sortSet.iterator();
		int compareVlaue=0;
		while (iter.hasNext()) {
			String sortKey=(String) iter.next();
			String sortValue=(String)sortmap.get(sortKey);
			String cvalue1=c1.getData(sortKey);
			String cvalue2=c2.getData(sortKey);
			double value=0;
			// When both values pass NumberUtil.isDigital they compare as doubles, so "10" against
			// "9" gives 1, where string order would put "10" first.
			if (NumberUtil.isDigital(cvalue1)&&NumberUtil.isDigital(cvalue2)) {
				value=Double.parseDouble(cvalue1)-Double.parseDouble(cvalue2);
			}else {
				value=cvalue1.compareTo(cvalue2);
			}
			// A tie, or a sort value other than "asc" or "desc", moves on to the next key; ties on
			// every key return 0.
			if (value==0) {
				continue;
			}else if (value>0&&sortValue.equals("asc")) {
				compareVlaue=1;
				break;
			}else if (value>0&&sortValue.equals("desc")) {
				compareVlaue=-1;
				break;
			}else if (value<0&&sortValue.equals("asc")) {
				compareVlaue=-1;
				break;
			}else if (value<0&&sortValue.equals("desc")) {
				compareVlaue=1;
				break;
			}
		}
		return compareVlaue;
	}

}
