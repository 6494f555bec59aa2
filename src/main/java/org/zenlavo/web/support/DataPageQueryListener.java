/*
 * Turns a paging request into a page index, runs the subclass's query for that page, and writes
 * the page count and row count back to the form. When the form has no page size, the custom-size
 * select is used, then the value kept in the session; a size that is found is stored in the
 * session for later requests. If the query reports fewer pages than the requested index, it is run
 * again for the last page.
 */
package org.zenlavo.web.support;

import org.zenlavo.dao.PageInfo;
import org.zenlavo.fcl.util.StringUtil;

public abstract class DataPageQueryListener
    extends QueryDataToExcelListener {
  /**
   * 用户自定义页记录数在Session中使用的key。
   */
  public static final  String CMBR_CUSTOM_PAGESIZE_SESSION_KEY =
      "cmbr.custom.pagesize";

  /**
   * 用户自定义页记录数的下拉菜单名称
   */
  public static final String CUSTPAGE_SIZE_SELECTNAME = "custpageSize";
  
  
  private static final String PARAM_PAGEINDEX = "pageIndex";
  private static final String PARAM_PAGECOUNT = "pageCount";
  private static final String PARAM_PAGECODE = "pageCode";
  private static final String ATTR_ROWCOUNT = "rowCount";
  private static final String PAGECODE_FIRST  = "first";
  private static final String PAGECODE_NEXT  = "next";
  private static final String PAGECODE_PRIOR  = "prior";
  private static final String PAGECODE_LAST  = "last";


  public String doPage() throws Exception {
    int pageIndex = formBean.getInteger(PARAM_PAGEINDEX, -1);
    // The custom size is used only when the form sends an empty pageSize; an empty select value
    // falls back to the session value.
    if("".equals(formBean.getString("pageSize"))){
      String custpageSize=formBean.getString(CUSTPAGE_SIZE_SELECTNAME);
      if("".equals(custpageSize)){
        custpageSize=(String)session.getAttribute(CMBR_CUSTOM_PAGESIZE_SESSION_KEY);
      }
      if(custpageSize!=null&&!"".equals(custpageSize)){
        formBean.setString("pageSize",custpageSize);
        
        session.setAttribute(CMBR_CUSTOM_PAGESIZE_SESSION_KEY,custpageSize);
      }
    }
    int pageCount = formBean.getInteger(PARAM_PAGECOUNT, 1);
    // The stored pageCount is the one from the previous query. For example, pageIndex 3 with
    // pageCount 5 and pageCode "next" gives 4.
    pageIndex = calPageIndex(pageIndex,pageCount,
                             formBean.getString(PARAM_PAGECODE));
    formBean.setInteger(PARAM_PAGEINDEX, pageIndex);
    PageInfo pageInfo = executePage(pageIndex);
    if (pageInfo != null) {
      // The data may have shrunk since pageCount was sent. For example, a request for page 5 when
      // only 3 pages exist runs the query again for page 3.
      if(pageIndex >pageInfo.pageCount){
        pageIndex =pageInfo.pageCount;
        formBean.setInteger(PARAM_PAGEINDEX, pageIndex);
        pageInfo = executePage(pageIndex);
      }
      formBean.setInteger(PARAM_PAGECOUNT, pageInfo.pageCount);
      formBean.setInteger(ATTR_ROWCOUNT, pageInfo.rowCount);
      return "success";
    }
    return "fail";
  }
  
  
 protected abstract PageInfo executePage(int pageIndex)throws Exception;
 
 /**
  * "first" and "last" jump to the ends. "next" stops at pageCount and "prior" stops at 1. Any
  * other code clamps the given index into 1..pageCount.
  */
 private int calPageIndex(int pageIndex, int pageCount,String pageCode){
  if(StringUtil.equalsIgnoreCase(pageCode,PAGECODE_FIRST)){
    return 1;
  }else if(StringUtil.equalsIgnoreCase(pageCode,PAGECODE_NEXT)){
    if(pageIndex+1>pageCount) return pageCount;
    else return pageIndex+1;
  }else if(StringUtil.equalsIgnoreCase(pageCode,PAGECODE_PRIOR)){
    if(pageIndex-1<1) return 1;
    else return pageIndex-1;
  }else if(StringUtil.equalsIgnoreCase(pageCode,PAGECODE_LAST)){
    return pageCount;
  }else {
    if(pageIndex<1) return 1;
    if(pageIndex>pageCount) return pageCount;
    return pageIndex;
  }
 }
 

  protected void doPageToExcel() throws Exception{
    // Runs the normal paging flow and ignores its "success"/"fail" result.
    doPage();
    
  }
}
