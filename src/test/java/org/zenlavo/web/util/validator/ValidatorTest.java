/*
 * Tests the configured form validators on web/page.jsp's save event, server-side and through the
 * generated client script. Every case starts from a form that passes all rules and changes a few
 * fields. The server's messages are compared to expected lists, and the browser test checks that
 * the client script's first alert matches the server's first message. A last test builds a range
 * validator directly.
 */
package org.zenlavo.web.util.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.chrome.ChromeDriver;
import org.zenlavo.Browser;
import org.zenlavo.WebListeners;
import org.zenlavo.WebTestServer;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.web.util.FormBean;

/** 按配置的校验器检查表单：不合格的输入带着消息被拒绝，合格的通过；客户端校验脚本 */
public class ValidatorTest {
	@BeforeClass
	public static void pages() throws Exception {
		// nameRules is a named group that type ref pulls into the save rules. The save rules run
		// on form1, and the messages are returned in the order they are listed.
		WebListeners.add("<validators-define><nameRules>"
				+ "<validator type=\"ulength\" target=\"name\" min=\"1\" max=\"4\" message=\"name 1-4\"/>"
				+ "</nameRules></validators-define>"
				+ "<web.page listener=\"org.zenlavo.web.util.FormTestListener\">"
				+ "<forwards><save><success>/web/done.jsp?saved=$saved$</success></save></forwards>"
				+ "<validators><save form=\"form1\">"
				+ "<validator type=\"ref\" target=\"nameRules\"/>"
				+ "<validator type=\"length\" target=\"code\" min=\"2\" max=\"4\" message=\"code 2-4 bytes\"/>"
				+ "<validator type=\"regex\" target=\"code\" regex=\"^[a-z]+$\" case-insensitive=\"true\" message=\"code letters\"/>"
				+ "<validator type=\"range\" target=\"age\" integer=\"true\" min=\"0\" max=\"150\" min-contain=\"true\" message=\"age 0-150\"/>"
				+ "<validator type=\"digist\" target=\"zip\" empty-jump=\"true\" message=\"zip number\"/>"
				+ "<validator type=\"digiststring\" target=\"phone\" message=\"phone digits\"/>"
				+ "<validator type=\"equal\" target=\"pwd2\" source=\"pwd\" message=\"pwd differ\"/>"
				+ "<validator type=\"hasdata\" target=\"tel,mail\" message=\"tel or mail\"/>"
				+ "<validator type=\"email\" target=\"mail\" empty-jump=\"true\" message=\"bad mail\"/>"
				+ "<validator type=\"custom\" target=\"name\" classname=\"org.zenlavo.web.util.validator.NotAdminValidator\"/>"
				+ "</save></validators></web.page>");
		WebTestServer.get("/web/done.jsp");
	}

	/** 以合格的表单为底，改动其中几项 */
	private static Map form(String[] changes) {
		// LinkedHashMap keeps field order, so the posted body and the browser inputs follow the
		// good list. A change replaces a field in place or adds a new one at the end.
		Map form = new LinkedHashMap();
		// Each value sits just inside its rule. For example, code Ab is 2 bytes of letters, age 0
		// is the included minimum, and an empty tel passes because mail is set.
		String[] good = { "name", "张三", "code", "Ab", "age", "0", "zip", "", "phone", "123", "pwd", "x", "pwd2", "x",
				"tel", "", "mail", "a.b@c.cn" };
		for (int i = 0; i < good.length; i += 2)
			form.put(good[i], good[i + 1]);
		for (int i = 0; i < changes.length; i += 2)
			form.put(changes[i], changes[i + 1]);
		return form;
	}

	/** 以合格的表单为底，改动其中几项后提交 */
	private static String submit(String[] changes) throws Exception {
		Map form = form(changes);
		StringBuffer body = new StringBuffer();
		for (Iterator it = form.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Every pair is followed by &, including the last.
			body.append(e.getKey()).append('=').append(URLEncoder.encode((String) e.getValue(), "UTF-8")).append('&');
		}
		return WebTestServer.post("/web/page.jsp?actionName=save", body.toString());
	}

	private static String messages(String response) {
		Object msg = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1)).get("msg");
		// A message list is joined with | and its quotes stripped. A single message is used as it
		// is.
		return msg instanceof JSONArray ? ((JSONArray) msg).join("|").replace("\"", "") : msg.toString();
	}

	@Test
	public void badInputIsRefusedWithItsMessagesAndGoodInputPasses() throws Exception {
		assertEquals("302\n" + WebTestServer.start() + "/web/done.jsp?saved=ok-%E5%BC%A0%E4%B8%89",
				submit(new String[0]));
		// Each change breaks one rule. admin has 5 characters against a maximum of 4, and it is
		// also reserved. Code 1 is 1 byte and not a letter. With tel and mail both empty, hasdata
		// fails, while the email check skips the empty mail.
		assertEquals("name 1-4|code 2-4 bytes|code letters|age 0-150|zip number|phone digits|pwd differ|tel or mail"
				+ "|admin reserved", messages(submit(new String[] { "name", "admin", "code", "1", "age", "150.5", "zip",
				"1x", "phone", "12a", "pwd2", "y", "mail", "" })));
	}

	@Test
	public void rulesAtTheirBounds() throws Exception {
		assertEquals("bad mail", messages(submit(new String[] { "mail", "a@b" })));
		// 字节长度：一个汉字按 UTF-8 计 3 字节
		assertEquals("code 2-4 bytes|code letters", messages(submit(new String[] { "code", "中文" })));
		// 范围：min 含，max 不含；integer 拒绝小数
		assertEquals("age 0-150", messages(submit(new String[] { "age", "150" })));
		assertEquals("age 0-150", messages(submit(new String[] { "age", "-1" })));
		assertEquals("age 0-150", messages(submit(new String[] { "age", "1.5" })));
		// Age 149, zip -1.5, and tel 1 with an empty mail all pass together, so the save
		// redirects.
		assertTrue(submit(new String[] { "age", "149", "zip", "-1.5", "tel", "1", "mail", "" }).startsWith("302"));
	}

	@Test
	public void clientScriptChecksTheFormFields() throws Exception {
		String page = WebTestServer.get("/web/page.jsp?script=save");
		// The script is the text after the first newline that follows the first }.
		String script = page.substring(page.indexOf('\n', page.indexOf('}')));
		assertTrue(script, script.contains("if(!limit(form1.name.value,1,4) )\n{\n\talert('name 1-4');\n\tform1.name.focus();"));
		// The arguments follow the range rule: integer true, bounds 0 and 150, and the min
		// included.
		assertTrue(script, script.contains("if(!isRange(form1.age.value,true,0.0,150.0,-1,true,false))"));
		assertTrue(script, script.contains("!isDigital(form1.zip.value) && (form1.zip.value!='')"));
		assertTrue(script, script.contains("if (form1.pwd2.value!=form1.pwd.value )"));
		assertTrue(script, script.contains("if( nCount < 1)\n{\n\talert('tel or mail');"));
		// 自定义校验只在服务端：不生成无条件的提示
		assertFalse(script, script.contains("alert('')"));
	}

	/** 在浏览器中以同样的表单运行客户端校验脚本：提示的消息与服务端的第一条消息相同，合格的表单都通过 */
	@Test
	public void clientScriptAgreesWithTheServerInTheBrowser() throws Exception {
		String page = WebTestServer.get("/web/page.jsp?script=save");
		String script = page.substring(page.indexOf('\n', page.indexOf('}')));
		// Each case is a list of changes, and the empty case is the passing form.
		String[][] cases = { {}, { "name", "" }, { "code", "中文" }, { "code", "1" }, { "age", "150" }, { "age", "-1" },
				{ "age", "1.5" }, { "age", "149", "zip", "-1.5", "tel", "1", "mail", "" }, { "zip", "1x" },
				{ "phone", "12a" }, { "pwd2", "y" }, { "mail", "", "tel", "" }, { "mail", "a@b" } };
		ChromeDriver browser = Browser.open("/tags/pageconfig.jsp");
		for (int i = 0; i < cases.length; i++) {
			String server = submit(cases[i]);
			// A redirect means the form passed, so its expected client message is empty. Otherwise
			// the first server message is expected.
			server = server.startsWith("302") ? "" : messages(server).split("\\|")[0];
			// Rebuilds form1 with one input per field. alert is replaced so that only the first
			// message is kept, then the script runs and the first message is returned, or "" if
			// there was none.
			Object client = browser.executeScript(
					"document.body.innerHTML='<form name=form1></form>';var f=form1,v=arguments[0];for(var k in v){"
					+ "var e=document.createElement('input');e.name=k;e.value=v[k];f.appendChild(e);}"
					+ "var msg='';window.alert=function(m){if(!msg)msg=m;};"
					+ "new Function(arguments[1])();return msg;", form(cases[i]), script);
			assertEquals(Arrays.asList(cases[i]).toString(), server, client);
		}
		assertEquals("", Browser.errors());
	}

	/** 范围的小数位数按十进制文本计：千万以上的数(Java 以指数形式写出)也一样 */
	@Test
	public void rangePrecisionOfLargeValues() throws Exception {
		// The validator is built straight from a node with precision 2, so no page request is
		// made.
		CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument();
		doc.loadFromXML("<validator type=\"range\" target=\"amount\" precision=\"2\"/>");
		RangeValidator range = new RangeValidator();
		range.setValidatorNode(doc.getRoot());
		FormBean form = new FormBean();
		form.setString("amount", "12345678");
		assertTrue(range.checkValid(form));
		form.setString("amount", "10000000000.125");
		// 10000000000.125 has three decimals, one more than the precision of 2, so it fails.
		// 12345678 has none and passes.
		assertFalse(range.checkValid(form));
	}
}
