/*
 * Shared string keys for the tag library. The first group holds names for the parts of a tag
 * definition that Tag stores. The VALUE_ group holds placeholder names that PageNavigatorTag wraps
 * in @ inside navigator templates. The ATTR_ group holds suffixes appended to a tag id to form
 * request attribute and link parameter names.
 */
package org.zenlavo.web.taglib.common;

public class TagConstants {
	public static final String TAG = "tag";
	public static final String ID = "id";
	public static final String SQL = "sql";
	public static final String ROWS = "rows";
	public static final String HTML = "html";
	public static final String REMARK = "remark";

	public static final String CONVERTS = "converts";
	public static final String CONVERT = "convert";

	public static final String PARAM = "param";
	public static final String SQLPARAMS = "sqlparams";
	public static final String TYPE = "type";

	public static final String IDSOURCE = "idsource";
	public static final String RETURNLAB = "returnlab";
	public static final String LABSOURCE = "labsource";
	public static final String PAGENAVIGATOR = "pagenavigator";
	public static final String PAGEROWS = "pagerows";
	public static final String CONTPAGES = "contpages";
	public static final String WEBFIELDS = "webfields";
	public static final String FIELD = "field";
	public static final String RECORDSINROW = "recordsinrow";
	public static final String STARTHTML = "starthtml";
	public static final String LOOPHTML = "loophtml";
	public static final String LOOPCOUNT = "loopcount";
	public static final String ENDHTML = "endhtml";

	/**
	 * Suffixes appended to a tag id; PAGEINDEX equals ATTR_PAGEINDEX, so "list" + PAGEINDEX gives
	 * "list_pageindex".
	 */
	public static final String PREVIOUS = "_previous";
	public static final String PAGEINDEX = "_pageindex";
	public static final String RANDOM = "_random";
	public static final String NEXT = "_next";
	public static final String FRIST = "_frist";
	public static final String END = "_end";

	public static final String VALUE_PAGEINDEX = "pageindex";
	public static final String VALUE_PAGECOUNT = "pagecount";
	public static final String VALUE_ROWCOUNT = "rowcount";
	public static final String VALUE_FRIST_PAGE = "frist_page";
	public static final String VALUE_PREVIOUS_PAGE = "previous_page";
	public static final String VALUE_NEXT_PAGE = "next_page";
	public static final String VALUE_RANDOM_PAGE = "random_page";
	public static final String VALUE_RANDOM_INPUT = "random_input";
	public static final String VALUE_END_PAGE = "end_page";
	public static final String VALUE_CONTPAGE = "contpage";
	public static final String VALUE_CONTPAGEINDEX = "contpageindex";

	/**
	 * Appended to a tag id, e.g. "list_pagecount". ATTR_PAGECOUNT also names the page-count
	 * parameter in the next and jump links.
	 */
	public static final String ATTR_PAGECOUNT = "_pagecount";
	public static final String ATTR_ROWCOUNT = "_rowcount";
	public static final String ATTR_PAGEINDEX = "_pageindex";
	public static final String ATTR_RANDOMINDEX = "_randomindex";
	public static final String ATTR_RANDOMINPUT = "_randominput";
}
