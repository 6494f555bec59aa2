/*
 * Collects every character written through this PrintWriter into the caller's StringBuffer, and
 * ignores flush and close so the buffer stays writable.
 */
package org.zenlavo.web.taglib;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * 母版页的字符输出：所有写入的字符追加到指定的缓冲中
 */
class PrintWriter4MasterPage extends PrintWriter {

	public PrintWriter4MasterPage(final StringBuffer content) {
		super(new Writer() {
			public void write(char[] cbuf, int off, int len) {
				content.append(cbuf, off, len);
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	/**
	 * Overridden as a no-op, so closing this writer never closes the underlying Writer.
	 */
	public void close() {
	}
}
