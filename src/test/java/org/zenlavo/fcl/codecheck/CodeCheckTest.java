/*
 * Runs the GetFile code checker over a temporary tree and compares what it prints. The tree holds
 * a jsp that calls System.out, a clean jsp, xml mappings with and without the sql- prefix, and a
 * java file. The tree is built once for the class. check swaps System.out for a buffer so the
 * report can be read.
 */
package org.zenlavo.fcl.codecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zenlavo.TestHome;

public class CodeCheckTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static File root;

	/**
	 * Creates any missing parent folders, so nested paths can be passed.
	 */
	static void write(String path, String text) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	@BeforeClass
	public static void start() throws Exception {
		TestHome.start();
		root = tmp.getRoot();
		write("pages/Bad.jsp", "<%\nint a = 1;\nSystem.out.println(a);\n%>");
		write("pages/good.jsp", "<p>ok</p>");
		write("WEB-INF/sql-mappings/orders.xml", "<sqls/>");
		write("WEB-INF/sql-mappings/sql-users.xml", "<sqls/>");
		write("src/A.java", "class A { void f() { System.out.println(); } }");
	}

	/** 运行检查并返回其输出 */
	static String check(String type, String path) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			new GetFile().doGetFile(type, new File(root, path).getPath());
		} finally {
			// Restores the real System.out even if the check throws, so later output does not go
			// into the buffer.
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void checksAFolderWithTheShippedFormula() {
		String out = check(CodeCheckConst.ALLFILETYPE, "");
		String bad = new File(root, "pages/Bad.jsp").getPath();
		assertTrue(out, out.indexOf(bad + ":->3 System.out.println(a);' start = 0 end = 16") >= 0);
		assertTrue(out, out.indexOf("'" + bad + "' filename named wrong!") >= 0);
		assertTrue(out, out.indexOf("orders.xml' file name must start with 'sql-'!") >= 0);
		// Only the three reports above appear: the clean jsp, the sql- prefixed xml and the java
		// file print nothing.
		assertEquals(out, 3, out.split("\n").length);
	}

	@Test
	public void checksOneFileOfTheChosenType() {
		assertTrue(check(CodeCheckConst.JSPFILETYPE, "pages/Bad.jsp").indexOf("named wrong") > 0);
		assertEquals("", check(CodeCheckConst.JSPFILETYPE, "pages/good.jsp"));
		assertEquals("选择的文件与检测类型不符！", check(CodeCheckConst.XMLFILETYPE, "pages/Bad.jsp").trim());
		// 只查 xml 时跳过 jsp
		String out = check(CodeCheckConst.XMLFILETYPE, "");
		assertTrue(out, out.indexOf("orders.xml") > 0 && out.indexOf("jsp") < 0);
	}
}
