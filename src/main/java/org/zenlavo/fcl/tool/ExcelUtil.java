/*
 * Reads legacy Excel workbooks through POI's HSSF API from a file, a path, a stream or a byte
 * array, and reports the sheet, row and cell counts of the loaded workbook. It also turns cells
 * into strings and, in fillVOList, copies each row of a sheet into a CommonVO that is added to a
 * VOList. An init overload must run first, because workBook stays null until then and only getCell
 * checks for that.
 */
package org.zenlavo.fcl.tool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

public class ExcelUtil {
    
    /**
     * Set by init together with workBook; the workbook is built from this file system.
     */
    protected POIFSFileSystem fs;
    
    HSSFWorkbook workBook;
    
    public void init(File file) throws IOException {
        init(new FileInputStream(file));
    }
    
    public void init(String fileName) throws IOException {
        init(new FileInputStream(fileName));
    }
    
    public void init(InputStream input) throws IOException {
        // The stream's available() count is taken as its size and compared with 30% of the JVM's
        // free memory. For example, with 100 MB free, a stream reporting more than 30 MB is
        // rejected with an IOException before parsing.
        if(input.available() > (Runtime.getRuntime().freeMemory() * 0.3)) {
            throw new IOException("文件太大，系统内存暂时不够使用，请稍后再试！");
        }
        fs = new POIFSFileSystem(input);
        workBook = new HSSFWorkbook(fs);
    }
    
    public void init(byte[] bytes) throws IOException {
        ByteArrayInputStream byteInput = new ByteArrayInputStream(bytes);
        init(byteInput);
    }
    
    public int getSheets() {
        return workBook.getNumberOfSheets();
    }
    
    public HSSFWorkbook getWorkbook() {
    	return workBook;
    }
    
    public int getRows(int sheetIndex) {
        HSSFSheet sheet = workBook.getSheetAt(sheetIndex);
        if(sheet != null) {
            // getLastRowNum is a zero-based index, so adding one gives a row count: a last index
            // of 9 yields 10. The -1 return tells callers such as fillVOList that there is no
            // sheet.
            return sheet.getLastRowNum() + 1;
        } else {
            return -1;
        }
    }
    
    public int getCells(int sheetIndex, int row) {
        HSSFSheet sheet = workBook.getSheetAt(sheetIndex);
        if(sheet != null) {
            HSSFRow rowData = sheet.getRow(row);
            if(rowData != null) {
                // fillVOList uses this value as an exclusive upper bound on column indexes.
                // Missing cells inside that range come back from getCell as null and are skipped
                // there.
                return rowData.getLastCellNum() + 1;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
    
    /**
     * Returns null when no workbook is loaded or the row does not exist. The sheet itself is not
     * null-checked.
     */
    public HSSFCell getCell(int sheetIndex, int row, short cellIndex) {
        if(workBook == null) {
            return null;
        }
        HSSFSheet sheet = workBook.getSheetAt(sheetIndex);
        HSSFRow rowData = sheet.getRow(row);
        if(rowData != null) {
            return rowData.getCell(cellIndex);
        } else {
            return null;
        }
    }
    
    /**
     * Maps a cell to text. Numbers go through String.valueOf, so 3 becomes "3.0", and booleans
     * become "1" or "0". Blank and error cells become "", formulas give their formula text rather
     * than the result, and any other type uses the string value. This version has no null check
     * and does not catch exceptions.
     */
    private String getCellValue(HSSFSheet sheet, HSSFCell cell) {
        String value = null;
        int type = cell.getCellType();
        switch(type) {
            case HSSFCell.CELL_TYPE_NUMERIC :
                value = String.valueOf(cell.getNumericCellValue());
                break;
            // Every case ends in break, so placing default before the other cases does not change
            // which branch a type takes.
            default :
                value = cell.getStringCellValue();
                break;
            case HSSFCell.CELL_TYPE_BLANK :
                value = "";
                break;
            case HSSFCell.CELL_TYPE_BOOLEAN :
                boolean b = cell.getBooleanCellValue();
                if(b) {
                    value = "1";
                } else {
                    value = "0";
                }
                break;
            case HSSFCell.CELL_TYPE_ERROR :
                value = "";
                break;
            case HSSFCell.CELL_TYPE_FORMULA :
                value = cell.getCellFormula();
                break;
        }
        return value;
    }
    
    /**
     * Uses the same type mapping as the private overload, but returns "" for a null cell and for
     * any exception thrown while reading the value.
     */
    public String getCellValue(HSSFCell cell) {
        if(cell == null) {
            return "";
        }
        String value = null;
        int type = cell.getCellType();
        
        try {
        	switch(type) {
                case HSSFCell.CELL_TYPE_NUMERIC :
                    value = String.valueOf(cell.getNumericCellValue());
                    break;
                default :
                    value = cell.getStringCellValue();
                    break;
                case HSSFCell.CELL_TYPE_BLANK :
                    value = "";
                    break;
                case HSSFCell.CELL_TYPE_BOOLEAN :
                    boolean b = cell.getBooleanCellValue();
                    if(b) {
                        value = "1";
                    } else {
                        value = "0";
                    }
                    break;
                case HSSFCell.CELL_TYPE_ERROR :
                    value = "";
                    break;
                case HSSFCell.CELL_TYPE_FORMULA :
                    value = cell.getCellFormula();
                    break;
            }
        } catch (Exception e) {
        	value = "";
        }
        
        return value;
    }
    
    /**
     * Walks each row from startRow to the last row, building one CommonVO per existing row and
     * adding it to lst in row order.
     */
    public void fillVOList(VOList lst, int sheetIndex, int startRow) {
        int rows = getRows(sheetIndex);
        HSSFCell cell;
        String cellValue;
        int cells;
        if(rows != -1) {
            HSSFSheet sheet = workBook.getSheetAt(sheetIndex);
            // A startRow of 1 skips row 0, for example a header row.
            for(int i = startRow; i < rows; i ++) {
                cells = getCells(sheetIndex, i);
                // Rows that do not exist are skipped, so lst can gain fewer entries than the sheet
                // has rows.
                if(cells != -1) {
                    CommonVO vo = new CommonVO();
                    for(short j = 0; j < cells; j ++) {
                        cell = getCell(sheetIndex, i, j);
                        if(cell != null) {
                            cellValue = getCellValue(sheet, cell);
                            int type = cell.getCellType();
                            // Numeric cells are tagged with the metadata "number", so readers of
                            // the VO can tell them apart from plain text.
                            if (type == HSSFCell.CELL_TYPE_NUMERIC) {
                            	vo.addMetaData(new StringBuffer("cell_").append(j).toString(), "number");
                            }
                            // The key is "cell_" followed by the column index, so column 2 is
                            // stored under "cell_2".
                            vo.setString(new StringBuffer("cell_").append(j).toString(), cellValue);
                        }
                    }
                    lst.add(vo);
                }
            }
        }
    }
}
