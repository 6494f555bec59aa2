/*
 * Writes VOList rows into an HSSF workbook, one list per sheet, and can then stream the whole
 * workbook out. For each sheet the order is: optional title from the TitlePreparer, optional bold
 * header row, then data rows. Column labels and numeric typing come from the first row's metadata
 * through columnLabels. The workBook field persists across calls, so a template or an earlier
 * export is appended to rather than replaced. Row count and heap use are checked while rows are
 * written, and both raise DataTooLargeException.
 */
package org.zenlavo.fcl.tool;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

/**
 * 将VOList导出为Excel(POI HSSF)：每个VOList一个工作表，依次为标题(TitlePreparer)、列标题行、数据行。
 * 列标题和类型取自首行CommonVO的元数据(addMetaData(field,label,type))，类型为数值的列写成数字单元格。
 * 设置了模板工作簿(setWorkBook)时，数据接在模板第一个工作表已有内容之后。
 */
public class ExcelExporter {

    /** 每写入多少行检查一次内存 */
    private static final int CHECK_ROWS = 1000;

    /** HSSF(.xls)工作表的最大行数 */
    private static final int MAX_ROWS = 65536;

    /**
     * Target workbook. It is null until init() or setWorkBook() is called, and the stream variant
     * creates it lazily. A second export reuses it and finds its sheets by index already present.
     */
    protected HSSFWorkbook workBook = null;

    /**
     * Optional hook called before each sheet's header row, with the column labels. Any rows it
     * writes push the header and data further down.
     */
    protected TitlePreparer titlePreparer = null;

    /** true时不输出列标题行 */
    protected boolean skipTitle = false;

    /** true时导出后释放数据列表 */
    protected boolean onlyForExport = false;

    public ExcelExporter() {
    }

    /** 新建一个空工作簿 */
    public void init() {
        // Replaces any workbook set earlier, including a template.
        workBook = new HSSFWorkbook();
    }

    public void setWorkBook(HSSFWorkbook workBook) {
        this.workBook = workBook;
    }

    public HSSFWorkbook getWorkBook() {
        return workBook;
    }

    public void setTitlePreparer(TitlePreparer titlePreparer) {
        this.titlePreparer = titlePreparer;
    }

    public void setSkipTitle(boolean skipTitle) {
        this.skipTitle = skipTitle;
    }

    public void setOnlyForExport(boolean onlyForExport) {
        this.onlyForExport = onlyForExport;
    }

    /** 导出一个数据列表到输出流(.xls) */
    public void exportExcel(VOList data, OutputStream out, String[] fields) throws IOException {
        List fieldArrays = new ArrayList();
        fieldArrays.add(fields);
        // Wraps the single list into the multi-sheet call with one fixed sheet name. That name is
        // used only if the workbook has no first sheet yet.
        exportExcel(new VOList[] {data}, out, new String[] {"\u6570\u636e"}, fieldArrays);
    }

    /** 导出多个数据列表(各占一个工作表)到输出流(.xls)，fieldArrays中依次为各表的String[]字段 */
    public void exportExcel(VOList[] data, OutputStream out, String[] sheetNames, List fieldArrays) throws IOException {
        // A blank workbook is created only when none was set, so a template given to setWorkBook
        // keeps its sheets and content.
        if (workBook == null) {
            init();
        }
        exportExcel(workBook, data, sheetNames, fieldArrays);
        // Writes the whole workbook, including template sheets and content from earlier calls.
        workBook.write(out);
    }

    /** 将数据填入工作簿(不输出)：第i个列表写入第i个工作表，工作表不存在时新建 */
    public void exportExcel(HSSFWorkbook wb, VOList[] data, String[] sheetNames, List fieldArrays) {
        // One bold, centred style is shared by all header cells. It stays null when headers are
        // skipped, and is then never used.
        HSSFCellStyle headerStyle = null;
        if (!skipTitle) {
            HSSFFont font = wb.createFont();
            font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            headerStyle = wb.createCellStyle();
            headerStyle.setFont(font);
            headerStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        }

        for (int i = 0; i < data.length; i++) {
            HSSFSheet sheet;
            // Sheet i of an existing workbook is reused and keeps its name; sheetNames[i] applies
            // only to newly created sheets. Both sheetNames and fieldArrays need at least
            // data.length entries.
            if (i < wb.getNumberOfSheets()) {
                sheet = wb.getSheetAt(i);
            } else {
                sheet = wb.createSheet();
                wb.setSheetName(i, sheetNames[i], HSSFWorkbook.ENCODING_UTF_16);
            }
            fillSheet(wb, sheet, data[i], (String[]) fieldArrays.get(i), headerStyle);

            // Each list is freed right after its own sheet is written. VOList.tryFree leaves lists
            // marked as coming from a cache untouched.
            if (onlyForExport) {
                data[i].setTransientList();
                data[i].tryFree();
            }
        }
    }

    protected void fillSheet(HSSFWorkbook wb, HSSFSheet sheet, VOList data, String[] fields, HSSFCellStyle headerStyle) {
        // Filled by columnLabels: true marks a numeric column.
        boolean[] numbers = new boolean[fields.length];
        String[] labels = columnLabels(data, fields, numbers);

        // The title is written before the row index is read, so the header lands below whatever
        // the preparer wrote.
        if (titlePreparer != null) {
            titlePreparer.prepareTitle(wb, sheet, data, labels);
        }
        // An empty sheet starts at row 0; otherwise writing continues after the last used row. For
        // example, a template whose last row is 4 gets its header at row 5.
        int rowIndex = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;

        if (!skipTitle) {
            HSSFRow row = sheet.createRow(rowIndex++);
            for (int j = 0; j < fields.length; j++) {
                HSSFCell cell = row.createCell((short) j);
                cell.setCellStyle(headerStyle);
                cell.setCellValue(new HSSFRichTextString(labels[j]));
            }
        }

        //流式列表(ResultSetVOListWrapper)的count()很大，须按顺序读到get()返回null为止
        int count = data.count();
        for (int r = 0; r < count; r++) {
            CommonVO vo = data.get(r);
            if (vo == null) {
                break;
            }
            // Checked before each data row. Indices 0..65535 are allowed, and title and header
            // rows count too, so the 65537th row on a sheet throws DataTooLargeException.
            if (rowIndex >= MAX_ROWS) {
                throw new DataTooLargeException();
            }
            HSSFRow row = sheet.createRow(rowIndex++);
            for (int j = 0; j < fields.length; j++) {
                String value = vo.getString(fields[j]);
                // An empty value creates no cell, leaving a blank cell rather than an empty text
                // cell.
                if ("".equals(value)) {
                    continue;
                }
                HSSFCell cell = row.createCell((short) j);
                // In a numeric column, text that parses becomes a number cell (e.g. "12.5" becomes
                // 12.5). Text that fails to parse falls through to a text cell.
                if (numbers[j]) {
                    try {
                        cell.setCellValue(Double.parseDouble(value));
                        // Skips the text write below once the number is stored.
                        continue;
                    } catch (NumberFormatException e) {
                        //非数字按文本输出
                    }
                }
                cell.setCellValue(new HSSFRichTextString(value));
            }
            // Memory is checked once every 1000 data rows, after r = 999, 1999 and so on. The
            // check can throw DataTooLargeException.
            if ((r + 1) % CHECK_ROWS == 0) {
                checkOutOfMemory(wb);
            }
        }
    }

    /**
     * 各列的标题（首行元数据中的标题，缺省为字段名），并在 numbers 中标出数值类型的列
     */
    public static String[] columnLabels(VOList data, String[] fields, boolean[] numbers) {
        // Labels and types come only from the first row's metadata, so metadata on later rows is
        // ignored. An empty list leaves first null, which gives field names as labels and no
        // numeric columns. numbers needs at least fields.length slots.
        String[] labels = new String[fields.length];
        CommonVO first = data.get(0);
        for (int j = 0; j < fields.length; j++) {
            String[] meta = first == null ? null : first.getMetaData(fields[j]);
            // A missing, null or empty label falls back to the field name. For example, field
            // "amt" with meta {"", "number"} gets the label "amt" and is numeric.
            labels[j] = (meta == null || meta[0] == null || "".equals(meta[0])) ? fields[j] : meta[0];
            numbers[j] = meta != null && isNumberType(meta[1]);
        }
        return labels;
    }

    protected static boolean isNumberType(String type) {
        // Case-insensitive match against five type names; a null type is not numeric.
        return "number".equalsIgnoreCase(type) || "int".equalsIgnoreCase(type) || "integer".equalsIgnoreCase(type)
                || "float".equalsIgnoreCase(type) || "double".equalsIgnoreCase(type);
    }

    /**
     * 可用内存不足最大内存的十分之一时先回收一次，仍不足则抛出DataTooLargeException。
     */
    public static void checkOutOfMemory(HSSFWorkbook wb) {
        // A garbage collection is requested only when memory is low. The second check after gc
        // decides whether to give up.
        if (isMemoryLow()) {
            System.gc();
            if (isMemoryLow()) {
                throw new DataTooLargeException();
            }
        }
    }

    private static boolean isMemoryLow() {
        Runtime rt = Runtime.getRuntime();
        // Adds unallocated heap to free space in the allocated part. With max 1000 MB, total 950
        // MB and free 30 MB, available is 80 MB. That is below the 100 MB threshold, so memory
        // counts as low.
        long available = rt.maxMemory() - rt.totalMemory() + rt.freeMemory();
        return available < rt.maxMemory() / 10;
    }
}
