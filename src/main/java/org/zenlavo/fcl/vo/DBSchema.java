/*
 * Plain holder for column names, matching type codes and a column count, kept as public fields.
 */
package org.zenlavo.fcl.vo;

public class DBSchema {
    public String[] cols = null;
    public int[] colTypes = null;
    public int Columns = 0;
	   
}
