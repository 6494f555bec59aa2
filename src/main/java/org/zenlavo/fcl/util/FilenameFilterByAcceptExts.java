/*
 * Accepts a name when it ends, ignoring case, with any non-null listed extension. A null list
 * accepts every name, and a null name is rejected.
 */
package org.zenlavo.fcl.util;

import java.io.File;
import java.io.FilenameFilter;

class FilenameFilterByAcceptExts implements FilenameFilter {

	private String[] acceptExts;

	public FilenameFilterByAcceptExts(String[] acceptExts) {
		this.acceptExts = acceptExts;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (acceptExts != null) {
			int len = acceptExts.length;
			if (name != null) {
				String upperFileName = name.toUpperCase();
				for (int i = 0; i < len; i++) {
					String ext = acceptExts[i];
					// The match is a plain suffix test, so "xml" also matches "fooxml".
					if (ext != null && upperFileName.endsWith(ext.toUpperCase())) {
						return true;
					}
				}
				return false;
			}
			return false;
		}
		return true;
	}

}
