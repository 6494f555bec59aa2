/*
 * Callback contract that receives the workbook, sheet, whole VOList and footer column names, and
 * returns nothing.
 */
package org.zenlavo.fcl.tool;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.zenlavo.fcl.vo.VOList;

public interface FooterPreparer {
	public void prepareFooter(HSSFWorkbook workbook, HSSFSheet sheet, VOList data, String[] footerColNames);
}
