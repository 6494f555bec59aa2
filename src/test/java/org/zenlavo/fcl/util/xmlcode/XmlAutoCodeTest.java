/*
 * Checks XmlAutoCode's codes for the order rule. The prefix is built from key values, here the
 * current year and a DEPT value, and a counter in the database adds a sequence number for each
 * prefix. keys builds an AbstractConvertKeys whose setKeys is empty, then adds the YEAR key and
 * the DEPT value by hand.
 */
package org.zenlavo.fcl.util.xmlcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.TestSql;
import org.zenlavo.fcl.vo.CommonVO;

public class XmlAutoCodeTest {

	static AbstractConvertKeys keys(String dept) {
		AbstractConvertKeys keys = new AbstractConvertKeys() {
			public void setKeys(CommonVO vo) {
			}
		};
		keys.addKey(AbstractConvertKeys.YEAR);
		keys.add("DEPT", dept);
		return keys;
	}

	@Test
	public void prefixPlaceholdersAreFilledFromKeys() {
		TestHome.start();
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// Expected prefix is "ORD", the year, "-" and the DEPT value, with the sequence length 5
		// returned as text.
		assertArrayEquals(new String[] { "ORD" + year + "-D01", "5" }, XmlAutoCode.getPerfixAndLength("order", keys("D01")));
	}

	@Test
	public void codesAreNumberedPerPrefixInTheDatabase() throws Exception {
		TestHome.start();
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// Removes counters that earlier runs left for the test departments, so numbering starts
		// again at 1.
		TestSql.run("delete from SYS_AUTOCODE where PERFIX like 'ORD%-T_AC%'");
		// The sequence is padded to 5 digits and appended to the prefix: the first call for a
		// prefix gives 00001 and the next gives 00002.
		assertEquals("ORD" + year + "-T_AC100001", XmlAutoCode.getMaxCode("", "order", keys("T_AC1")));
		assertEquals("ORD" + year + "-T_AC100002", XmlAutoCode.getMaxCode("", "order", keys("T_AC1")));
		// A different DEPT is a separate prefix and starts again at 00001; this variant returns
		// only the number.
		assertEquals("00001", XmlAutoCode.getMaxCodeWithNoPerfix("", "order", keys("T_AC2")));
	}
}
