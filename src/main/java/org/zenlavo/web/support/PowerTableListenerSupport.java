/*
 * Turns submitted table rows into a VOList and back into JavaScript text that builds rows on the
 * page. initPage always stores the default-row script. Only for a post event does it read the rows
 * from the form bean through the subclass hooks and store their script under "rows".
 */
package org.zenlavo.web.support;

import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.util.PageEventListenerSupport;

public abstract class PowerTableListenerSupport
  extends PageEventListenerSupport {
  protected abstract CommonVO getDefaultValueVO() throws Exception;

  protected abstract CommonVO formBeanToVO(int rowIndex) throws Exception;

  protected abstract String[] getRowHtml(CommonVO vo) throws Exception;

  /**
   * @return VOList
   */
  protected VOList getVOListFromTable() throws Exception {
    String rowCount = formBean.getString("rowCount", "0");
    // A missing rowCount counts as zero rows; a non-numeric value throws NumberFormatException.
    int nRowCount = Integer.valueOf(rowCount).intValue();
    VOList lst = new VOList();
    for (int i = 0; i < nRowCount; i++) {
      String dual = formBean.getString(new StringBuffer("dual").append(i).toString());
      // Only indexes whose "dual" field is non-empty become VOs, so list positions need not match
      // table indexes.
      if (!"".equals(dual)) {
        lst.add(formBeanToVO(i));
      }
    }
    return lst;
  }

  /**
   * @param vo CommonVO
   * @return String
   */
  protected String prepareRow(CommonVO vo) throws Exception {
    StringBuffer buf = new StringBuffer();
    String[] columns = getRowHtml(vo);
    int length = columns.length;
    for (int i = 0; i < length; i++) {
      // Each column becomes a JavaScript assignment such as row[0]='...'; with its value encoded
      // for a single-quoted string.
      buf.append(new StringBuffer(" row[").append(i).append("]='").toString());
      buf.append(StringUtil.JavaScriptEncode(columns[i]));
      buf.append("';\n");
    }
    return buf.toString();
  }

  /**
   * @return String
   */
  protected String getDefaultRow() throws Exception {
    StringBuffer buf = new StringBuffer();
    buf.append("\tvar row = new Array();\n");
    CommonVO vo = getDefaultValueVO();
    buf.append(prepareRow(vo));
    buf.append("\treturn row;\n");
    return buf.toString();
  }

  /**
   * @param lst VOList
   */
  protected void genRowsHtmls(VOList lst) throws Exception {
    int nSize = lst.count();
    if (nSize > 0) {
      StringBuffer rows = new StringBuffer();
      // One array is shared by every row, and each VO's assignments overwrite it before add_row is
      // called; for an empty list "rows" is left unset.
      rows.append(" var row = new Array();\n");
      for (int i = 0; i < nSize; i++) {
        CommonVO vo = lst.get(i);
        rows.append(prepareRow(vo));
        rows.append("add_row(getTableName(),row);\n");
      }
      formBean.setString("rows", rows.toString());
    }
  }

  /**
   * @return String[]
   */
  protected String[] getPostEventNames() {
    return new String[] {"doPost"};
  }

  public void initPage() throws Exception {
    formBean.setString("getDefaultRow", getDefaultRow());
    if (StringUtil.exists(actionName, getPostEventNames())) {
      VOList lst = getVOListFromTable();
      genRowsHtmls(lst);
    }
  }
}
