/*
 * Tests a multipart upload to web/page.jsp. The Saver listener is registered before the tests, and
 * the upload helper hand-builds a request with two text fields and one file part. The server's
 * JSON form output is parsed to check the stored name, size and type, and the file written to
 * disk.
 */
package org.zenlavo.web.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.WebListeners;
import org.zenlavo.WebTestServer;
import org.zenlavo.web.util.PageEventListenerSupport;

/** multipart 表单上传文件：文件以 File 放在 FormBean 中，可以保存 */
public class UploadTest {
	/** 把上传的 doc 保存到表单域 to 指定的文件 */
	public static class Saver extends PageEventListenerSupport {
		/**
		 * Gets the uploaded File from the doc field and records name:size:type, or "none" when
		 * absent, in saved. It writes the file to the path in the to field. Returning null keeps
		 * the page, whose form output the test parses.
		 */
		public String save() throws Exception {
			File doc = (File) formBean.getObject("doc");
			formBean.setString("saved", doc == null ? "none" : doc.getFileName() + ":" + doc.getSize() + ":" + doc.getContentType());
			if (doc != null)
				doc.saveAs(formBean.getString("to"));
			return null;
		}
	}

	@BeforeClass
	public static void pages() throws Exception {
		// Registers Saver as the listener of web.page once, before any upload test runs.
		WebListeners.add("<web.page listener=\"" + Saver.class.getName() + "\"/>");
	}

	/**
	 * The header's boundary has no leading dashes, while each part line adds "--". The last line
	 * closes with "--" after the boundary.
	 */
	private static JSONObject upload(String fileName, byte[] content, String to) throws Exception {
		String b = "----zenlavo";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"to\"\r\n\r\n" + to + "\r\n").getBytes("UTF-8"));
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n报告\r\n").getBytes("UTF-8"));
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes("UTF-8"));
		// The content is written as raw bytes, so the file part is not re-encoded.
		body.write(content);
		body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		String r = WebTestServer.request("/web/page.jsp?actionName=save", body.toByteArray(),
				"multipart/form-data; boundary=" + b);
		// The JSON is cut from the first { to the last } of the response.
		return new JSONObject(r.substring(r.indexOf('{'), r.lastIndexOf('}') + 1));
	}

	@Test
	public void anUploadedFileArrivesInTheFormBeanAndIsSaved() throws Exception {
		// Creating and then deleting the temp file gives an unused path, so its existence later
		// shows what the upload wrote.
		java.io.File to = java.io.File.createTempFile("zenlavo-upload", ".txt");
		to.delete();
		try {
			JSONObject page = upload("C:\\docs\\说明.txt", "第一行\nline 2".getBytes("UTF-8"), to.getPath());
			assertEquals("说明.txt:16:text/plain", page.getString("saved"));
			assertEquals("报告", page.getString("title"));
			assertEquals("第一行\nline 2", new String(Files.readAllBytes(to.toPath()), "UTF-8"));

			// 未选择文件的文件域不放入 FormBean
			to.delete();
			// An empty file name with no bytes yields "none", and no file is created at the path.
			assertEquals("none", upload("", new byte[0], to.getPath()).getString("saved"));
			assertFalse(to.exists());
		} finally {
			to.delete();
		}
	}
}
