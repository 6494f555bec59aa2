/*
 * Keeps one headless Chromium driver for the whole JVM. It is created on the first open and quit
 * by a shutdown hook, and it has a script that records page errors injected before every document
 * loads. errors and link act on whatever page open last loaded.
 */
package org.zenlavo;

import java.time.Duration;
import java.util.Collections;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

/**
 * 测试共用：以本机的 headless Chromium（Debian 的 chromium 与 chromium-driver）打开 web 应用的页面，
 * 并收集页面上的脚本错误（含装载失败的脚本）。
 */
public class Browser {
	private static ChromeDriver driver;

	/** 打开页面，如 /tags/tree.jsp */
	public static ChromeDriver open(String path) throws Exception {
		if (driver == null) {
			System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
			ChromeOptions options = new ChromeOptions();
			options.setBinary("/usr/bin/chromium");
			options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
					"--disable-background-networking", "--disable-component-update", "--disable-sync");
			driver = new ChromeDriver(options);
			// Ajax 的结果稍后才到：查找元素时等待
			driver.manage().timeouts().implicitlyWait(Duration.ofSeconds(5));
			// The listener is registered in the capture phase so that failed script loads, which
			// do not bubble, are still seen. Such events have no message, so the script's src plus
			// " not loaded" is recorded instead.
			driver.executeCdpCommand("Page.addScriptToEvaluateOnNewDocument", Collections.singletonMap("source",
					"window.__errors=[];window.addEventListener('error',function(e){"
							+ "window.__errors.push(e.message||(e.target.src+' not loaded'));},true);"));
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					driver.quit();
				}
			});
		}
		// The value returned by WebTestServer.start() is prefixed to the path, so "/tags/tree.jsp"
		// is opened on the test server.
		driver.get(WebTestServer.start() + path);
		return driver;
	}

	/** 页面上发生的脚本错误，以 | 分隔，没有时为空串 */
	public static String errors() {
		// open must have been called first; otherwise driver is null.
		return (String) driver.executeScript("return window.__errors.join('|');");
	}

	/** 文字为 text 的链接 */
	public static WebElement link(String text) {
		return driver.findElement(By.linkText(text));
	}
}
