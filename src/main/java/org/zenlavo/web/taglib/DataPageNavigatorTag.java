/*
 * Renders a paging bar as HTML when the tag closes: hidden inputs holding the page count, row
 * count and current page, JavaScript helpers that resubmit the named form, first/prior/next/last
 * links, a go-to-page box and, optionally, a page-size select. doEndTag reads the FormBean from
 * the request and writes the markup that getPageHtmlStr builds. isUrl decides whether the
 * postfunction template is used as an href or as an onclick script. handleParams fills custom
 * $name$ placeholders in that template from the FormBean, while $pageindex$ and $pagecode$ stay in
 * place so each link can set its own value.
 */
package org.zenlavo.web.taglib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.zenlavo.business.DataPage;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.web.support.DataPageQueryListener;
import org.zenlavo.web.util.FormBean;
import org.zenlavo.web.util.RequestUtil;

/**
 * 通过此标签，您可以显示出css和javascript格式化好的分页信息条，提供首页，上页，下页，末页的跳转功能
 * 及显示当前指定的页。
 */
public class DataPageNavigatorTag extends TagSupport {

	public DataPageNavigatorTag() {
	}

	/**
	 * Restores attribute defaults so a reused instance starts clean; form is not reset here, and
	 * custompagesize becomes "false" rather than the field's initial "true".
	 */
	public void release() {
		format = "";
		postfunction = "";
		nextpages = "";
		priorpages = "";
		pages = "10";
		digitalformat = "";
		sep = "&nbsp;";
		target = "";
		this.custompagesize = "false";
		this.pagesizearray = "";
	}

	private String format = "";
	/**
	 * An empty value selects the built-in doPageByIndex script; a value containing javascript: and
	 * ending in ';' is used as script, and any other value as a URL.
	 */
	private String postfunction = ""; //如果是当前页的变换，则这个页就应该以$pageindex$做为一个参数，javascript执行
																		//如果是url形式的链接，则必须有两个参数一个是$pagecode$，另外一个是$pageindex$
	private String nextpages = "";
	private String priorpages = "";
	private String pages = "10";
	private String digitalformat = "";
	/**
	 * Markup placed between two navigation links; no separator follows the last link.
	 */
	private String sep = "&nbsp;";
	/**
	 * When non-empty, it is written as a target attribute on every navigation anchor.
	 */
	private String target = "";
	/**
	 * Name of the form as a JavaScript global; the generated scripts set its action and target and
	 * then submit it.
	 */
	private String form = "form1";
	private String custompagesize = "true";//是否显示自定义page size
	/**
	 * Each piece is used verbatim as both option value and label, with no trimming, so "10, 20"
	 * yields an option " 20".
	 */
	private String pagesizearray = "";//自定义page size的选项，以逗号做为默认分隔符
	
	/**
	 * Writes nothing when the request carries no FormBean; any failure while building or writing
	 * the markup is rethrown wrapped in a JspException.
	 */
	public int doEndTag() throws JspException { 
		FormBean formBean = RequestUtil.getFormBean((HttpServletRequest) pageContext.getRequest());

		if (formBean != null) {
			try {
				pageContext.getOut().write(getPageHtmlStr(formBean).toString());
			}catch (Exception e) {
				throw new JspException(e);
			}
		}
		return super.doEndTag();				
	}
	
	
	/**
	 * Appends everything to one buffer in a fixed order: hidden fields, doPageByIndex (only when
	 * postfunction is empty), changeRefresh, navigation links, the GO box with goTo, then the
	 * page-size select. The working template decides each link's form: as a URL, $pagecode$
	 * becomes first/next/prior/last; as script, $pageindex$ becomes the target page number.
	 */
	public StringBuffer getPageHtmlStr(FormBean formBean){
		StringBuffer buf = new StringBuffer();
		
		//pageCount
		String pc = formBean.getString("pageCount", "1");
		// FormBean values are HTML-escaped because they are placed inside single-quoted attribute
		// values.
		buf.append(new StringBuffer("<input type='hidden' name='pageCount' value='").append(escapeHtml(pc)).append("'>\n").toString());
		
		 String rc = formBean.getString("rowCount", "0");
		 buf.append(new StringBuffer("<input type='hidden' name='rowCount' value='").append(escapeHtml(rc)).append("'>\n").toString());
		 
		String pi = formBean.getString("pageindex", "1");
		buf.append(new StringBuffer("<input type='hidden' name='cur_pageIndex' value='").append(escapeHtml(pi)).append("'>\n").toString());
		
		//当前页码和总页数
		int pageIndex = formBean.getInteger("pageIndex", 1);
		int pageCount = formBean.getInteger("pageCount", 1);
		
		// Works on a copy, so the configured postfunction field is unchanged and the next render
		// starts from the same template.
		String temp = postfunction;
   
		if ("".equals(temp)){//如果postfunction为空，默认为doPage
			//定义js函数
			if("".equals(form))form = "form1";
			buf.append("<script language=\"javascript\">\n");
			buf.append("function doPageByIndex(pageindex){\n");
		    buf.append(new StringBuffer(String.valueOf(form)).append(".action= \"?actionName=doPage&pageindex=\" + pageindex;\n").toString());
			buf.append(new StringBuffer(String.valueOf(form)).append(".target=\"_self\";\n").toString());
			buf.append(new StringBuffer(String.valueOf(form)).append(".submit();\n").toString());
			buf.append("return false;}\n");
			buf.append("</script>");
			// The default template is script (it contains javascript: and ends in ';'), so isUrl
			// returns false and the links use onclick; the quoted '$pageindex$' is also what goTo
			// replaces later.
			temp ="javascript:doPageByIndex('$pageindex$');return false;";
		}
		
		//定义changeRefresh函数
		buf.append("<script language=\"javascript\">\n");
		buf.append("function changeRefresh(){\n ");
		buf.append(" if( typeof refresh == 'function'  ){ refresh();} else {\n");
		buf.append(new StringBuffer(String.valueOf(form)).append(".action=\"?actionName=doPage\";\n").toString());
		buf.append(new StringBuffer(String.valueOf(form)).append(".target=\"_self\";\n").toString());
	    buf.append(new StringBuffer(String.valueOf(form)).append(".submit();\n").toString());   
	    buf.append("}}");
		buf.append("</script>");
		
		//替换链接地址中的$param$参数
		temp = handleParams(temp, formBean);
		

		// A URL template gets a separator and the page count; for example, with pageCount 5,
		// "list.do" becomes "list.do?pagecount=5" and "list.do?a=1" becomes
		// "list.do?a=1&pagecount=5".
		if(isUrl(temp)){
			if(temp.indexOf("?")== -1){
				temp = new StringBuffer(temp).append("?").toString();
			}else{
				if(!temp.endsWith("&")){
						temp = new StringBuffer(temp).append("&").toString(); //补加上&符号
				}	
			}
			temp = new StringBuffer(temp).append("pagecount=").append(pageCount).toString();
		}else{			
			// A script template cannot carry the count in a query string, so it is written as a
			// hidden field.
			buf.append(new StringBuffer("<input type=\"hidden\" name=\"pageCount\" value=\"").append(pageCount).append("\">").toString());
		}
		
		format = "";//先屏蔽掉数字分页功能
	
		if ("digital".equals(format)){
			if ("".equals(pages) || "0".equals(pages))pages = "10";
			int nPages = Integer.valueOf(pages);
			int startPages = pageIndex / nPages;  
			int startIndex = nPages * startPages + 1;
			if (pageIndex < startIndex){
				startPages--;
				startIndex = nPages * startPages + 1;
			}
			int endIndex = startIndex + nPages -1;

			if (endIndex > pageCount) endIndex = pageCount;
			if (startIndex > 1){//首页上页链接
				int curIndex = 1;
				String digital = "首页";
				
				if(isUrl(temp)){
					buf.append("<a ");
					if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
					buf.append(new StringBuffer("href=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(curIndex))).append("\">").append(digital).append("</a>").toString());
				}else{
					buf.append("<a ");
					if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
					buf.append(new StringBuffer("href=\"#\"  onclick=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(curIndex))).append("\">").append(digital).append("</a>").toString());
				}
				buf.append(sep);
			}
			if (startPages > 0){
				int curIndex = startIndex - 1;
				if ("".equals(priorpages)){
					if(isUrl(temp)){
						buf.append("<a ");
						if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
						buf.append(new StringBuffer("href=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(curIndex))).append("\">|&lt</a>").toString());
					}else{
						buf.append("<a ");
						if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
						buf.append(new StringBuffer("href=\"#\"  onclick=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(curIndex))).append("\">|&lt;</a>").toString());
						
					}					
					buf.append(sep);
				}else{
					buf.append(priorpages.replaceAll("\\$pageindex\\$", String.valueOf(curIndex)));
				}
			}
			nPages = endIndex - startIndex + 1;
			for(int i=0; i < nPages; i++){
				int curIndex = startIndex + i;
				String digital = digitalformat;
				if ("".equals(digitalformat))
					digital = String.valueOf(curIndex);
				else
					digital = digital.replaceAll("\\$pageindex\\$", String.valueOf(curIndex));
				if (curIndex == pageIndex)
					digital = new StringBuffer("<b><font color=\"#FF0000\">").append(digital).append("</font></b>").toString();
				if(isUrl(temp)){
					buf.append("<a ");
					if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
					buf.append(new StringBuffer("href=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(curIndex))).append("\">").append(digital).append("</a>").toString());
				}else{
					buf.append("<a ");
					if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
					buf.append(new StringBuffer("href=\"#\"  onclick=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(curIndex))).append("\">").append(digital).append("</a>").toString());
				}			
				buf.append(sep);
			}

			if (endIndex < pageCount){//末页下页链接
				int curIndex = endIndex + 1;			
				if ("".equals(nextpages)){
					if(isUrl(temp)){						
					    buf.append("<a ");
						if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
					    buf.append(new StringBuffer("href=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(curIndex))).append("\">|&gt;</a>").toString());		
					}else{			
						buf.append("<a ");
						if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
						buf.append(new StringBuffer("href=\"#\"  onclick=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(curIndex))).append("('").append(curIndex).append("')\">&gt;|</a>").toString());
					}		
				}else{
					buf.append(nextpages.replaceAll("\\$pageindex\\$", String.valueOf(curIndex)));
				}
				buf.append(sep);
				curIndex = pageCount;
				String digital = "末页";
				if(isUrl(temp)){
					buf.append("<a ");
					if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
					buf.append(new StringBuffer("href=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(curIndex))).append("\">").append(digital).append("</a>").toString());
				}else{
					buf.append("<a ");
					if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
					buf.append(new StringBuffer("href=\"#\"  onclick=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(curIndex))).append("\">").append(digital).append("</a>").toString());
				}
			}
		}else{//方式二：递交链接
			// Appends the current page so the server can resolve $pagecode$ relative to it; with
			// pageIndex 3, "list.do?pagecount=5" becomes "list.do?pagecount=5&pageindex=3". The
			// links are emitted in the order first, next, prior, last.
			if(isUrl(temp)){//如果链接，但有时候也用来存放JAVASCRIPT;(如果以";"结尾的，则为javascript)
				//处理链接字符串
				temp =new StringBuffer(temp).append("&pageindex=").append(pageIndex).toString();//加上初始化页码标签
			
				//首页
				buf.append("<a ");
				if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
				buf.append(new StringBuffer("href=\"").append(temp.replaceAll("\\$pagecode\\$", "first")).append("\">首页</a>").toString());
				buf.append(sep);

				//下页
				buf.append("<a ");
				if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
				buf.append(new StringBuffer("href=\"").append(temp.replaceAll("\\$pagecode\\$", "next")).append("\">下页</a>").toString());
				buf.append(sep);

				//上页
				buf.append("<a ");
				if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
				buf.append(new StringBuffer("href=\"").append(temp.replaceAll("\\$pagecode\\$", "prior")).append("\">上页</a>").toString());
				buf.append(sep);

				//末页
				buf.append("<a ");
				if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
				buf.append(new StringBuffer("href=\"").append(temp.replaceAll("\\$pagecode\\$", "last")).append("\">末页</a>").toString());
			}else{//如果是js类的处理，即url的地址不完整				
				
				// Computes each target here and clamps it to 1..pageCount: on page 1 the prior
				// link stays at 1, and on the last page the next link stays at pageCount. For
				// example, page 3 of 5 yields targets 1, 2, 4 and 5.
				int gotoPageIndex = pageIndex;
				
				//首页
				buf.append("<a ");
				if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
				buf.append(new StringBuffer("href=\"#\"  onclick=\"").append(temp.replaceAll("\\$pageindex\\$", "1")).append("\">首页</a>").toString());
				buf.append(sep);
				
				//上页
				if(pageIndex >1){
					gotoPageIndex = pageIndex -1;
				}else{
					gotoPageIndex = 1;
				}
				buf.append("<a ");
				if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
				buf.append(new StringBuffer("href=\"#\"  onclick=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(gotoPageIndex))).append("\">上页</a>").toString());
				buf.append(sep);
				
				//下页
				if(pageIndex < pageCount){
					gotoPageIndex = pageIndex + 1;
				}else{
					gotoPageIndex = pageCount;
				}
				buf.append("<a ");
				if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
				buf.append(new StringBuffer("href=\"#\"  onclick=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(gotoPageIndex))).append("\">下页</a>").toString());
				buf.append(sep);
			    
				//末页
				buf.append("<a ");
				if(!"".equals(target))buf.append(new StringBuffer(" target='").append(target).append("' ").toString());
				buf.append(new StringBuffer("href=\"#\"  onclick=\"").append(temp.replaceAll("\\$pageindex\\$", String.valueOf(pageCount))).append("\">末页</a>").toString());
			}
		}
		
		buf.append("&nbsp;&nbsp;");		
		// The GO box relies on the goTo function written just after it, which reads the pagegoto
		// input by id.
		buf.append("<input type='text' class='goto_Input' id='pagegoto' name='pagegoto'>&nbsp;<a href=\"#\" onclick=\"javascript:goTo();\">GO</a>"); //实现自定义页的跳转		
		buf.append("<script language=\"javascript\">");
		buf.append("function goTo(){");
		buf.append("var index = document.getElementById(\"pagegoto\").value;\n");
		buf.append(" var gotoIndex = parseInt(index);\n");
		// The bound is fixed into the script at render time; parseInt accepts a leading number, so
		// "3x" passes as 3, while "" or "abc" is rejected.
		buf.append(new StringBuffer("if( index !=\"\"&&!isNaN(gotoIndex)&&gotoIndex>0&&gotoIndex<=").append(pageCount).append(" ){").toString()); 
		if(isUrl(temp)){
			// Drops $pagecode$ and appends the chosen index as pageindex.
			buf.append(new StringBuffer("location.href=\"").append(temp.replaceAll("\\$pagecode\\$", "")).append("&pageindex=\"+gotoIndex;").toString());
		}else{
			// Replaces the single-quoted '$pageindex$' with the variable gotoIndex, so a template
			// must quote the placeholder exactly this way for GO to navigate; the default template
			// does.
			buf.append(temp.replaceAll("\\'\\$pageindex\\$\\'","gotoIndex"));
		}
		buf.append("return false;");
		buf.append("}}");
		buf.append("</script>");
		
		//处理pagesize自定义
		if(StringUtil.isTrue(custompagesize)){
			String pageSize = formBean.getString(DataPageQueryListener.CUSTPAGE_SIZE_SELECTNAME);
			// Only an empty submitted value triggers the session lookup; a null from either source
			// falls through to the configured size below.
			if("".equals(pageSize))pageSize = (String)pageContext.getSession().getAttribute(DataPageQueryListener.CMBR_CUSTOM_PAGESIZE_SESSION_KEY);
			if(pageSize == null){
				pageSize = String.valueOf(DataPage.readConfigPageSize());//读取默认的pagesize,如果session中没有定义，则读取系统配置
			}
			String[] options = null;
			
			if(pagesizearray.equals("")){
				options = new String[]{"10","20","40","60","80","100"};       // 默认的选项列表
			}else{
				options = pagesizearray.split(","); //采用逗号做为默认分隔符
			}
			
			StringBuffer custPageSizeSelect = new StringBuffer();
			// Changing the selection calls changeRefresh, which is emitted earlier in the same
			// output.
			custPageSizeSelect.append("<select name='custpageSize'  onChange='javascript:changeRefresh();'>");
			for(int i = 0,len=options.length; i< len ; i++)
			{
				custPageSizeSelect.append(new StringBuffer("<option value='").append(options[i]).append("'").toString());
				// Exact string comparison, so a stored "20" does not select an option written as "
				// 20".
				if(pageSize.equals(options[i])){
					custPageSizeSelect.append(" selected ");
				}
				custPageSizeSelect.append(new StringBuffer(">每页").append(options[i]).append("行</option>").toString());
			}
			custPageSizeSelect.append("</select>");
			
			buf.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			buf.append(custPageSizeSelect.toString());
	    	return buf;
		}
		
				
		return buf;
	}
	
	//转义html属性值中的特殊字符
	private static String escapeHtml(String value){
		// Replaces & first so the entities added by later replacements are not escaped twice; for
		// example, <a&b> becomes &lt;a&amp;b&gt;. Null passes through unchanged.
		if(value == null)return null;
		return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
				.replaceAll("'", "&#39;").replaceAll("\"", "&quot;");
	}
	
	/**
	 * Treats a template as script only when it contains javascript: in any case and ends with ';';
	 * any other non-null value counts as a URL, including an empty string or javascript: with no
	 * trailing ';'. Null is not a URL.
	 */
	protected boolean isUrl(String temp){
		if(temp != null){
			if(temp.toLowerCase().indexOf("javascript:") != -1 && temp.endsWith(";")){
				return false;
			}
			return true;
		}
		return false;
	}
	
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getPages() {
		return pages;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public String getPostfunction() {
		return postfunction;
	}

	public void setPostfunction(String postfunction) {
		this.postfunction = postfunction;
	}

	public String getNextpages() {
		return nextpages;
	}

	public void setNextpages(String nextpages) {
		this.nextpages = nextpages;
	}

	public String getPriorpages() {
		return priorpages;
	}

	public void setPriorpages(String priorpages) {
		this.priorpages = priorpages;
	}

	public String getDigitalformat() {
		return digitalformat;
	}

	public void setDigitalformat(String digitalformat) {
		this.digitalformat = digitalformat;
	}

	public String getSep() {
		return sep;
	}

	public void setSep(String sep) {
		this.sep = sep;
	}
	

	/**
	 * Finds $name$ tokens made of non-whitespace characters other than '$' and replaces each with
	 * the FormBean value of that name, in match order through replaceFirst. Values are URL-encoded
	 * only when the template is a URL free of javascript: and are JavaScript-escaped otherwise.
	 * For example, "list.do?dept=$dept$" with dept "R&D" becomes "list.do?dept=R%26D".
	 */
	protected String handleParams(String source, FormBean formBean){
		String reg = "\\$([\\S&&[^\\$]]{1,})\\$";

		String ret = source;

		boolean url = isUrl(source) && source.toLowerCase().indexOf("javascript:") == -1;

		Pattern p = Pattern.compile(reg);

		Matcher m = p.matcher(source);

		while (m.find()){
			String param =  m.group(1);
			if(!param.equalsIgnoreCase("pageindex") && !param.equalsIgnoreCase("pagecode")){
				String value = formBean.getString(param);
				value = url ? encodeUrlParam(value) : escapeJs(value);
				// quoteReplacement keeps any $ or \ in the value literal instead of reading it as
				// a group reference.
				ret = ret.replaceFirst(new StringBuffer("\\$").append(param).append("\\$").toString(), Matcher.quoteReplacement(value));
			}			
		}
		return ret;

	}

	//对链接中的参数值进行url编码
	private String encodeUrlParam(String value){
		if(value == null)return null;
		// Uses the response's character encoding when it is set and supported, so the server can
		// decode with the same charset, and UTF-8 otherwise.
		String enc = (pageContext != null && pageContext.getResponse() != null) ? pageContext.getResponse().getCharacterEncoding() : null;
		if(enc == null || !Charset.isSupported(enc))enc = "UTF-8";
		try{
			return URLEncoder.encode(value, enc);
		}catch(UnsupportedEncodingException e){
			// After the isSupported check this exception is not expected, so it is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	//转义javascript字符串中的特殊字符
	private static String escapeJs(String value){
		// Hex-escapes quotes, angle brackets, & and % so a value can sit in a quoted script string
		// inside an HTML attribute without ending the string or the attribute. Line terminators,
		// including U+2028 and U+2029, are escaped because they end a script string literal. For
		// example, O'Neil becomes O\x27Neil.
		if(value == null)return null;
		StringBuffer sb = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\x27"); break;
				case '"': sb.append("\\x22"); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '&': sb.append("\\x26"); break;
				case '%': sb.append("\\x25"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	public String getTarget() {
		return target;
	}


	public void setTarget(String target) {
		this.target = target;
	}


	public String getForm() {
		return form;
	}


	public void setForm(String form) {
		this.form = form;
	}

	
	public void setCustompagesize(String custompagesize) {
		this.custompagesize = custompagesize;
	}


	public String getPagesizearray() {
		return pagesizearray;
	}


	public void setPagesizearray(String pagesizearray) {
		this.pagesizearray = pagesizearray;
	}
	
}
