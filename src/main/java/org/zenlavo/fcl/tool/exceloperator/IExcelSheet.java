package org.zenlavo.fcl.tool.exceloperator;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

public interface IExcelSheet {
	/**
	 * 设置Excel文件中的表单名
	 */
	public void setSheetName(String sheetName);
	/**
	 * 获得Excel文件中的表单名
	 */
	public String getSheetName();
	/**
	 * 创建Excel文件中的表单
	 * 
	 */	
	public HSSFSheet crateSheet(VOList list);
	/**
	 * 获得表单中的行数
	 */
	public int getSheetRowCount();
	/**
	 * 获得表单中的列数
	 */
	public int getSheetColumnCount();
	/**
	 * 为表单添加一行，行对象中的字段名和行单元格是一一对应（内容不能由用户修改）
	 */
	public void addRowData(int rowIndex ,CommonVO rowData);
	/**
	 * 删除表单中的一行，行对象中的字段名和行单元格是一一对应（内容不能由用户修改）
	 */
	public CommonVO deleteRowData(int rowIndex);
	/**
	 * 为表单添加一列，列对象中的字段名和列单元格是一一对应（内容不能由用户修改）
	 */
	public void addColumnData(int columnIndex, CommonVO columnData);
	/**
	 * 删除表单中的一列，列对象中的字段名和列单元格是一一对应（内容不能由用户修改）
	 */
	public CommonVO deleteColumnData(int columnIndex);
	/**
	 * 设置表单中相应单元格的值
	 * 
	 * @param rowIndex 行标
	 * @param columnIndex 列标
	 * @param cellData 单元格数据
	 */
	public void setSheetCellValue(int rowIndex, int columnIndex, String cellData);
	/**
	 * 返回表单中相应单元格的值
	 * 
	 * @param rowIndex 行标
	 * @param columnIndex 列标
	 * @return 相应单元格的值
	 */
	public String getSheetCellValue(int rowIndex, int columnIndex);	
}
