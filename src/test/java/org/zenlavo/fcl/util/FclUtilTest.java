/*
 * Unit checks for several helpers. FileUtil lists files by extension and deletes a directory, and
 * TimeFormat reads months and years. XMLHashtable must fail on a missing file or a throwing
 * filter, and CommonVO reads values by position. Tests that need files create them under the temp
 * directory and remove them in finally.
 */
package org.zenlavo.fcl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

/** FileUtil、TimeFormat、XMLHashtable、TypeConvertoForValueList */
public class FclUtilTest {

	@Test
	public void subFileNamesKeepFilesOfAnyAcceptedExtension() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"), "fclutil" + System.nanoTime());
		dir.mkdirs();
		String[] names = { "a.xml", "b.txt", "c.doc" };
		for (int i = 0; i < names.length; i++)
			new File(dir, names[i]).createNewFile();
		try {
			// Extension matching ignores case: ".TXT" still accepts b.txt, while c.doc matches
			// neither extension.
			String[] found = FileUtil.getSubFileNames(dir.getPath(), new String[] { ".xml", ".TXT" });
			// The test does not rely on the order of the returned names, so they are sorted before
			// comparing.
			Arrays.sort(found);
			assertArrayEquals(new String[] { "a.xml", "b.txt" }, found);
		} finally {
			FileUtil.delete(dir);
		}
	}

	@Test
	public void monthIsReadFromTheDate() {
		assertEquals(12, TimeFormat.GetMonth("2005-12-09"));
	}

	@Test
	public void shortYearIsTheLastTwoDigits() {
		assertEquals(TimeFormat.GetCurrentYear() % 100, TimeFormat.GetCurrentShortYear());
	}

	@Test
	public void missingFileFailsTheTable() {
		try {
			// Any RuntimeException counts as a pass; the exact type is not fixed.
			new XMLHashtable("no-such-file.xml");
			fail();
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void failingFilterFailsTheTable() throws Exception {
		File file = File.createTempFile("hashtable", ".xml");
		CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument("root");
		doc.getRoot().createChildNode("a");
		doc.saveToFile(file.getPath());
		try {
			new XMLHashtable(file.getPath(), new XMLHashtablePutFilter() {
				public Object[] doFilter(Object node) {
					// The filter throws for the single child node a, and the constructor is
					// expected to pass that on as a RuntimeException.
					throw new IllegalStateException("filter");
				}
			});
			fail();
		} catch (RuntimeException e) {
		} finally {
			file.delete();
		}
	}

	@Test
	public void stringByIndexIsTheTextOfAnyValue() {
		CommonVO vo = new CommonVO();
		vo.setObject("N", new Integer(5));
		// Index 0 reads the first value by position; getString gives the Integer as text, and
		// getInteger gives it as a number.
		assertEquals("5", vo.getString(0));
		assertEquals(5, vo.getInteger(0));
	}
}
