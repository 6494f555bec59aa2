/*
 * Reports a file whose content does not contain a fixed text.
 */
package org.zenlavo.fcl.codecheck.rule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileContentInclueRule implements IFileRule {
	// 表达式
	public String content;

	public FileContentInclueRule(String content) {
		this.content = content;
	}

	// 检测方法
	public void check(File file) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String line = new String();
			String text = "";
			// 一行一行的读取
			while ((line = in.readLine()) != null) {
				// Lines are joined with "\n", so a text spanning lines can still be found.
				text += line + "\n";
			}
			// A plain substring test, not a regular expression; an empty content is found at index
			// 0 and never reported.
			if (text.indexOf(content) == -1) {
				System.out.println("'" + file.getPath() + "' file content must have '" + content + "'!");
			}
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
