/*
 * Contract for an Excel workbook built on Apache POI's HSSF classes. It gets and sets the file
 * name, builds the workbook from a VOList, and gets, deletes, inserts and counts its sheets by
 * index. Sheet insertion also takes a VOList as its data.
 */
package org.zenlavo.fcl.tool.exceloperator;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.zenlavo.fcl.vo.VOList;

public interface IExcelWorkBook {
	/**
	 * 设置Excel文件的文件名
	 */
	public void setWorkBookName();
	/**
	 * 获得Excel文件的文件名
	 */
	public String getWorkBookName();
	/**
	 * 获得Excel工作簿
	 */
	public HSSFWorkbook getWorkBook();
	/**
	 * 建立Excel文件的工作簿
	 */
	public void createWorkBook(VOList list);
	/**
	 * 获得Excel工作簿中的表单
	 */
	public HSSFSheet getWorkBookSheet(int sheetIndex);
	/**
	 * 删除Excel工作簿中的表单
	 */
	public void deleteWorkBookSheet(int sheetIndex);
	/**
	 * Excel工作簿中相应位置添加表单
	 */
	public void addWorkBookSheet(int sheetIndex, VOList voList);
	/**
	 * Excel工作簿中包含的表单的个数
	 */
	public int getSheetCount();
}
