/*
 * Stores serializable objects as files in an "Objects" folder under the application root. Each
 * file is named sessionID_objectName.EXPobj. Objects are written and read with Java serialization.
 * remove deletes either one file or every file whose name begins with the session ID. The
 * one-argument read and write overloads use the fixed SystemSessionID and are synchronized on the
 * class. exists checks for a file by the same naming rule.
 */
package org.zenlavo.fcl.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.zenlavo.fcl.syscfg.SystemConfig;

/**
 * <p>Description: this class is a object utility for serializable objects</p>
 */

public class ObjectContainer {
	/**
	 * Accepts any file name that begins with the session ID; remove uses it to list all of a
	 * session's files.
	 */
	static class SessionFilenameFilter implements FilenameFilter {
		private String SessionID = "";

		public SessionFilenameFilter(String sessionID) {
			SessionID = sessionID;
		}

		public boolean accept(File dir, String name) {
			if (name.indexOf(SessionID) == 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Session ID under which the one-argument overloads store objects that belong to no user
	 * session.
	 */
	public static String SystemSessionID = "EXPTEC_SESSIONID9999999999999";

	/**
	 * Computed once when the class loads; "Objects" is appended to the app root path with no
	 * separator in between.
	 */
	private static String Root = new StringBuffer(String.valueOf(SystemConfig
			.getAppRootPath())).append("Objects").toString();

	private static String RootPath = new StringBuffer(String.valueOf(Root))
			.append(File.separator).toString();

	private static String Ext = ".EXPobj";

	public static Object readObject(String sessionID, String objectName)
			throws ClassNotFoundException {
		String fileName = new StringBuffer(String.valueOf(RootPath))
				.append(sessionID).append("_").append(objectName).append(Ext)
				.toString();
		File fTemp = new File(fileName);
		// A missing file yields null. An IOException during reading is rethrown as
		// ClassNotFoundException with the same message, so callers handle one checked type.
		if (fTemp.exists()) {
			FileInputStream fiS;
			try {
				fiS = new FileInputStream(fTemp);
				ObjectInputStream oiS = new ObjectInputStream(fiS);
				Object objRet = oiS.readObject();
				oiS.close();
				return objRet;
			} catch (FileNotFoundException e) {
				return null;
			} catch (IOException ioE) {
				throw new ClassNotFoundException(ioE.getMessage());
			}
		}
		return null;
	}

	public static void writeObject(String sessionID, String objectName,
			Object obj) throws IOException {
		String fileName = new StringBuffer(String.valueOf(RootPath))
				.append(sessionID).append("_").append(objectName).append(Ext)
				.toString();
		File fTemp = new File(fileName);
		// The file is created if absent; if it exists, the new stream overwrites its previous
		// contents.
		if (!fTemp.exists()) {
			fTemp.createNewFile();
		}
		FileOutputStream foS;
		try {
			foS = new FileOutputStream(fTemp);
			ObjectOutputStream ooS = new ObjectOutputStream(foS);
			ooS.reset();
			ooS.writeObject(obj);
			ooS.close();
		} catch (FileNotFoundException e) {
		}
	}

	public static void remove(String sessionID, String objectName) {
		// An empty session ID returns at once. An empty object name deletes every file of that
		// session; otherwise only sessionID_objectName.EXPobj is deleted.
		if (sessionID.equals("") == true) {
			return;
		}
		String fileName = new StringBuffer(String.valueOf(RootPath))
				.append(sessionID).toString();
		if (objectName.equals("") == true) {
			SessionFilenameFilter sfnF = new SessionFilenameFilter(sessionID);
			File fTemp = new File(Root);
			String[] ret = fTemp.list(sfnF);
			int nLength = ret.length;
			for (int i = 0; i < nLength; i++) {
				File fDelete = new File(new StringBuffer(String
						.valueOf(RootPath)).append(ret[i]).toString());
				fDelete.delete();
			}
		} else {
			fileName = new StringBuffer(String.valueOf(fileName)).append("_")
					.append(objectName).append(Ext).toString();
			File fTemp = new File(fileName);
			fTemp.delete();
		}
	}

	/**
	 * Synchronized on the ObjectContainer class, together with the one-argument readObject.
	 */
	public static synchronized void writeObject(String objectName, Object obj)
			throws IOException {
		writeObject(SystemSessionID, objectName, obj);
	}

	public static synchronized Object readObject(String objectName)
			throws ClassNotFoundException {
		return readObject(SystemSessionID, objectName);
	}

	/**
	 * 判断指定的对象是否存在
	 * 
	 * @param sessionID
	 *            会话ID
	 * @param objectName
	 *            对象名称
	 * @return 是否存在
	 */
	public static boolean exists(String sessionID, String objectName) {
		// Builds the same file name as readObject and writeObject and only tests that the file
		// exists.
		String fileName = new StringBuffer(String.valueOf(RootPath))
				.append(sessionID).append("_").append(objectName).append(Ext)
				.toString();
		File fTemp = new File(fileName);
		return fTemp.exists();
	}
}
