/*
 * Walks a file or directory tree and checks each file whose type fits the chosen search type. Each
 * such file gets a fresh Invoker, which a parser fills with rules from the formula file before the
 * rules run on that file.
 */
package org.zenlavo.fcl.codecheck;

import java.io.File;

import org.zenlavo.fcl.codecheck.parse.AParseUtil;
import org.zenlavo.fcl.codecheck.parse.JavaParseUtil;
import org.zenlavo.fcl.codecheck.parse.JspParseUtil;
import org.zenlavo.fcl.codecheck.parse.OtherParseUtil;
import org.zenlavo.fcl.codecheck.parse.XmlParseUtil;

public class GetFile {
	/**
	 * Any search type other than the four known codes falls back to OtherParseUtil.
	 */
	public AParseUtil getParseClass(String searchType, String fileType) {
		AParseUtil parseClass = null;
		if (searchType.equals(CodeCheckConst.ALLFILETYPE)) {
			// The extension is compared here without lowercasing, so in all-types mode "A.JAVA"
			// passes the type test but gets OtherParseUtil.
			if (fileType.equals("java")) {
				parseClass = new JavaParseUtil();
			} else if (fileType.equals("xml")) {
				parseClass = new XmlParseUtil();
			} else if (fileType.equals("jsp")) {
				parseClass = new JspParseUtil();
			} else {
				parseClass = new OtherParseUtil();
			}
		} else if (searchType.equals(CodeCheckConst.JAVAFILETYPE)) {
			parseClass = new JavaParseUtil();
		} else if (searchType.equals(CodeCheckConst.XMLFILETYPE)) {
			parseClass = new XmlParseUtil();
		} else if (searchType.equals(CodeCheckConst.JSPFILETYPE)) {
			parseClass = new JspParseUtil();
		} else {
			parseClass = new OtherParseUtil();
		}

		return parseClass;
	}

	public void getFileList(String fileRoot, String searchType) {
		File file = new File(fileRoot);
		String[] files = file.list();
		// 路径不存在或不可读
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File tFile = new File(file, files[i]);
			// Anything that is not a plain file, such as a directory, is walked in turn, so the
			// whole subtree is covered.
			if (!tFile.isFile()) {
				getFileList(fileRoot + File.separator + files[i], searchType);
			} else {
				if (isFileTypeSame(searchType, tFile)) {
					String tFileName = tFile.getName();
					String tFileType = tFileName.substring(tFileName
							.lastIndexOf(".") + 1);
					Invoker invoker = new Invoker();
					AParseUtil parseClass = getParseClass(searchType, tFileType);
					// Must run before request, since a new Invoker holds no rules; the formula
					// file is loaded again for every checked file.
					parseClass.parse(invoker);
					invoker.request(tFile);
				}
			}
		}
	}

	/**
	 * The extension is the text after the last dot, lowercased; a name without a dot yields the
	 * whole name, so "Makefile" counts as other type "4".
	 */
	private boolean isFileTypeSame(String searchType, File file) {
		String tFileName = file.getName();
		String tfileType = tFileName
				.substring(tFileName.lastIndexOf(".") + 1).toLowerCase();
		String fileTypeStr = "";
		if (tfileType.equals("java")) {
			fileTypeStr = CodeCheckConst.JAVAFILETYPE;
		} else if (tfileType.equals("xml")) {
			fileTypeStr = CodeCheckConst.XMLFILETYPE;
		} else if (tfileType.equals("jsp")) {
			fileTypeStr = CodeCheckConst.JSPFILETYPE;
		} else {
			fileTypeStr = CodeCheckConst.OTHERFILETYPE;
		}
		// In all-types mode every file matches, whatever its extension.
		if (searchType.equals(CodeCheckConst.ALLFILETYPE)) {
			return true;
		} else if (searchType.equals(fileTypeStr)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks a single file if the path names one; otherwise the path is walked as a directory.
	 */
	public void doGetFile(String searchType, String filename) {
		File checkFile = new File(filename);
		if (checkFile.isFile()) {
			if (!isFileTypeSame(searchType, checkFile)) {
				System.out.println("选择的文件与检测类型不符！");
			} else {
				String tFileName = checkFile.getName();
				String tFileType = tFileName.substring(tFileName
						.lastIndexOf(".") + 1);
				Invoker invoker = new Invoker();
				AParseUtil parseClass = getParseClass(searchType, tFileType);
				parseClass.parse(invoker);
				invoker.request(checkFile);
			}
		} else {
			// A path that does not exist also lands here and ends quietly in getFileList.
			getFileList(filename, searchType);
		}
	}

	/**
	 * Runs an all-types check on a fixed directory.
	 */
	public static void main(String[] args) {
		GetFile getfile = new GetFile();
		String searchType = "0";
		String filename = "d:\\temp";
		getfile.doGetFile(searchType, filename);
	}

}
