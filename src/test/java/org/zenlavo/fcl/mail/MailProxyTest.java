/*
 * Sends mail through MailProxy to a GreenMail SMTP server on the host and port from the mail
 * parameters in the system settings, then checks what the server received. Each test starts a
 * fresh server with one password account and stops it afterwards, so received messages never carry
 * over. Plain text goes in one call with route and content. HTML with an attachment and an inline
 * image is sent with a login, after route and content are set separately.
 */
package org.zenlavo.fcl.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.fcl.syscfg.SystemConfig;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailProxyTest {
	GreenMail server;

	/** 系统设置中的 SMTP 会话属性(本机) */
	static Properties settings() {
		Properties props = new Properties();
		// Copies the parameters into new Properties, so a test can add mail.smtp.auth without
		// changing the shared map.
		props.putAll(SystemConfig.getSysParameters().getMapParameter("mail"));
		return props;
	}

	@Before
	public void start() {
		TestHome.start();
		Properties props = settings();
		server = new GreenMail(new ServerSetup(Integer.parseInt(props.getProperty("mail.smtp.port")),
				props.getProperty("mail.smtp.host"), ServerSetup.PROTOCOL_SMTP));
		server.start();
		// This account serves both the authenticated send and the wrong-password case.
		server.setUser("bob@localhost", "bob", "secret");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * One from, one to and one cc address. The two recipients are why each send yields two
	 * received messages.
	 */
	static MailRoute route() {
		MailRoute route = new MailRoute();
		route.addFromAddress("app@localhost");
		route.addToAddress("bob@localhost");
		route.addCCAddress("carol@localhost");
		return route;
	}

	@Test
	public void sendsTextHtmlAndAttachmentsWithAndWithoutAuthentication() throws Exception {
		MailContent text = new MailContent();
		text.setSubject("报表 ready");
		text.setText("第一封");
		text.addHeader("X-Job", "42");
		MailProxy proxy = new MailProxy();
		proxy.setProperties(settings());
		proxy.send(route(), text);

		// The files are temporary and are deleted after sending; later checks compare only the
		// file name.
		File att = File.createTempFile("t_sec_", ".txt");
		Files.write(att.toPath(), "attached".getBytes());
		File img = File.createTempFile("t_sec_", ".gif");
		Files.write(img.toPath(), "GIF89a".getBytes());
		MailContent html = new MailContent();
		html.setSubject("html");
		html.setHtmlText("<b>粗</b><img src=\"cid:logo\">");
		html.addAttachment(att.getPath());
		html.addHtmlRes("logo", img.getPath());
		proxy = new MailProxy();
		Properties props = settings();
		props.setProperty("mail.smtp.auth", "true");
		proxy.setProperties(props);
		proxy.setUserName("bob");
		proxy.setPassword("secret");
		proxy.setMailRoute(route());
		proxy.setMailContent(html);
		proxy.send();
		att.delete();
		img.delete();

		MimeMessage[] got = server.getReceivedMessages();
		assertEquals(4, got.length); // 每封发给 bob 与 carol
		MimeMessage first = null, second = null;
		// Sorted by subject, each variable ends up holding one of the two copies of its mail.
		for (int i = 0; i < got.length; i++)
			if (got[i].getSubject().equals("html"))
				second = got[i];
			else
				first = got[i];
		assertEquals("报表 ready", first.getSubject());
		assertEquals("第一封", first.getContent());
		assertEquals("42", first.getHeader("X-Job")[0]);
		assertEquals("carol@localhost", first.getRecipients(Message.RecipientType.CC)[0].toString());

		Multipart mp = (Multipart) second.getContent();
		// The three parts are the HTML body, the attachment (its encoded file name is decoded
		// before comparing) and the image, whose Content-ID matches cid:logo.
		assertEquals(3, mp.getCount());
		assertTrue(mp.getBodyPart(0).getContentType().startsWith("text/html"));
		assertEquals("<b>粗</b><img src=\"cid:logo\">", mp.getBodyPart(0).getContent());
		assertEquals(att.getName(), MimeUtility.decodeText(mp.getBodyPart(1).getFileName()));
		assertEquals("attached", mp.getBodyPart(1).getContent());
		assertEquals("logo", mp.getBodyPart(2).getHeader("Content-ID")[0]);
	}

	@Test
	public void failuresRaiseSendFailedException() throws Exception {
		MailContent text = new MailContent();
		text.setText("x");
		MailProxy proxy = new MailProxy();
		Properties props = settings();
		props.setProperty("mail.smtp.auth", "true");
		proxy.setProperties(props);
		proxy.setUserName("bob");
		proxy.setPassword("wrong");
		try {
			// The wrong password fails login. A null route and an unparseable address also raise
			// SendFailedException, and nothing reaches the server.
			proxy.send(route(), text);
			fail();
		} catch (SendFailedException e) {
		}
		try {
			new MailProxy().send(null, text);
			fail();
		} catch (SendFailedException e) {
		}
		MailRoute bad = new MailRoute();
		bad.addToAddress("not an address");
		try {
			new MailProxy().send(bad, text);
			fail();
		} catch (SendFailedException e) {
		}
		assertEquals(0, server.getReceivedMessages().length);
	}
}
