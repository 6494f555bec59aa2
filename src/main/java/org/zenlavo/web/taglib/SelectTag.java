/*
 * Builds a select element around option markup and tags it with the data that client-side script
 * needs to reload linked selects. getOptionsHtml takes the raw body when html is true, and
 * otherwise the options produced by the Options parent. It prepends the opening select tag and
 * appends the closing one. getTagUtilLogic supplies a TagUtilLogic4Select configured by the
 * multiple flag.
 */
package org.zenlavo.web.taglib;

import java.util.List;

import org.zenlavo.fcl.util.StringUtil;

public class SelectTag extends Options {
	
	protected String ref="";
	protected String html="";
	protected String multiple="";
	protected String size="";
	protected String onChange="";
	
	protected StringBuffer getOptionsHtml(List vect) {
		StringBuffer buf=null;
		if(StringUtil.isTrue(html)){
			buf=new StringBuffer();
			buf.append(body);
		}else{			
			buf=super.getOptionsHtml(vect);			
		}
		// The name attribute is always written, even when empty.
		String temp=new StringBuffer("<select name=\"")
		.append(name).append("\" ").toString();
		if(StringUtil.isTrue(multiple)){
			temp=new StringBuffer(temp).append(" multiple=\"true\" ").toString();
		}
		if(!"".equals(size)){
			temp=new StringBuffer(temp).append(" size=\"").append(size).append("\" ").toString();
		}
		// An explicit onChange wins; otherwise a non-empty ref wires refreshRefSelect and records
		// ref, and with both empty no onchange is written.
		if(!"".equals(onChange)){
			temp=new StringBuffer(temp).append(" onchange=\"").append(onChange).append("\" ").toString();
		}else{
			if(!"".equals(ref)){
				temp=new StringBuffer(temp).append(" onchange=\"refreshRefSelect(this);\" ").toString();
				temp=new StringBuffer(temp).append(" ref=\"").append(ref).append("\"").toString();
			}
		}
		// 在select中记录初始值,后续相关联的select可以根据initvalue重新load新的options
		temp=new StringBuffer(temp).append(" initvalue=\"")
			.append(StringUtil.escape(selectedValue)).append("\"").toString();
			//在select中记录sqlid,dataSource,defaultValue,idfield,namefield,默认option的个数，
			//以相关联的select 进行对应option的重新load
			StringBuffer attributes = new StringBuffer();   				
			// attributes is an &-joined list, and the length check keeps a leading & out: sqlid q1
			// and idfield id give sqlid=q1&idfield=id when html2plan leaves them unchanged.
			// dataSource is added only together with sqlid.
			if(!"".equals(sqlid)){
				if(attributes.length() > 0) attributes.append("&");
				attributes.append(new StringBuffer("sqlid=").append(StringUtil.html2plan(sqlid)).toString());
				if(!"".equals(dataSource)){
					if(attributes.length() > 0) attributes.append("&");
					attributes.append(new StringBuffer("dataSource=").append(StringUtil.html2plan(dataSource)).toString());
				}
			}
			if(!"".equals(defaultValue)){
				if(attributes.length() > 0) attributes.append("&");
				attributes.append(new StringBuffer("default=").append(StringUtil.html2plan(defaultValue)).toString());
			}
			if(!"".equals(idfield)){
				if(attributes.length() > 0) attributes.append("&");
				attributes.append(new StringBuffer("idfield=").append(StringUtil.html2plan(idfield)).toString());
			}
			if(!"".equals(namefield)){
				if(attributes.length() > 0) attributes.append("&");
				attributes.append(new StringBuffer("namefield=").append(StringUtil.html2plan(namefield)).toString());
			}
			if(!"".equals((body))){
				int count=0;
				// Counts closing option tags in the body, ignoring case: a body holding two
				// options gives defaultoptions=2.
				for(int index=body.toLowerCase().indexOf("</option>"); index>0; index=body.toLowerCase().indexOf("</option>", index+1)){
					count++;
				}
				if(attributes.length() > 0) attributes.append("&");
				attributes.append(new StringBuffer("defaultoptions=").append(count).toString());
			}
			temp=new StringBuffer(temp).append(" attributes=\"").append(attributes).append("\">").toString();
			// Inserting at 0 places the opening tag before the options already in buf.
			buf.insert(0,temp);
		buf.append("</select>");
		return buf;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getMultiple() {
		return multiple;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
	
	protected TagUtilLogic getTagUtilLogic(){
		return new TagUtilLogic4Select(StringUtil.isTrue(multiple));		
	}

	public String getOnChange() {
		return onChange;
	}

	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}

}
