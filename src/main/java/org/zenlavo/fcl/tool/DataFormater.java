/*
 * Callback contract that receives the POI workbook, sheet, column index, row index and one HSSF
 * cell on each call.
 */
package org.zenlavo.fcl.tool;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public interface DataFormater {
	public void formatData(HSSFWorkbook workbook, HSSFSheet sheet, int colIndex, int rowIndex, HSSFCell cell);
}
