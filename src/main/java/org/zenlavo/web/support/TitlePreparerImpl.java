/*
 * Writes a title row and a subtitle row into an Excel sheet through POI's HSSF API, placing them
 * after any rows already on the sheet. Each row is one centered cell merged across as many columns
 * as there are header names.
 */
package org.zenlavo.web.support;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.zenlavo.fcl.tool.TitlePreparer;
import org.zenlavo.fcl.vo.VOList;

/**
 * Excel导出的标题：在列标题行之上写入标题行和副标题行（非空时），跨全部导出列合并居中。
 */
public class TitlePreparerImpl implements TitlePreparer {
	private String title;
	private String subTitle;

	public TitlePreparerImpl(String title, String subTitle) {
		this.title = title;
		this.subTitle = subTitle;
	}

	public void prepareTitle(HSSFWorkbook workbook, HSSFSheet sheet, VOList data, String[] headerColNames) {
		// Starts after the last existing row, or at 0 on an empty sheet; a sheet with rows 0 to 2
		// gets its title at row 3 and its subtitle at row 4.
		int rowIndex = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
		// Only the empty string skips a row; a null title is not treated as empty.
		if (!"".equals(title)) {
			HSSFFont font = workbook.createFont();
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			font.setFontHeightInPoints((short) 14);
			// The post-increment moves the subtitle down one row only when a title was written.
			writeRow(workbook, sheet, rowIndex++, title, font, headerColNames.length);
		}
		if (!"".equals(subTitle)) {
			// The subtitle uses a new default font, so it is neither bold nor enlarged.
			writeRow(workbook, sheet, rowIndex, subTitle, workbook.createFont(), headerColNames.length);
		}
	}

	private void writeRow(HSSFWorkbook workbook, HSSFSheet sheet, int rowIndex, String text, HSSFFont font, int cols) {
		HSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setFont(font);

		HSSFRow row = sheet.createRow(rowIndex);
		HSSFCell cell = row.createCell((short) 0);
		cell.setCellStyle(style);
		cell.setCellValue(new HSSFRichTextString(text));
		// With fewer than two columns there is nothing to merge; 5 header names merge columns 0 to
		// 4.
		if (cols > 1) {
			sheet.addMergedRegion(new Region(rowIndex, (short) 0, rowIndex, (short) (cols - 1)));
		}
	}
}
