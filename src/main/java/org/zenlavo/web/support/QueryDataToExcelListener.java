/*
 * Turns query results or an HTML table into a spreadsheet download when the request carries a
 * non-empty toexcel parameter. initPage picks one of three paths: wrap a posted or stored HTML
 * table in spreadsheet-flavoured HTML; run a datasource/sqlid query; or export VOLists found under
 * page attributes. The VOList path can write several lists as sheets of one workbook, one list as
 * a single stream, or, with fetchsize, one page at a time. In that paged case each page is saved
 * as its own .xls file and the browser is redirected to a generated download page. handleFields
 * turns the fields parameter into column names and metadata, and getExcelExporter builds the
 * exporter from a template or from title and subtitle.
 */
package org.zenlavo.web.support;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletOutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.tool.DataTooLargeException;
import org.zenlavo.fcl.tool.ExcelExporter;
import org.zenlavo.fcl.tool.ExcelUtil;
import org.zenlavo.fcl.tool.TitlePreparer;
import org.zenlavo.fcl.util.CMBRUtil;
import org.zenlavo.fcl.util.FileUtil;
import org.zenlavo.fcl.util.XMLExcelBuilder;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.DataVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.DeployModuleUtil;
import org.zenlavo.web.util.PageEventListenerSupport;
import org.zenlavo.web.util.RequestUtil;

/**
 * In the paged export, initPage calls doPageToExcel and then reads the list back with
 * pageContext.findAttribute(data) and the page total from formBean's pageCount, so subclasses must
 * leave both there.
 */
public abstract class QueryDataToExcelListener extends PageEventListenerSupport {
	protected abstract void doPageToExcel() throws Exception;
	/**
	 * An empty string from formBean.getString is treated as an absent parameter throughout, so the
	 * export only runs when toexcel has a value.
	 */
	public void initPage() throws Exception {
		String toExcel = formBean.getString("toexcel");
		
		if(!"".equals(toExcel)) { 
			//省略页面Body
			RequestUtil.setSkipBody(request);
			
			String isFromTable = formBean.getString("fromtable");
			// Discards page output already buffered so the export is the only content of the
			// response.
			out.clear();
			if(!"".equals(isFromTable)) {
				String data = formBean.getString("data");
				// The data parameter names another parameter that holds the table HTML; if that is
				// empty, the same name is looked up as an attribute from page scope outward.
				String htmlTableSrc = formBean.getString(data);
				
				if("".equals(htmlTableSrc)) {
					htmlTableSrc = (String)pageContext.findAttribute(data);
				}
				// findAttribute can return null, hence the second check; when nothing is found the
				// response is left empty.
				if(!"".equals(htmlTableSrc) && htmlTableSrc !=null) {
					setExcelMineType();
					// Newlines are removed before anchor stripping, and the result is placed
					// between the header and footer below.
					StringBuffer buf = new StringBuffer(htmlTableSrc.replaceAll("\n", ""));
					trimNonExcelTags(buf);
					//增加最基本的excel的头和尾					
					
					StringBuffer preContext =  getNormalExcelHeader();
					preContext.append(buf);					
					preContext.append(getNormalExcelFooter());					
					
					
					// Written through the page writer as text, unlike the other paths, which use
					// the binary output stream.
					out.write(preContext.toString());					
				}
				
			
			} else {
				// Every branch of this else writes to this stream, which is closed once at the
				// end.
				ServletOutputStream stream = pageWrapper.response.getOutputStream();
				// Built before branching, so a bad template fails the request here even on paths
				// that end up using XMLExcelBuilder.
				ExcelExporter exporter = getExcelExporter();
				
				// The query path needs both datasource and sqlid; otherwise the data comes from
				// attributes.
				if(!"".equals(formBean.getString("datasource")) && !"".equals(formBean.getString("sqlid"))) {
					SystemConfig.setUserLogin(login);
                    String dataSource = formBean.getString("datasource");
                    String sqlId = formBean.getString("sqlid");
                    ResultSetExportExcelUtil util = new ResultSetExportExcelUtil(dataSource,sqlId);
                    VOList voList = null;
                    try {
                        voList = util.getVOList(formBean);
                        // An empty sheet name means handleFields applies no sheet-prefix filter.
                        String[] fields = handleFields("",voList);
    					// A binary format or a template selects the POI-based exporter; otherwise
    					// XMLExcelBuilder writes XML spreadsheet markup.
    					if("binary".equals(formBean.getString("excelformat")) || !"".equals(formBean.getString("excel_template"))) {
    					    setExcelMineType();
    						exporter.setOnlyForExport(false);
    						exporter.exportExcel(voList,stream,fields);
    					} else {
    					    setExcelMineType();
    						XMLExcelBuilder builder = new XMLExcelBuilder(stream);
    						builder.setTile(formBean.getString("title"));
    						builder.setSubTitle(formBean.getString("subtitle"));
    						
    						// Builder failures are only printed, so the stream is still flushed
    						// and may hold a partial document.
    						try {										
    							builder.build(voList,fields, false);
    						} catch (Throwable e) {
    							e.printStackTrace();
    						}			
    					}
    					
    					stream.flush();
    
                    } catch(DataTooLargeException dtE) {
                        stream.println(getDataTooLargetTip());
                    } finally {
                        // Runs on success and failure, so the list and the query utility are
                        // released either way.
                        if(voList!=null) voList.tryFree();
                        util.close();
                    }
                    
				} else {
					boolean onlyForExport = false;
					
					String data = formBean.getString("data");
					// Sheet names and data keys pair by position, and realLen is the shorter
					// count: sheets "a,b,c" with data "x,y" gives realLen 2. An absent
					// excel_sheets splits to one empty element, giving realLen 1 and the
					// single-list path.
					String[] sheets = formBean.getString("excel_sheets").split(",");
					String[] dataKeys = data.split(",");
					
					int len = sheets.length;
					int keyLen = dataKeys.length;
		
					int realLen = len < keyLen?len:keyLen;
		
					VOList[] lsts = null;
					String[] realSheets = null;
					
					if(realLen>1) {
						VOList lst = null;
					
						lsts = new VOList[realLen];
						realSheets = new String[realLen];
						
						for(int i=0;i<realLen;i++) {
							lst = (VOList)pageContext.findAttribute(dataKeys[i]);
							if(lst != null) {
								handleFields(sheets[i],lst);							
							} else {
								// A missing attribute becomes an empty list, so its sheet is still
								// written, just without rows.
								lst = new VOList();
							}
							lsts[i] = lst;
							realSheets[i] = sheets[i];
						}
					}
					if(realLen>1) {
						
						setExcelMineType();
						
						List retFields = new ArrayList();
						// One field array per sheet, in the same order as realSheets; with a sheet
						// name, only fields written as sheetname.field are kept.
						for(int i=0;i<realLen;i++)  retFields.add(handleFields(realSheets[i],lsts[i]));
					
						if(lsts.length>0) {
							try {
								exporter.exportExcel(lsts,stream,realSheets,retFields);
							}catch(DataTooLargeException dtE) {
								stream.println(getDataTooLargetTip());
							}
						}
					} else {
						// Single-list path. onlyForExport is true only when the list sits in
						// request scope, not in page or session scope.
						VOList lst = (VOList)pageContext.findAttribute(data);
						onlyForExport = request.getAttribute(data) != null;
						
						String fetchSize = formBean.getString("fetchsize");
						//If flag transient in VOList  is true (setTransientList()) 
						//then it need clear data attribute  in request And Session!
						
						if(lst==null && "".equals(fetchSize)) {
						    // setNormalMineType only sets the charset, so the fixed message goes
						    // out with whatever content type the response already has.
						    setNormalMineType();
						    stream.println("\u8bf7\u63d0\u4f9b\u6570\u636edata\u5c5e\u6027\uff01");
						    
						} else {
						    // Clears the list from request and session before exporting, so it is
						    // not kept after this request.
						    removeData(data);
						    try {
								if(!"".equals(fetchSize)) {
									ArrayList tempFiles = new ArrayList();
									ArrayList titles = new ArrayList(); 
									String fileName = "exportdata";
									
									// Wipes and recreates this session's export folder, so files
									// from an earlier export in the same session are removed.
									String tempPath = getExportTempFilePath();
									// The UUID names both the subfolder holding the page files and
									// the download page itself.
									String exportNo = CMBRUtil.getUUID();
									
									String title = formBean.getString("title");
									
									if("".equals(title)) title = "\u5bfc\u51fa\u6570\u636e";
									
									exporter.init();
									
									// A non-numeric fetchsize throws NumberFormatException, which
									// the DataTooLargeException handler does not catch.
									int nFetchSize = Integer.valueOf(fetchSize).intValue();
		
									// pageCount is removed so the value read after the first query
									// is the one doPageToExcel sets for this query.
									formBean.remove("pageCount");
									
									formBean.setString("pageSize",fetchSize);
									formBean.setInteger("pageIndex",1);
		
									doPageToExcel();
									
									// The list found before paging is released, because from here
									// on data is fetched one page at a time.
									if(lst!=null) {
										lst.setTransientList();
										
										lst.tryFree();
										lst =null;
									}
									
									lst = (VOList)pageContext.findAttribute(data);
									lst.setTransientList();
									
									removeData(data);
									
									if(lst!=null ) {	
										String[] fields = handleFields("",lst);
										List vFields = new ArrayList();
										vFields.add(fields);
										
										// Page 1 is written into the workbook of the exporter
										// initialised above, as a single sheet with a fixed name.
										exporter.exportExcel(exporter.getWorkBook(),new VOList[]{lst},new String[]{"\u6570\u636e"},vFields);
										lst.tryFree();
									
										// With fetchsize 500, page 1 is saved as
										// exportdata_1_500.xls, and its title gets the range 1 to
										// 500.
										tempFiles.add(saveWorkBook(tempPath,exportNo,fileName,exporter.getWorkBook(),1,nFetchSize));
										titles.add(new StringBuffer(String.valueOf(title)).append("[1\u884c\u5230").append(fetchSize).append("\u884c]").toString());
									
										// A missing pageCount defaults to 0, so only the first
										// page is exported.
										int pageCount = formBean.getInteger("pageCount",0);
 										for(int i=2;i<=pageCount;i++) {
											formBean.remove("pageIndex");
											formBean.setInteger("pageIndex", i);
										
											doPageToExcel();
											
											lst = null;
											lst = (VOList)pageContext.findAttribute(data);
											lst.setTransientList();
											
											removeData(data);
																					
											if(lst!=null) {		
												fields = handleFields("",lst);
												vFields.clear();
												vFields.add(fields);
												
												// Each later page gets a fresh exporter and
												// workbook, so every file holds exactly one page.
												exporter  = getExcelExporter();
												exporter.init();
												exporter.exportExcel(exporter.getWorkBook(),new VOList[]{lst},new String[]{"\u6570\u636e"},vFields);
												lst.tryFree();
													
												tempFiles.add(saveWorkBook(tempPath,exportNo,fileName,exporter.getWorkBook(),i,nFetchSize));
												// For i = 3 and nFetchSize 500 the label reads 1001
												// to 1500; the upper bound is i*nFetchSize even when
												// the last page holds fewer rows.
												titles.add(new StringBuffer(String.valueOf(title)).append("[").append((i-1)*nFetchSize+1).append("\u884c\u5230").append(i*nFetchSize).append("\u884c]").toString());
											} else {
												break;
											}
										}
									}							
								
									lst = null;
									ExcelExporter.checkOutOfMemory(exporter.getWorkBook());	//先释放一次		
																	
									// The links are collected in the same order as the pages, and
									// the page is saved as exportNo.htm in the session folder.
									String content = genDownloadExportHtml(tempFiles,titles);
									saveDownLoadHtml(tempPath,new StringBuffer(String.valueOf(exportNo)).append(".htm").toString(),content);
									
									// Built from the same session id and exportNo as the page
									// saved above, so the redirect points at that file.
									String uri = new StringBuffer(String.valueOf(request.getContextPath())).append("/uploads/").append(session.getId())
																		.append("/excelexports/").append(exportNo).append(".htm").toString();

                                    pageWrapper.response.sendRedirect(uri);
								} else {
								    // Non-paged single list: the content type is set before the
								    // format is chosen, so both branches send a spreadsheet
								    // attachment.
								    String[] fields = handleFields("",lst);
								    setExcelMineType();
									if("binary".equals(formBean.getString("excelformat")) || !"".equals(formBean.getString("excel_template"))) {
										exporter.setOnlyForExport(onlyForExport);
										exporter.exportExcel(lst,stream,fields);
									} else {
										// XMLExcelBuilder is used only when at least one field was
										// resolved; otherwise a fixed message is printed instead.
										if(fields.length>0) {
											XMLExcelBuilder builder = new XMLExcelBuilder(stream);
											builder.setTile(formBean.getString("title"));			
											builder.setSubTitle(formBean.getString("subtitle"));			
											builder.build(lst,fields, false);							
										} else {
										    stream.println("\u8bf7\u63d0\u4f9b\u8981\u5bfc\u51fa\u7684\u5b57\u6bb5\u5217\u8868\uff01");
								            
										}
									}
		
									stream.flush();
								}
						    } catch(DataTooLargeException dtE) {
						        // Only the charset changes here; any spreadsheet content type set
						        // earlier stays on the response.
						        setNormalMineType();
						        stream.println(getDataTooLargetTip());
		
						    }
						}
					}
				}
				
  							
				stream.close();
			}
		}
	}
	/**
	 * Shared by the table export and the download page, both of which end with body and html
	 * closing tags.
	 */
	private String getNormalExcelFooter() {
		return "</body></html>";
	}
	/**
	 * Spreadsheet-flavoured HTML with office namespaces and a single named worksheet; its GBK meta
	 * charset matches setExcelMineType.
	 */
	private StringBuffer getNormalExcelHeader() {
		StringBuffer preContext = new StringBuffer();			
		preContext.append("<html xmlns:o=\"urn:schemas-microsoft-com:office:office\"");
		preContext.append(" xmlns:x=\"urn:schemas-microsoft-com:office:excel\"");
		preContext.append(" xmlns=\"http://www.w3.org/TR/REC-html40\">");
		preContext.append("<head>");
		preContext.append("<meta http-equiv=Content-Type content=\"text/html; charset=GBK\">");
		preContext.append("<meta name=ProgId content=Excel.Sheet>");
		preContext.append("<meta name=Generator content=\"Microsoft Excel 10\">");
		preContext.append("<style>");
		preContext.append("</style>");
		preContext.append("<!--[if gte mso 9]><xml >");
		preContext.append("<x:ExcelWorkbook>");
		preContext.append("<x:ExcelWorksheets>");
		preContext.append("<x:ExcelWorksheet>");							
		preContext.append("<x:Name>\u6570\u636e(0)</x:Name>");
		preContext.append("<x:WorksheetOptions>");
		preContext.append("<x:Print>");
		preContext.append("<x:ValidPrinterInfo/>");
		preContext.append("</x:Print>");
		preContext.append("</x:WorksheetOptions>");
		preContext.append("</x:ExcelWorksheet>");
		preContext.append("</x:ExcelWorksheets>");
		preContext.append("</x:ExcelWorkbook>");
		preContext.append("</xml>");
		preContext.append("<![endif]-->");
		preContext.append("</head>");
		preContext.append("<body>");
		return preContext;
	}					
	/**
	 * Matching runs on a lowercased copy so uppercase tags are found too, and every removal is
	 * applied to both buffers at the same indices to keep them aligned. The closing tag is removed
	 * first so the opening tag's indices stay valid; "x<a href='y'>t</a>" becomes "xt".
	 */
	private static void trimNonExcelTags(StringBuffer buf) {
		//去掉<a ...>与</a>标记，保留其中的文字
		StringBuffer buf2 = new StringBuffer(buf.toString().toLowerCase());
		
		int aIndex = buf2.indexOf("<a ");
				
		while(aIndex>0) {
			//没有配对的<a ...>留在原处，从其后继续查找
			int next = aIndex + 1;
			// The opening tag ends at the first '>' after it; without a following "</a>" the tag
			// is left and the search resumes one character later.
			int aMatchIndex = buf2.indexOf(">",aIndex);
			if(aMatchIndex>aIndex) {
				int aEndIndex = buf2.indexOf("</a>",aMatchIndex);
				if(aEndIndex>aMatchIndex) {
					buf2.replace(aEndIndex,aEndIndex+4,"");
					buf2.replace(aIndex,aMatchIndex+1,"");
					
					buf.replace(aEndIndex,aEndIndex+4,"");
					buf.replace(aIndex,aMatchIndex+1,"");
					// After a removal the text shifts left, so the search restarts at the same
					// index.
					next = aIndex;
				} 
			}
			
			aIndex  = buf2.indexOf("<a ", next);
		}		
	}
	
	/**
	 * Runs trimNonExcelTags on a sample with two anchors, one containing a newline inside the tag,
	 * and prints the result.
	 */
	public static void main(String[] args) {
		String temp = "dfafdajfkajfa0099<a href='dddd' \nalt='dddd'>\u6d4b\u8bd5</a>dd" +
			 "ferererqreq34343288098" +
			 "<a onclick=\"javascript:clickme(this);\">" +
			 "\u6d4b\u8bd52</a>"; 
		StringBuffer buf = new StringBuffer(temp);
		trimNonExcelTags(buf);
		System.out.println(buf);
		
	}
    /**
     * The path is the upload path plus the session id and an excelexports folder; the whole folder
     * is deleted and recreated on each call.
     */
    protected String getExportTempFilePath() {
        String path = SystemConfig.getUploadPath();

        path = new StringBuffer(String.valueOf(path)).append(session.getId()).append(File.separator).append("excelexports").append(File.separator).toString(); //Web目录
		
        File f = new File(path);
        FileUtil.delete(f);
        
        f.mkdirs();
        
        return path;
    }	
    /**
     * The file name encodes the page's row range: page 2 with fetchSize 100 gives
     * exportdata_101_200.xls. The file is written under path/exportNo/, and the returned URL
     * mirrors that folder under the context's /uploads/ path.
     */
    protected String saveWorkBook(String path,String exportNo,String fileName,HSSFWorkbook workBook,int pageIndex,int fetchSize) throws Exception {
        String tempFileName = new StringBuffer(String.valueOf(fileName)).append("_").append((pageIndex-1)*fetchSize+1).append("_").append(pageIndex*fetchSize).append(".xls").toString();
        String ph = new StringBuffer(String.valueOf(path)).append(File.separator).append(exportNo).append(File.separator).toString();
        
        File f = new File(ph);
        // mkdir creates only the last level; the parent folder is created by
        // getExportTempFilePath.
        if(!f.exists()) f.mkdir();
        
        f = new File(new StringBuffer(String.valueOf(path)).append(tempFileName).toString());
        if(f.exists()) f.delete();
        
        FileOutputStream ot = new FileOutputStream(new StringBuffer(String.valueOf(ph)).append(tempFileName).toString());
        workBook.write(ot);
        ot.close();
        
        return new StringBuffer(String.valueOf(request.getContextPath())).append("/uploads/").append(session.getId()).append("/excelexports/").append(exportNo).append("/").append(tempFileName).toString();
    }
    protected void saveDownLoadHtml(String path,String fileName,String content) throws Exception {
        File f = new File(path);
        if(!f.exists()) f.mkdir();

        FileOutputStream ot = new FileOutputStream(new StringBuffer(String.valueOf(path)).append(fileName).toString());
        // Bytes are written as GBK to match the charset declared in genDownloadExportHtml.
        ot.write(content.getBytes("GBK"));
        ot.close();
    }
    /**
     * Only request and session scopes are cleared; a page-scope attribute with the same name
     * stays.
     */
    private void removeData(String data) {
        request.removeAttribute(data);
        session.removeAttribute(data);
    }
    protected String getDataTooLargetTip() {
        return "<table><tr><td>\u6570\u636e\u592a\u5927\uff0c\u8bf7\u7f29\u5c0f\u67e5\u8be2\u8303\u56f4\u5206\u6b21\u5bfc\u51fa\u6216\u7b49\u5f85\u7cfb\u7edf\u7a7a\u95f2\u65f6\u5bfc\u51fa\uff01</td></tr></table>";
    }
    /**
     * tempFiles and titles are parallel lists: entry i of each forms one link row, so both must be
     * the same length and in the same order.
     */
    protected String genDownloadExportHtml(ArrayList tempFiles,ArrayList titles) {
		StringBuffer html = new StringBuffer();
		
		html.append("<html><head>");
		html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=GBK\">");
		html.append("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
		html.append("<META HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-cache\">");
		html.append("<META HTTP-EQUIV=\"Expires\" CONTENT=\"0\">");
		html.append("<title>Excel\u5bfc\u51fa\u6570\u636e\u4e0b\u8f7d</title>");
		html.append(new StringBuffer("<link type=\"text/css\" rel=\"stylesheet\" href=\"").append(request.getContextPath()).append(SystemConfig.FrameworkPath).append("/sys-resources/css/globe-base.css\">").toString());
		html.append("</head>");
		html.append("<body id=\"main_content\">");
		
		html.append("<table class=\"main_table\">");
		
		html.append("<tr>");
		html.append("<td class='head'>");
		html.append("\u8bf7\u70b9\u51fb\u4e0b\u8f7d\u4ee5\u4e0b\u5bfc\u51fa\u6587\u4ef6");
		html.append("</td>");
		html.append("</tr>");
			
				int size = tempFiles.size();
				for(int i=0;i<size;i++) {
					html.append("<tr>");
					html.append("<td>");
						String downFile = tempFiles.get(i).toString();
						html.append(new StringBuffer("<a target='_blank' href='").append(downFile).append("'>").toString());
						html.append(escapeHtml(titles.get(i).toString()));
						html.append("</a>");
					html.append("</td>");
					html.append("</tr>");
				}
			
		html.append("</table>");
		html.append(getNormalExcelFooter());
		
		return html.toString();
    }
    //标题来自请求参数，输出到页面前需转义
    private static String escapeHtml(String s) {
        // Ampersands are replaced first so the entities added by later replacements are not
        // escaped again: "<a&b>" becomes "&lt;a&amp;b&gt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
    /**
     * reset clears headers and buffered output, so it must run before anything is written; the
     * attachment name is always "export".
     */
    private void setExcelMineType() {        
        pageWrapper.response.reset();
        pageWrapper.response.setContentType("application/vnd.ms-excel; charset=GBK");
        
        String fileName = "export";
        pageWrapper.response.addHeader("Content-Disposition", new StringBuffer("attachment; filename=").append(fileName).toString());
    }

    private void setNormalMineType() {
        pageWrapper.response.setCharacterEncoding("GBK");
    }
    /**
     * The excel_skipfieldscaption flag turns off field captions, and the template branch replaces
     * the default title handling.
     */
    protected ExcelExporter getExcelExporter() throws Exception {
		String title = formBean.getString("title");
		String subTitle = formBean.getString("subtitle");
		
		String template = formBean.getString("excel_template");
		ExcelExporter exporter = new ExcelExporter();
		
		if(!"".equals(formBean.getString("excel_skipfieldscaption"))) {
		    exporter.setSkipTitle(true);
		}
		try {
			if(!"".equals(template)) {
			    ExcelUtil excel = new ExcelUtil();
			    //模板须在模板目录之内
			    excel.init(DeployModuleUtil.resolveEntry(new StringBuffer(String.valueOf(SystemConfig.getConfigPath())).append("templates").append(File.separator).append("excels").append(File.separator).toString(), template));
			    
				HSSFWorkbook wb = excel.getWorkbook();
				int sheets = wb.getNumberOfSheets();
				
				// Keeps only the template's first sheet; removal runs from the highest index down
				// so the remaining indices stay valid.
				for(int i=sheets-1;i>0;i--) {
				    wb.removeSheetAt(i);
				}
				
				int rows = excel.getRows(0);
				// Every non-null cell of the first sheet is rewritten as a UTF-16 string, with
				// $name$ placeholders replaced by formBean values.
				for(int i=0;i<rows;i++) {
					int cells = excel.getCells(0,i);					
					for(int j=0;j<cells;j++) {	
						HSSFCell cell = excel.getCell(0,i,(short)j);
						if(cell!=null) {
							String value = excel.getCellValue(cell);		
														
							if(value!=null && !"".equals(value)) {
								if(value.indexOf("$")>=0) {
									//data.$xyz$页面变量字段 即将data数据区中字段xyz值替换到此处。
									value = replaceContent(value,formBean);
								}
							}

							cell.setEncoding(HSSFCell.ENCODING_UTF_16);
							cell.setCellValue(value);
						}
					}
				}
				exporter.setWorkBook(excel.getWorkbook());
			} else {
				TitlePreparer titlePreparer = new TitlePreparerImpl(title,subTitle);
				exporter.setTitlePreparer(titlePreparer);
			}
			
		} catch(Exception e) {
			// Printed and then rethrown, so the caller still sees the failure.
			e.printStackTrace();
			throw e;
		}
		return exporter;
	}
	/**
	 * 准备最后要导出的字段名列表
	 */
	protected String[] handleFields(String sheet,VOList lst) {
		if(lst!=null) {
			if(lst.count()!=0) {
				List retFields = new ArrayList();
				CommonVO vo = lst.get(0);
				String fields = formBean.getString("fields");
				if(!"".equals(fields)) {
					// Delimiters are returned as tokens, so a label or name containing "-" or "|"
					// would be split.
					StringTokenizer tokens = new StringTokenizer(fields,"-|",true);
					while(tokens.hasMoreElements()) {
						String field =(String) tokens.nextElement();
						String type = "";
						if(field.equals("|")) {
							if(tokens.hasMoreElements()) {
								field = (String) tokens.nextElement();
							} else {
								break;
							}
						}
					
						int start = field.indexOf("[");
						int end = field.indexOf("]");
						// A type is taken only when some name text comes before "[".
						if(start>0 && end>start) {
							type = field.substring(start+1,end);				
							field = field.substring(0,start);						
						}
						
						String label = "";
						if(tokens.hasMoreElements()) {
							String sep = tokens.nextToken();
							if(sep.equals("-")) {
								if(tokens.hasMoreElements()) {					
									label = (String) tokens.nextElement();
								}
							} 
						}
						if(!"".equals(sheet)) {
							if(field.startsWith(new StringBuffer(String.valueOf(sheet)).append(".").toString())) {					
								field = field.substring(new StringBuffer(String.valueOf(sheet)).append(".").toString().length());
							} else {
								field = "";
							}						
						}
						if(!"".equals(field)) {
							// A type without a label reuses the field name as the label; a label
							// without a type passes null; a field with neither gets an empty
							// label.
							if("".equals(type)||"".equals(label)) {
								if(!"".equals(type)) {
									vo.addMetaData(field,field,type);
								} else {
									vo.addMetaData(field,label,null);
								}
							} else {
								vo.addMetaData(field,label,type);
							}
							
							retFields.add(field);
						}
					}
					
					return (String[])retFields.toArray(new String[retFields.size()]);
				} else {
					return new String[0];
				}
			} else {
				return new String[0];
			}
		} else {
			return new String[0];
		}

	}

	
	/**
	 * Replaces each $name$ in turn until replaceTag returns -1: "A$x$B" with x = 12 becomes
	 * "A12B".
	 */
	private String replaceContent(String in,DataVO vo) throws Exception {	
		if(in==null) return "";
		
		StringBuffer ret = new StringBuffer(in);
		int from = 0;
		while(from>=0)
		{
			from =  replaceTag(ret,vo,from);
		}
		return ret.toString();		
	}
	
	/**
	 * Returns -1 when no complete $...$ pair remains, leaving a lone "$" in place. The returned
	 * index points past the inserted value, so a "$" inside a value is never read as a
	 * placeholder. "A$x$B$y$" with x = 12 becomes "A12B$y$" and returns 3.
	 */
	private int replaceTag(StringBuffer line,DataVO vo,int from) throws Exception {
		//$....$
		try {
			int begin = line.indexOf("$",from);
			if(begin==-1) return -1;
			int end = line.indexOf("$",begin+1);
			if(end==-1) return -1;

			String field = line.substring(begin+1,end);
			
			line.delete(begin,end+1);
			
			String value = vo.getData(field);	
			line.insert(begin,value);
			
			from  = begin + value.length();					
		} catch(Exception e) {
			throw e;
		}
		return from;
	}	
}
