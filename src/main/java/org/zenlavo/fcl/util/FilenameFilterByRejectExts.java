/*
 * Mirrors the accept filter: a name ending, ignoring case, with any listed extension is rejected.
 * A null list accepts everything, and a null name is rejected.
 */
package org.zenlavo.fcl.util;

import java.io.File;
import java.io.FilenameFilter;

class FilenameFilterByRejectExts implements FilenameFilter {

	private String[] rejectExts;

	public FilenameFilterByRejectExts(String[] rejectExts) {
		this.rejectExts = rejectExts;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (rejectExts != null) {
			int len = rejectExts.length;
			if (name != null) {
				String upperFileName = name.toUpperCase();
				for (int i = 0; i < len; i++) {
					String ext = rejectExts[i];
					if (ext != null && upperFileName.endsWith(ext.toUpperCase())) {
						return false;
					}
				}
				return true;
			}
			return false;
		}
		return true;
	}

}
