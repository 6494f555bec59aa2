package org.zenlavo.web.taglib.common;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.syscfg.SystemLoader;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.taglib.common.elements.Convert;
import org.zenlavo.web.taglib.common.elements.Converts;
import org.zenlavo.web.taglib.common.elements.Html;
import org.zenlavo.web.taglib.common.elements.PageNavigator;
import org.zenlavo.web.taglib.common.elements.SqlParameter;
import org.zenlavo.web.taglib.common.elements.SqlParameters;
import org.zenlavo.web.taglib.common.elements.WebFieldList;

/**
 * 装载Tag配置信息
 */
public class TagLoader implements SystemLoader {

	public void load() {
		// A null document skips parsing entirely, so the previously loaded tags stay in TagMap and
		// no message is printed.
		CMBRXMLDocument document = ConfigUtil.getXMLConfig("tag.xml");
		if (document != null) {
			parseXml(document);
			System.out.println("\t已成功装载Tags信息......");
		}
	}

	private void parseXml(CMBRXMLDocument document) {
		// Clearing first makes each load replace every tag, so ids dropped from tag.xml disappear.
		// This runs only when the document was found.
		TagMap.clear();

		CMBRXMLNode rootnode = document.getRoot();
		int tag_count = rootnode.getChildNodesCount();
		Tag tag = null;
		CMBRXMLNode tag_node;
		// Every child of the root is read as a tag, whatever its element name, in document order.
		for (int i = 0; i < tag_count; i++) {
			tag_node = rootnode.getChildNode(i);
			tag = new Tag();
			tag.setId(tag_node.getAttributeValue(TagConstants.ID));
			if (tag_node.getChildNode(TagConstants.SQL) != null) {
				tag.setSql(tag_node.getChildNode(TagConstants.SQL)
						.getNodeValue());

				if (!"".equals(tag_node.getChildNode(TagConstants.SQL)
						.getAttributeValue(TagConstants.ROWS))) {
					// Only an empty attribute leaves sqlrows unset. Any other value must parse as
					// an int, or NumberFormatException ends the loop with the map already cleared
					// and only the earlier tags added.
					tag.setSqlrows(Integer.parseInt(tag_node.getChildNode(
							TagConstants.SQL).getAttributeValue(
							TagConstants.ROWS)));
				}
			}
			
			parseHtml(tag, tag_node);

			if (tag_node.getChildNode(TagConstants.REMARK) != null) {
				tag.setRemark(tag_node.getChildNode(TagConstants.REMARK)
						.getNodeValue());
			}

			parseElementConverts(tag, tag_node);
			parseElementParameter(tag, tag_node);
			parseElementWebField(tag, tag_node);
			parsePageNavigator(tag, tag_node);
			TagMap.addTag(tag.getId(), tag);
		}
	}

	/**
	 * 解析 convert元素
	 */
	private void parseElementConverts(Tag tag, CMBRXMLNode tag_node) {
		if (tag_node.getChildNode(TagConstants.CONVERTS) != null) {
			CMBRXMLNode converts_node = tag_node
					.getChildNode(TagConstants.CONVERTS);
			int counverts_node_count = converts_node.getChildNodesCount();
			Converts converts = new Converts();
			// Child names are not checked; every child of the converts node becomes a Convert.
			for (int j = 0; j < counverts_node_count; j++) {
				Convert convert = new Convert(); // convert代表下级的一个convert元素。
				convert.setId(converts_node.getChildNode(j).getAttributeValue(
						TagConstants.ID));
				convert.setIdSource(converts_node.getChildNode(j)
						.getAttributeValue(TagConstants.IDSOURCE));
				convert.setReturnLab(converts_node.getChildNode(j)
						.getAttributeValue(TagConstants.RETURNLAB));
				convert.setReturnLabSource(converts_node.getChildNode(j)
						.getAttributeValue(TagConstants.LABSOURCE));
				convert.setSql(converts_node.getChildNode(j).getNodeValue());
				converts.add(convert);
			}
			tag.setConverts(converts); // javabean tag 里有Converts converts
			// 这样的成员，imp了get,set.
		} else {
			// Absence is stored as null, not as an empty Converts, so readers must check for null.
			tag.setConverts(null);
		}
	}

	/**
	 * 解析 sqlparams元素
	 */
	private void parseElementParameter(Tag tag, CMBRXMLNode tag_node) {
		if (tag_node.getChildNode(TagConstants.SQLPARAMS) != null) {
			CMBRXMLNode params_node = tag_node
					.getChildNode(TagConstants.SQLPARAMS);
			int node_count = params_node.getChildNodesCount();
			SqlParameters sqlParameters = new SqlParameters();
			for (int j = 0; j < node_count; j++) {
				SqlParameter sqlParameter = new SqlParameter(); // sqlParameter代表下级的一个参数元素。
				sqlParameter.setId(params_node.getChildNode(j)
						.getAttributeValue(TagConstants.ID));
				sqlParameter.setType(params_node.getChildNode(j)
						.getAttributeValue(TagConstants.TYPE));
				sqlParameter.setConvert(params_node.getChildNode(j)
						.getAttributeValue(TagConstants.CONVERT));
				sqlParameter.setValue(params_node.getChildNode(j)
						.getNodeValue());
				sqlParameters.add(sqlParameter);
			}
			tag.setSqlParameters(sqlParameters); // javabean tag 里有parameters
			// 这样的成员，imp了get,set.
		} else {
			tag.setSqlParameters(null);
		}
	}

	/**
	 * 解析 webfield元素
	 */
	private void parseElementWebField(Tag tag, CMBRXMLNode tag_node) {
		if (tag_node.getChildNode(TagConstants.WEBFIELDS) != null) {
			CMBRXMLNode fields_node = tag_node
					.getChildNode(TagConstants.WEBFIELDS);
			int node_count = fields_node.getChildNodesCount();
			WebFieldList fieldList = new WebFieldList();
			for (int j = 0; j < node_count; j++) {
				fieldList.add(fields_node.getChildNode(j).getAttributeValue(
						TagConstants.ID));
			}
			tag.setWebConvertFieldList(fieldList);
		} else {
			tag.setWebConvertFieldList(null);
		}
	}

	/**
	 * 解析 PageNavigator元素
	 */
	private void parsePageNavigator(Tag tag, CMBRXMLNode tag_node) {
		// There is no else branch, so a tag without this element leaves pageNavigator unset rather
		// than explicitly null.
		if (tag_node.getChildNode(TagConstants.PAGENAVIGATOR) != null) {
			PageNavigator pageNavigator = new PageNavigator();
			// 每页记录数
			if (!"".equals(tag_node.getChildNode(TagConstants.PAGENAVIGATOR)
					.getAttributeValue(TagConstants.PAGEROWS))) {
				// Each attribute is parsed only when non-empty, so pagerows and contPages can be
				// set independently.
				pageNavigator
						.setPagerows(Integer.parseInt(tag_node.getChildNode(
								TagConstants.PAGENAVIGATOR).getAttributeValue(
								TagConstants.PAGEROWS)));
			}
			// 导航条连续显示页码数设置
			if (!"".equals(tag_node.getChildNode(TagConstants.PAGENAVIGATOR)
					.getAttributeValue(TagConstants.CONTPAGES))) {
				pageNavigator.setContPages(Integer.parseInt(tag_node
						.getChildNode(TagConstants.PAGENAVIGATOR)
						.getAttributeValue(TagConstants.CONTPAGES)));
			}
			if (tag_node.getChildNode(TagConstants.PAGENAVIGATOR).getChildNode(
					TagConstants.HTML) != null) {
				pageNavigator.setHtml(tag_node
						.getChildNode(TagConstants.PAGENAVIGATOR)
						.getChildNode(TagConstants.HTML).getNodeValue());
			}
			tag.setPageNavigator(pageNavigator);
		}
	}


	private void parseHtml(Tag tag, CMBRXMLNode tag_node) {
		CMBRXMLNode html_node = tag_node.getChildNode(TagConstants.HTML);
		if(html_node==null)return;
		Html html = new Html();
		// The presence of LOOPHTML selects the mode. Without it the whole html text becomes
		// basehtml; with it the start and end parts are optional and basehtml stays unset.
		if(html_node.getChildNode(TagConstants.LOOPHTML) == null){
			//如果它没有LOOPHTML，表示就是一个简单的字符串，进入以前的处理
			html.setBasehtml(tag_node.getChildNode(TagConstants.HTML).getNodeValue());
		}else{
			if(html_node.getChildNode(TagConstants.STARTHTML) != null){
				html.setStarthtml(html_node.getChildNode(TagConstants.STARTHTML).getNodeValue());
			}
			html.setLoophtml(html_node.getChildNode(TagConstants.LOOPHTML).getNodeValue());
			// An empty loopcount leaves loophtmlcount at its default; any other value must be an
			// integer.
			if(!"".equals(html_node.getChildNode(TagConstants.LOOPHTML).getAttributeValue(TagConstants.LOOPCOUNT))){
				html.setLoophtmlcount(Integer.parseInt(html_node.getChildNode(TagConstants.LOOPHTML).getAttributeValue(TagConstants.LOOPCOUNT)));
			}
			if(html_node.getChildNode(TagConstants.ENDHTML) != null){
				html.setEndhtml(html_node.getChildNode(TagConstants.ENDHTML).getNodeValue());
			}
		}
		tag.setHtml(html);
	}

	public boolean canExecute() {
		return true;
	}

	/**
	 * Item configuration is ignored; everything comes from tag.xml.
	 */
	public void setItemConfig(CMBRXMLNode item_node) {
	}
}
