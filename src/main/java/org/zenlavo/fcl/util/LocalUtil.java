/*
 * Localizes resource IDs and page URIs by adding the configured locale ID as a suffix. It falls
 * back to the given value when no locale is set or the localized file is not on disk.
 */
package org.zenlavo.fcl.util;

import java.io.File;

import org.zenlavo.fcl.syscfg.SystemConfig;

public class LocalUtil {
	public LocalUtil() {
	}

	/**
	 * 取得当前的本地化ID
	 * 
	 * @param resId
	 *            初始资源ID
	 * @return 本地化后的ID
	 */
	public static String getLocalResourceId(String resId) {
		String localId = SystemConfig.LocalId;
		// With an empty LocalId the ID is returned as is; with LocalId "zh", "menu" becomes
		// "menu_zh".
		if (!"".equals(localId)) {
			return new StringBuffer(String.valueOf(resId)).append("_")
					.append(localId).toString();
		} else {
			return resId;
		}
	}

	/**
	 * 取得当前的本地化URI地址
	 * 
	 * @param uri
	 *            URI初始地址
	 * @return 本地化后的URI地址
	 */
	public static String getLocalUrl(String uri) {
		if (!"".equals(uri) && uri != null) {
			int indexQueryString = uri.indexOf("?");
			int dotIndex = -1;
			// The extension dot is looked for only before the query string, so dots inside
			// parameters are ignored; for "a/b.jsp?x=1.5" dotIndex is 3.
			if (indexQueryString > 0) {
				dotIndex = uri.substring(0, indexQueryString).lastIndexOf(".");
			} else {
				dotIndex = uri.lastIndexOf(".");
			}
			// A URI with no dot, or one whose only dot is at index 0, is returned unchanged.
			if (dotIndex > 0) {
				String resource = uri.substring(0, dotIndex);
				resource = getLocalResourceId(resource);
				// With a query string the extension stops at '?', so "/b.jsp?x=1" is built up as
				// "/b_zh.jsp".
				if (indexQueryString > dotIndex) {
					resource = new StringBuffer(String.valueOf(resource))
							.append(uri.substring(dotIndex, indexQueryString))
							.toString();
				} else {
					resource = new StringBuffer(String.valueOf(resource))
							.append(uri.substring(dotIndex)).toString();
				}
				String fullPath = new StringBuffer(
						String.valueOf(SystemConfig.webRootPath)).append(
						resource).toString();
				File f = new File(fullPath);
				// The localized path is checked under the web root, and the query string is put
				// back only when that file exists. For example, "/b.jsp?x=1" gives
				// "/b_zh.jsp?x=1". If the file is absent, the original URI is returned.
				if (f.exists()) {
					if (indexQueryString > dotIndex) {
						resource = new StringBuffer(String.valueOf(resource))
								.append(uri.substring(indexQueryString))
								.toString();
					}
					return resource;
				}
			}
		}
		return uri;
	}
}
