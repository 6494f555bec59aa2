/*
 * Renders options as checkbox inputs that all share the tag's name, with the tag body written
 * first and each value and label HTML-escaped.
 */
package org.zenlavo.web.taglib;

import java.util.List;

import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.web.util.FormBean;

public class CheckBoxGroupTag extends Options{
	protected StringBuffer getOptionsHtml( List vect ){
		StringBuffer buf = new StringBuffer();
		
		// The body is appended as-is, without escaping.
		buf.append( body );
		
		int size = vect.size();
		
		for (int i = 0; i < size; i++) {
			OptionData data = (OptionData)vect.get(i);
			buf.append("<input class=\"border_none\" type=\"checkbox\" value=\"");
			buf.append( escapeHtml( data.value ) );
			buf.append("\" name=\"");
			buf.append( name );
			buf.append("\" ");
			buf.append( "" );
			if( data.checked ) buf.append(" checked=\"true\"");
			buf.append(">");
			buf.append( escapeHtml( data.label ) );
			buf.append("</input>\n");
		}
		
		return buf;
	}
	
	/**
	 * Replaces the five HTML-special characters, so a"b becomes a&quot;b. A null input stays null.
	 */
	private static String escapeHtml( String s ){
		if( s == null ) return null;
		StringBuffer out = new StringBuffer( s.length() );
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch( c ){
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	protected TagUtilLogic getTagUtilLogic(){
		return new TagUtilLogic(){
			protected void setChecked( FormBean formBean, 
					String ctrlName, String defaultValue, OptionData data){
				
				String[] checkeds = new String[0];
				
				if( formBean != null )
					checkeds = formBean.getStringArray( ctrlName );
				
				// With no submitted values, the comma-separated default decides, so "1,3" checks
				// the options valued 1 and 3.
				if( checkeds.length == 0 ) checkeds = defaultValue.split(",");
				
				data.checked = StringUtil.exists( data.value, checkeds );
			}
		};
	}
}
