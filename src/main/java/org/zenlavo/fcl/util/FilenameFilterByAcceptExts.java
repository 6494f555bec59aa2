package org.zenlavo.fcl.util;

import java.io.File;
import java.io.FilenameFilter;

class FilenameFilterByAcceptExts implements FilenameFilter {

	private String[] rejectExts;

	public FilenameFilterByAcceptExts(String[] rejectExts) {
		this.rejectExts = rejectExts;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (rejectExts != null) {
			int len = rejectExts.length;
			if (name != null) {
				String upperFileName = name.toUpperCase();
				for (int i = 0; i < len; i++) {
					String ext = (String) rejectExts[i];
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
