/*
 * Requires names of files under a path part to start with a given prefix.
 */
package org.zenlavo.fcl.codecheck.rule;

import java.io.File;

public class XmlFileNameRule implements IFileRule {
	private String content;

	public XmlFileNameRule(String content) {
		this.content = content;
	}

	public void check(File file) {
		String filePath = file.getPath();
		String fileName = file.getName();
		// The content is split at its first "#": "conf#app" makes files whose path contains "conf"
		// need names starting with "app". A content without "#" makes substring throw.
		String filePathInclue = content.substring(0,content.indexOf("#"));
		String fileNameStartWith = content.substring(content.indexOf("#")+1);
		if (!((filePath.indexOf(filePathInclue) == -1)))
			if (!(fileName.startsWith(fileNameStartWith))){
				System.out.println("'" + file.getPath() + "' file name must start with '"+fileNameStartWith+"'!");
			}
	}
}
