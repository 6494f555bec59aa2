/*
 * Tests a file's name against a regular expression and prints a message when it fails.
 */
package org.zenlavo.fcl.codecheck.rule;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameRule implements IFileRule {
	// 表达式
	private String content;

	public FileNameRule(String content) {
		this.content = content;
	}

	// 检测方法
	public void check(File file) {
		Pattern pattern = Pattern.compile(content);
		Matcher matcher = pattern.matcher(file.getName());
		// find only needs the pattern somewhere in the name, not spanning all of it.
		if (!matcher.find()) {
			System.out.println("'" + file.getPath() + "' filename named wrong!");
		}
	}
}
