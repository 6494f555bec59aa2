/*
 * Streams a VOList as a SpreadsheetML workbook with a single sheet. build writes the header and
 * styles first, then the optional title and subtitle rows merged across all columns, then one
 * header row of labels, then one row per record. All text passes through escapeXml. Each cell is
 * typed Number or String according to its column flag and its own value. Output goes through a
 * UTF-8 writer on the caller's stream, which is closed only when the caller asks.
 */
package org.zenlavo.fcl.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.zenlavo.fcl.tool.ExcelExporter;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

/**
 * 以Excel XML电子表格(SpreadsheetML)格式逐行输出VOList：标题行、副标题行(非空时)、列标题行、数据行。
 * 列标题和类型取自首行CommonVO的元数据(addMetaData(field,label,type))，数值类型输出为Number单元格。
 */
public class XMLExcelBuilder {
	private OutputStream out;
	/**
	 * An empty string means the row is omitted, and the title and subtitle both start out empty.
	 */
	private String title = "";
	private String subTitle = "";

	public XMLExcelBuilder(OutputStream out) {
		this.out = out;
	}

	/**
	 * This sets the title that build writes as the first, larger merged row.
	 */
	public void setTile(String title) {
		this.title = title;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	/**
	 * 输出数据。
	 * @param closeStream 输出后是否关闭输出流(为false时只flush)
	 */
	public void build(VOList data, String[] fields, boolean closeStream) throws IOException {
		// The encoding matches the XML declaration written below. The writer is not closed unless
		// closeStream is true, so the caller's stream stays usable.
		Writer writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));

		boolean[] numbers = new boolean[fields.length];
		// numbers starts as all false and is handed to ExcelExporter.columnLabels together with
		// the fields. Afterwards numbers[j] alone decides whether column j may produce Number
		// cells.
		String[] labels = ExcelExporter.columnLabels(data, fields, numbers);

		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		writer.write("<?mso-application progid=\"Excel.Sheet\"?>\n");
		writer.write("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
				+ " xmlns:o=\"urn:schemas-microsoft-com:office:office\""
				+ " xmlns:x=\"urn:schemas-microsoft-com:office:excel\""
				+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\""
				+ " xmlns:html=\"http://www.w3.org/TR/REC-html40\">\n");
		writer.write("<Styles>\n");
		writer.write("<Style ss:ID=\"title\"><Alignment ss:Horizontal=\"Center\"/><Font ss:Bold=\"1\" ss:Size=\"14\"/></Style>\n");
		writer.write("<Style ss:ID=\"subtitle\"><Alignment ss:Horizontal=\"Center\"/></Style>\n");
		writer.write("<Style ss:ID=\"header\"><Alignment ss:Horizontal=\"Center\"/><Font ss:Bold=\"1\"/></Style>\n");
		writer.write("</Styles>\n");
		writer.write("<Worksheet ss:Name=\"\u6570\u636e\">\n<Table>\n");

		if (!"".equals(title)) {
			writeTitleRow(writer, title, "title", fields.length);
		}
		if (!"".equals(subTitle)) {
			writeTitleRow(writer, subTitle, "subtitle", fields.length);
		}

		writer.write("<Row>");
		for (int j = 0; j < fields.length; j++) {
			writer.write("<Cell ss:StyleID=\"header\"><Data ss:Type=\"String\">");
			writer.write(escapeXml(labels[j]));
			writer.write("</Data></Cell>");
		}
		writer.write("</Row>\n");

		//流式列表(ResultSetVOListWrapper)的count()很大，须按顺序读到get()返回null为止
		int count = data.count();
		for (int r = 0; r < count; r++) {
			CommonVO vo = data.get(r);
			// A null record ends the output early even if count() promised more rows.
			if (vo == null)
				break;
			writer.write("<Row>");
			for (int j = 0; j < fields.length; j++) {
				String value = vo.getString(fields[j]);
				String type = "String";
				// Examples: "12.5" and "1e3" become Number. "NaN" and "5d" parse but end in a
				// non-digit, so they stay String. "abc" throws and stays String, and "" skips the
				// check.
				if (numbers[j] && !"".equals(value)) {
					try {
						Double.parseDouble(value);
						//NaN、Infinity 及带 f/d 后缀的值Excel不能解析
						if (Character.isDigit(value.charAt(value.length() - 1)))
							type = "Number";
					} catch (NumberFormatException e) {
						//非数字按文本输出
					}
				}
				writer.write(new StringBuffer("<Cell><Data ss:Type=\"").append(type).append("\">").toString());
				writer.write(escapeXml(value));
				writer.write("</Data></Cell>");
			}
			writer.write("</Row>\n");
		}

		writer.write("</Table>\n</Worksheet>\n</Workbook>\n");
		// The writer is flushed before the optional close so its buffered bytes reach out even
		// when the stream is left open.
		writer.flush();
		if (closeStream)
			writer.close();
	}

	private void writeTitleRow(Writer writer, String text, String style, int cols) throws IOException {
		writer.write(new StringBuffer("<Row><Cell ss:StyleID=\"").append(style).append("\"").toString());
		// The title cell spans every column. With 4 fields it gets MergeAcross="3", and with one
		// column the attribute is left out.
		if (cols > 1)
			writer.write(new StringBuffer(" ss:MergeAcross=\"").append(cols - 1).append("\"").toString());
		writer.write("><Data ss:Type=\"String\">");
		writer.write(escapeXml(text));
		writer.write("</Data></Cell></Row>\n");
	}

	/**
	 * Escapes the markup characters and writes '\n' as &#10; so line breaks survive inside a cell.
	 * '\r' is dropped, so "a\r\nb" becomes "a&#10;b". Other characters below 0x20, except tab, are
	 * removed.
	 */
	private static String escapeXml(String s) {
		StringBuffer buf = new StringBuffer(s.length());
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\n': buf.append("&#10;"); break;
				case '\r': break;
				default:
					//XML 1.0不允许的控制字符
					if (c >= 0x20 || c == '\t')
						buf.append(c);
			}
		}
		return buf.toString();
	}
}
