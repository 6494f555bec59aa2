/*
 * Renders a list of records into HTML by putting each record's values in place of @key@
 * placeholders, matched case-insensitively, either once per record from the base template or in
 * groups wrapped by start and end templates.
 */
package org.zenlavo.web.taglib.common;

import java.util.regex.Matcher;

import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.taglib.common.elements.Html;

public class CommHtmlTag extends AbstractSqlHtmlTag {

	public void htmlBuild(StringBuffer stringBuffer, VOList list, Html html) {
		CommonVO cvo = null;
		String htmlvalue = "";

		if (!"".equals(html.getBasehtml())) {
			String htmlcopy = "";
			for (int i = 0; i < list.count(); i++) {
				cvo = list.get(i);
				htmlcopy = html.getBasehtml();
				for (int j = 0; j < cvo.size(); j++) {
					htmlvalue = cvo.getString(j);
					// quoteReplacement keeps $ and backslash in values literal.
					htmlcopy = htmlcopy.replaceAll("(?i)@"
							+ cvo.getKeyName(j) + "@", Matcher.quoteReplacement(htmlvalue));
				}
				stringBuffer.append(htmlcopy);
			}
		}

		if (!"".equals(html.getLoophtml())) {
			int recordscount = html.getLoophtmlcount();
			String starthtml = "";
			String loophtmlcopy = "";
			String loophtml = "";
			String endhtml = "";

			int accumulate_counts = 0;
			int count = list.count();// 记录总数
			for (int i = 0; i < list.count(); i++) {
				starthtml = html.getStarthtml();
				loophtml = "";

				// Each pass renders one record and advances i; e.g. 5 records with loophtmlcount 2
				// give groups [0,1], [2,3], [4].
				for (int m = 0; m < recordscount; m++) {
					cvo = list.get(i);
					loophtmlcopy = html.getLoophtml();
					for (int j = 0; j < cvo.size(); j++) {
						htmlvalue = cvo.getString(j);
						loophtmlcopy = loophtmlcopy.replaceAll("(?i)@"
								+ cvo.getKeyName(j) + "@", Matcher.quoteReplacement(htmlvalue));
					}
					loophtml += loophtmlcopy;

					i++;

					accumulate_counts++;
					// Ends the last, shorter group once every record is used.
					if (accumulate_counts == count) {
						break;
					}

				}

				i--; // 下面以i为基础循环，故在此减去1

				endhtml = html.getEndhtml();
				stringBuffer.append(starthtml + loophtml + endhtml);

			}
		}
	}
}
