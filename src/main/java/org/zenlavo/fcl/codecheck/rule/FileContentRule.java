/*
 * Searches each line of a file for a regular expression and prints every match with its position.
 */
package org.zenlavo.fcl.codecheck.rule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileContentRule implements IFileRule {
	public String content;// 表达式

	public FileContentRule(String content) {
		this.content = content;
	}

	// 检测方法
	public void check(File file) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String line = new String();// 每行的内容
			int lineCount = 1;// 行数
			// An invalid expression throws PatternSyntaxException, which these catch blocks do not
			// handle.
			Pattern pattern = Pattern.compile(content);
			// 一行一行的匹配
			while ((line = in.readLine()) != null) {
				Matcher matcher = pattern.matcher(line);
				while (matcher.find()) {
					System.out.println(file.getPath()+":->"+lineCount+" "+line+ "' start = " + matcher.start()
							+ " end = " + matcher.end());
				}
				lineCount++;
			}
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
