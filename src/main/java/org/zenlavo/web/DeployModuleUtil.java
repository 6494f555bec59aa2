/*
 * Copies the contents of a "deploy-dir" folder under a web root into that root, unpacking archives
 * on the way. deployModule builds the folder path and calls copyDirToDir. For each top-level name
 * ending in .jar, .zip or .rar it extracts with copyTo, and for any other name it copies
 * recursively with copyDirTo. Archive entry paths go through resolveEntry, which throws
 * IOException for an entry whose canonical path lies outside the target directory.
 */
package org.zenlavo.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class DeployModuleUtil extends HttpServlet {
	public static void deployModule(String rootDir) throws ServletException {
		// rootDir must end with a separator, because "deploy-dir/" and later entry names are
		// appended to it directly.
		String deployDir = rootDir + "deploy-dir/";
		try {
			DeployModuleUtil.copyDirToDir(deployDir, rootDir);
		} catch (Exception e) {
			e.printStackTrace();
			 throw new ServletException(e);
		}
	}

	
	/**
	 * Directory entries are skipped because parent folders are created on demand; existing files
	 * are overwritten and the data is copied one byte at a time.
	 */
	public static void copyTo(String jarFile, String targetDir) throws IOException, FileNotFoundException {
		ZipFile zipFile = new ZipFile(jarFile);
		for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			if (entry.isDirectory()) {
			} else {
				File target = resolveEntry(targetDir, entry.getName());
				InputStream stream = zipFile.getInputStream(entry);
				File f = target.getParentFile();
				if (f != null) {
					f.mkdirs();
				}
				FileOutputStream out = new FileOutputStream(target);
				for (int data = stream.read(); data != -1; data = stream.read()) {
					out.write(data);
				}
				out.flush();
				out.close();
				stream.close();
			}
		}
	}

	/**
	 * Creates tDir first, so when sDir cannot be listed (list() returns null) only an empty tDir
	 * is left.
	 */
	public static void copyDirTo(String sDir, String tDir) throws Exception {
		new File(tDir).mkdirs();

		File dir = new File(sDir);
		String[] files = dir.list();
		if (files == null) {
			return;
		}

		// 如果文件夹下面有文件，则循环处理
		File temp = null;
		for (int i = 0; i < files.length; i++) {
			if (sDir.endsWith(File.separator)) {
				temp = new File(sDir + files[i]);
			} else {
				temp = new File(sDir + File.separator + files[i]);
			}

			// 如果是文件，则复制到目标目录

			if (temp.isFile()) {

				FileInputStream input = new FileInputStream(temp);

				// Each file keeps its source name inside tDir, and any existing file of that name
				// is overwritten.
				FileOutputStream output = new FileOutputStream(tDir + "/" + temp.getName());

				byte[] b = new byte[1024 * 5];
				int len;
				while ((len = input.read(b)) != -1) {
					output.write(b, 0, len);
				}

				output.flush();
				output.close();
				input.close();
			}
			// 如果是目录，则在目标目录中建立相应的目录
			if (temp.isDirectory()) {
				// Each subdirectory is copied into a same-named folder under tDir.
				copyDirTo(sDir + "/" + files[i], tDir + "/" + files[i]);
			}

		}
	}

	/**
	 * 将源目录下的各项复制到目标目录，jar、zip、rar包解压到目标目录
	 * 
	 * @param sDir
	 *            源目录
	 * @param tDir
	 *            目标目录
	 */
	public static void copyDirToDir(String sDir, String tDir) throws Exception {
		File f = new File(sDir);
		// A missing deploy folder is not an error; nothing is copied.
		if (!f.exists()) {
			return;
		}

		// 得到当前路径下的所有文件夹和文件

		String[] files = f.list();
		if (files == null) {
			return;
		}

		int len = files.length;
		for (int i = 0; i < len; i++) {
			String temp = files[i];
			// Names that contain a slash or backslash are skipped.
			if (temp.indexOf("/") != -1)
				continue;
			if (temp.indexOf("\\") != -1)
				continue;
			if (temp.endsWith(".jar") || temp.endsWith(".zip") ||temp.endsWith(".rar")) {
				copyTo(sDir + temp, tDir);
			} else {
				// A top-level directory has its contents merged straight into tDir, not into a
				// same-named subfolder.
				copyDirTo(sDir + temp, tDir);
			}
		}
	}
	
	/**
	 * Both paths are canonicalized, which resolves ".." segments and links before comparing.
	 * Appending the separator to the base keeps a sibling such as "/web2" from matching base
	 * "/web". Example: targetDir "/web/" with name "../x" resolves to "/x", which does not start
	 * with "/web/", so the method throws.
	 */
	public static File resolveEntry(String targetDir, String name) throws IOException {
		String base = new File(targetDir).getCanonicalPath();
		File target = new File(targetDir + name).getCanonicalFile();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.getPath().startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + name);
		}
		return target;
	}

	/**
	 * Returns the text up to and including the last "/" ("a/b.txt" gives "a/"), or "" when there
	 * is no slash or it is the first character.
	 */
	private static String getBaseName(String name) {
		int index = name.lastIndexOf("/");
		if(index > 0) {
			return name.substring(0, index + 1);
		}
		return "";
	}
}
