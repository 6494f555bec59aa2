package org.zenlavo.fcl.util.xmlcode;

import static org.junit.Assert.assertArrayEquals;

import java.util.Calendar;

import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.fcl.vo.CommonVO;

public class XmlAutoCodeTest {

	@Test
	public void prefixPlaceholdersAreFilledFromKeys() {
		TestHome.start();
		AbstractConvertKeys keys = new AbstractConvertKeys() {
			public void setKeys(CommonVO vo) {
			}
		};
		keys.addKey(AbstractConvertKeys.YEAR);
		keys.add("DEPT", "D01");
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		assertArrayEquals(new String[] { "ORD" + year + "-D01", "5" }, XmlAutoCode.getPerfixAndLength("order", keys));
	}
}
