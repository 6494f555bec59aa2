/*
 * Checks the scripts and resources EnvServlet serves, its fallback message page, the two command
 * styles and the rendering of HTML components and menus. pages() registers the nested classes as
 * listeners: Html for the page and menu pages, WebCommand with Proxy as its business proxy, and
 * Command as a NormalWebCommand. Both commands share one forwards block mapping the topic ok to
 * done.jsp. Output is compared as exact strings on the server, and the menu and date dialog are
 * also clicked in Chrome.
 */
package org.zenlavo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.chrome.ChromeDriver;
import org.zenlavo.Browser;
import org.zenlavo.WebListeners;
import org.zenlavo.WebTestServer;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.web.html.Button;
import org.zenlavo.web.html.CheckBox;
import org.zenlavo.web.html.HtmlContent;
import org.zenlavo.web.html.Option;
import org.zenlavo.web.html.PasswordText;
import org.zenlavo.web.html.Radio;
import org.zenlavo.web.html.Select;
import org.zenlavo.web.html.TextInput;
import org.zenlavo.web.html.menu.HtmlCheckBoxMenuItem;
import org.zenlavo.web.html.menu.HtmlMainMenu;
import org.zenlavo.web.html.menu.HtmlMenuItem;
import org.zenlavo.web.html.menu.HtmlSeperatorMenuItem;
import org.zenlavo.web.html.menu.MenuScriptArea;
import org.zenlavo.web.util.FormBean;
import org.zenlavo.web.util.MessageException;
import org.zenlavo.web.util.PageEventListenerSupport;
import org.zenlavo.x.biz.BizContext;
import org.zenlavo.x.biz.BizProxy;
import org.zenlavo.x.biz.BusinessLet;
import org.zenlavo.x.web.NormalWebCommand;

/** EnvServlet.doGet 的脚本、框架资源与信息页；WebCommand/NormalWebCommand；HTML 组件与菜单的输出 */
public class EnvServletTest {
	/** 业务代理：结果为 FormBean 中 name 的值 */
	public static class Proxy extends BizProxy {
		public Proxy() {
			addBusinessLet(new BusinessLet() {
				public void handle(BizContext context, CMBRXMLDocument params) {
					// Copies the posted name into the result node, which WebCommand uses as the
					// forward topic: name=ok matches the ok forward and redirects, while name=no
					// has no forward and the request answers 200.
					params.getRoot().getChildNode("result").setText(getNodeValue(params, "FormBean.datarow.name"));
				}
			});
		}
	}

	public static class Command extends NormalWebCommand {
		/**
		 * Gives null as the data source name, and doBusiness below reads no database.
		 */
		protected String getDataSource() {
			return null;
		}

		protected String doBusiness(FormBean bean) {
			// A request without a name reaches here with an empty string, and the test expects the
			// resulting message "name?" on the servlet's info page.
			if ("".equals(bean.getString("name")))
				throw new MessageException("name?");
			// Every non-empty name takes the ok forward, whose $name$ is filled from the form, so
			// name=x redirects to done.jsp?r=x.
			return "ok";
		}
	}

	/** 页面上的表单组件与菜单 */
	public static class Html extends PageEventListenerSupport {
		public String doDefault() {
			HtmlContent form = new HtmlContent("form1");
			TextInput name = new TextInput("name");
			name.setValue(formBean.getString("name"));
			form.addHtmlComponent(name);
			form.addHtmlComponent(new PasswordText("pwd"));
			CheckBox agree = new CheckBox("agree", "1", "同意");
			// Receives the submitted agree value; the render test sends agree=1 and expects this
			// box to carry checked.
			agree.setChecked(formBean.getString("agree"));
			form.addHtmlComponent(agree);
			form.addHtmlComponent(new Radio("sex", "f", "女"));
			Select city = new Select("city");
			city.addOption(new Option("gz", "广州"));
			city.addOption(new Option("sz", "深圳"));
			city.setSelectedValue("sz");
			form.addHtmlComponent(city);
			form.addHtmlComponent(new Button("ok", "确定", true));
			// Each component renders through toString into a form bean field, which the test reads
			// back from the JSON on the page.
			formBean.setString("form", form.toString());

			HtmlMenuItem file = new HtmlMenuItem("file", "文件");
			HtmlMenuItem open = new HtmlMenuItem("open", "打开");
			open.setAction("/open.do");
			file.addMenuItem(open);
			file.addMenuItem(new HtmlSeperatorMenuItem("sep1"));
			file.addMenuItem(new HtmlCheckBoxMenuItem("wrap", "换行", true));
			HtmlMainMenu menu = new HtmlMainMenu("mainMenu");
			menu.addMenuButton("文件", file, "F");
			// The generated script declares the submenu and its items first, then the menu item
			// and the menu button, and ends with mainMenu.write(), as the render test spells out.
			formBean.setString("menu", new MenuScriptArea(menu).toString());
			return null;
		}
	}

	@BeforeClass
	public static void pages() throws Exception {
		// The ok topic redirects to done.jsp with r taken from the form's name field through
		// $name$.
		String forwards = "<forwards><doAction><ok>/web/done.jsp?r=$name$</ok></doAction></forwards>";
		WebListeners.add("<web.page listener=\"" + Html.class.getName() + "\"/><web.menu listener=\"" + Html.class.getName() + "\"/>"
				+ "<web.cmd listener=\"org.zenlavo.x.web.WebCommand\"><parameters><p name=\"bizproxy\">"
				+ Proxy.class.getName() + "</p></parameters>" + forwards + "</web.cmd>"
				+ "<web.normal listener=\"" + Command.class.getName() + "\">" + forwards + "</web.normal>");
		WebTestServer.get("/web/done.jsp");
	}

	@Test
	public void servletScriptsResourcesAndMessagePage() throws Exception {
		// WebTestServer.get answers the status code, a newline and then the body; the script
		// returns the context path /zenlavo.
		assertEquals("200\nfunction getContextPath(){\n\treturn \"/zenlavo\";}\n", WebTestServer.get("/serverside.js"));
		String date = WebTestServer.get("/selectDate.js");
		assertTrue(date, date.startsWith("200\nfunction selectDate(obj){")
				&& date.contains("window.showModalDialog(\"/zenlavo/common/date.htm\""));
		assertEquals("200\nbody { color: black; }\n", WebTestServer.get("/framework-resources/css/t_web.css"));
		assertTrue(WebTestServer.get("/sys-resources/css/globe-base.css").startsWith("200\n"));
		// 没有导航的页面事件：EnvServlet 以信息框模板输出信息页
		String page = WebTestServer.get("/web/normal.do?actionName=doAction");
		// With no forward for the thrown message, the answer is an HTML page from the message box
		// template that links the system stylesheet.
		assertTrue(page, page.startsWith("200\n<html>") && page.contains("/zenlavo/sys-resources/css/globe-base.css")
				&& page.contains("<strong>信息提示：</strong></font></td></tr><tr><td><li><font color=\"#FF0000\">name?</font></li>"));
	}

	@Test
	public void webCommandsRunTheirBusinessAndForward() throws Exception {
		// WebCommand：业务代理的结果 ok 为导航主题
		String done = "302\n" + WebTestServer.start() + "/web/done.jsp?r=";
		// A 302 answer carries the redirect target after the status line, starting with the
		// server's base URL.
		assertEquals(done + "ok", WebTestServer.get("/web/cmd.do?actionName=doAction&name=ok"));
		assertTrue(WebTestServer.get("/web/cmd.do?actionName=doAction&name=no").startsWith("200\n"));
		// NormalWebCommand：doBusiness 的返回值为导航主题
		assertEquals(done + "x", WebTestServer.get("/web/normal.do?actionName=doAction&name=x"));
	}

	@Test
	public void htmlComponentsAndMenusRender() throws Exception {
		// The percent-encoded name must come back as 张 in the value attribute.
		String r = WebTestServer.get("/web/page.jsp?name=%E5%BC%A0&agree=1");
		// The JSON object is cut from the first opening brace to the last closing brace of the
		// body.
		JSONObject page = new JSONObject(r.substring(r.indexOf('{'), r.lastIndexOf('}') + 1));
		assertEquals("<input type=\"text\"  name=\"name\"  value=\"张\">"
				+ "<input type=\"password\"  name=\"pwd\" >"
				+ "<input type=\"checkbox\"  name=\"agree\"  value=\"1\"  checked >同意"
				+ "<input type=\"radio\"  name=\"sex\"  value=\"f\" >女"
				+ "<select name=\"city\" ><option  value=\"gz\"  >广州</option><option  value=\"sz\"   selected >深圳</option></select>"
				+ "<input type=\"submit\"  name=\"ok\"  value=\"确定\" >", page.getString("form"));
		assertEquals("<script language=\"javascript\">\nvar mainMenu=new MenuBar();\nvar file_submenus=new Menu();\n"
				+ "var open=new MenuItem(\"打开\",\"/open.do\",null);\nopen.target=\"_blank\";\nfile_submenus.add(open);\n"
				+ "var sep1=new MenuSeparator();\nfile_submenus.add(sep1);\n"
				+ "var wrap=new CheckBoxMenuItem(\"换行\",true,null);\nwrap.target=\"_blank\";\nfile_submenus.add(wrap);\n"
				+ "var file=new MenuItem(\"文件\",null,null,file_submenus);\nfile.target=\"_blank\";\n"
				+ "var mainMenu_menubutton_0=new MenuButton(\"文件\",file_submenus);\nmainMenu_menubutton_0.mnemonic=\"F\";\n"
				+ "mainMenu.add(mainMenu_menubutton_0);\nmainMenu.write();\n</script>\n", page.getString("menu"));
	}

	@Test
	public void menuBarAndDateDialogRunInTheBrowser() throws Exception {
		ChromeDriver page = Browser.open("/web/menu.jsp");
		Browser.link("文件").click();
		Browser.link("打开").click();
		// The Open item's target is _blank, so following it adds a second window handle.
		assertEquals(2, page.getWindowHandles().size());
		assertEquals("", Browser.errors());

		// 日期对话框：选中的日期以 yyyy-MM-dd 返回
		page = Browser.open("/common/date.htm");
		// Replacing window.close keeps the dialog page open after a date is picked, so returnValue
		// can still be read.
		page.executeScript("window.close=function(){};");
		Browser.link("15").click();
		// Picking day 15 yields the current year and month followed by 15, in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-").format(new Date()) + "15", page.executeScript("return window.returnValue;"));
		assertEquals("", Browser.errors());
	}
}
