/*
 * Callback contract that receives the workbook, sheet, column index and one header cell, with no
 * row index.
 */
package org.zenlavo.fcl.tool;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public interface HeaderFormater {
	public void formatHeader(HSSFWorkbook workbook, HSSFSheet sheet, int colIndex, HSSFCell cell);
}
