/*
 * Callback contract that receives the workbook, sheet, whole VOList and header column names, and
 * returns nothing.
 */
package org.zenlavo.fcl.tool;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.zenlavo.fcl.vo.VOList;

public interface TitlePreparer {
	public void prepareTitle(HSSFWorkbook workbook, HSSFSheet sheet, VOList data, String[] headerColNames);
}
