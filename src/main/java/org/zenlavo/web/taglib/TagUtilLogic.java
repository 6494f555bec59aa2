/*
 * Builds option lists for select-style controls from database rows and caches query results for
 * the length of one request. query and initMetaDatas look in a request-scoped map stored under
 * Constants.KEY_METADATAS, run the SQL id through a BizDataAdapter when nothing is cached, and
 * close the connection in a finally block. genOptionsByVOList turns each row into an OptionData,
 * using replaceContent and replaceTag to fill field templates, and calls setChecked to mark the
 * option that matches the form value.
 */
package org.zenlavo.web.taglib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.util.Constants;
import org.zenlavo.web.util.FormBean;

public class TagUtilLogic {
	/**
	 * The metadata map is created on first use and set back on the request. Keys are lower-cased
	 * here and in getFromHistory, so lookups ignore case.
	 */
	private static void addHistory(ServletRequest request, String key,
			Object value) {

		Map datas = (Map) request.getAttribute(Constants.KEY_METADATAS);
		if (datas == null)
			datas = new HashMap();

		datas.put(key.toLowerCase(), value);
		request.setAttribute(Constants.KEY_METADATAS, datas);
	}

	private static VOList getFromHistory(ServletRequest request, String key) {

		Map datas = (Map) request.getAttribute(Constants.KEY_METADATAS);
		if (datas != null)
			return (VOList) datas.get(key.toLowerCase());
		return null;
	}

	protected List initMetaDatas(ServletRequest request, FormBean formBean,
			String dataSource, String sqlID, String ctrlName,
			String defaultValue, String idField, String nameField, String params)
			throws CMBRSQLException {
		// The cache key joins the data source, the SQL id and the params text with no separator
		// before params; for example "main", "cities" and "x=1" give "main_citiesx=1".
		String key = dataSource + "_" + sqlID + params;

		// reuse a result already cached in this request
		VOList lst = getFromHistory(request, key);

		if (lst == null) {
			DBConnection dbConnection = DBConnectionFactory
					.createDBConnection(dataSource);
			BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);

			try {
				lst = dataAdapter.query(sqlID, formBean);
			} finally {
				dbConnection.close();
			}
		}

		// A cache miss followed by a null query result returns null rather than an empty list.
		if (lst != null)
			return genOptionsByVOList(formBean, ctrlName, defaultValue, lst,
					idField, nameField);

		return null;
	}

	public List genOptionsByVOList(FormBean formBean, String ctrlName,
			String defaultValue, VOList lst, String idField, String nameField) {
		int count = lst.count();

		List vect = new ArrayList();
		for (int i = 0; i < count; i++) {
			CommonVO vo = lst.get(i);

			OptionData option = new OptionData();
			// Both templates must be non-empty to be used. Otherwise column 0 becomes the value,
			// and column 1 the label when the row has more than one key, so a one-column row shows
			// its value as the label.
			if (!"".equals(idField) && !"".equals(nameField)) {
				option.value = replaceContent(i, idField, vo);
				option.label = replaceContent(i, nameField, vo);
			} else {
				if (vo.listKeys().length == 1) {
					option.value = vo.getString(0);
					option.label = option.value;
				} else {
					option.value = vo.getString(0);
					option.label = vo.getString(1);
				}
			}

			setChecked(formBean, ctrlName, defaultValue, option);

			vect.add(option);
		}
		return vect;
	}

	protected void setChecked(FormBean formBean, String ctrlName,
			String defaultValue, OptionData option) {
		// An empty submitted value falls back to defaultValue. A matched option is written back
		// into the form bean, so later reads of ctrlName return the selected value.
		String selectValue = formBean.getString(ctrlName);
		if (selectValue.length() == 0) {
			selectValue = defaultValue;
		}
		option.checked = selectValue.equals(option.value);

		if (option.checked) {
			formBean.setString(ctrlName, option.value);
		}
	}

	/**
	 * Text with no complete delimited tag is treated as a field name and read straight from the
	 * row, so "NAME" returns that column. Otherwise every delimited tag is replaced in turn, and
	 * ROWID becomes the 1-based row number; for example, row 0 gives "1".
	 */
	public static String replaceContent(int rowid, String in, CommonVO vo) {
		if (in == null)
			return "";
		StringBuffer ret = new StringBuffer(in);
		int from = TagUtilLogic.replaceTag(rowid, ret, vo, 0);

		if (from < 0) {
			return vo.getString(in);
		} else {
			while (from >= 0) {
				from = TagUtilLogic.replaceTag(rowid, ret, vo, from);
			}

			return ret.toString();
		}
	}

	/**
	 * Deletes the first delimiter pair found at or after from and inserts the row value in its
	 * place. It returns the index just past the inserted text, so that text is never scanned
	 * again. A return of -1 means no complete pair was left.
	 */
	public static int replaceTag(int rowid, StringBuffer line, CommonVO vo,
			int from) {
		int begin = line.indexOf(DataViewTag.SplitChar, from);
		if (begin != -1) {
			int end = line.indexOf(DataViewTag.SplitChar, begin + 1);
			if (end != -1) {
				String field = line.substring(begin + 1, end);

				line.delete(begin, end + 1);
				String value = "";
				if (field.equalsIgnoreCase("ROWID")){
					value = ""+(rowid+1);
				}else{
					value = vo.getString(field);
				}
				
				line.insert(begin, value);
				from = begin + value.length();
				return from;
			}
		}
		return -1;
	}
	
	/**
	 * Unlike initMetaDatas, this stores the result in the request cache under dataSource_sqlID, so
	 * later calls in the same request reuse it. A stored null still counts as a miss, so the next
	 * call queries again.
	 */
	public static VOList query(ServletRequest request, FormBean formBean,
			String dataSource, String sqlID) throws CMBRSQLException {
		String key = dataSource + "_" + sqlID;

		VOList lst = getFromHistory(request, key);

		if (lst == null) {
			DBConnection dbConnection = DBConnectionFactory
					.createDBConnection(dataSource);
			BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);

			try {
				lst = dataAdapter.query(sqlID, formBean);
				addHistory(request, key, lst);
			} finally {
				dbConnection.close();
			}
		}

		return lst;
	}


}
