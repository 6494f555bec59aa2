/*
 * Contract for a spreadsheet cell whose type and value can be read, and set through setters that
 * take no arguments.
 */
package org.zenlavo.fcl.tool.exceloperator;

public interface IExcelCell {
	/**
	 * 获得Excel文件中单元格的类型
	 */
	public String getCellType();
	/**
	 * 设置Excel文件中单元格的类型
	 */
	public void setCellType();
	/**
	 * 获得Excel文件中单元格的值
	 */
	public Object getCellValue();
	/**
	 * 设置Excel文件中单元格的值
	 */
	public void setCellValue();
}
