/*
 * Collects servlet output into a caller-supplied StringBuffer instead of sending it to a client,
 * so the caller can read the produced text afterwards. Each print appends the value's string form,
 * and each println appends it followed by "\n". Flush and close do nothing, and the buffer stays
 * owned and readable by the caller.
 */
package org.zenlavo.web.taglib;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

class ServletOutputStream4MasterPage extends ServletOutputStream {
	
	private StringBuffer buf;
	
	public ServletOutputStream4MasterPage(StringBuffer buf){
		this.buf = buf;
	}

	public void println(double d) throws IOException {
		buf.append(d);
		buf.append("\n");
	}

	public void print(char c) throws IOException {
		buf.append(c);
	}

	public void print(float f) throws IOException {
		buf.append(f);
	}

	public void print(long l) throws IOException {
		buf.append(l);
	}

	public void flush() throws IOException {
	}
	
	public void write(int b) throws IOException {
		// Each byte becomes one char, so a multi-byte character written byte by byte ends up as
		// separate chars rather than being decoded.
		buf.append((char) b);
	}

	public void print(boolean b) throws IOException {
		buf.append(b);
	}

	public void close() throws IOException {
	}

	public void println(String s) throws IOException {
		buf.append(s);
		buf.append("\n");
	}

	public void println(boolean b) throws IOException {
		buf.append(b);
		buf.append("\n");
	}

	public void println() throws IOException {
		buf.append("\n");
	}

	public void write(byte[] b) throws IOException {
		// The byte-array writes decode with the platform default charset.
		buf.append(new String(b));
	}

	public void println(int i) throws IOException {
		buf.append(i);
		buf.append("\n");
	}

	public void println(long l) throws IOException {
		buf.append(l);
		buf.append("\n");
	}

	public void println(char c) throws IOException {
		buf.append(c);
		buf.append("\n");
	}

	public void println(float f) throws IOException {
		buf.append(f);
		buf.append("\n");
	}

	public void write(byte[] b, int off, int len) throws IOException {
		buf.append(new String(b, off, len));
	}

	public void print(int i) throws IOException {
		buf.append(i);
	}

	public void print(String s) throws IOException {
		buf.append(s);
	}

	public void print(double d) throws IOException {
		buf.append(d);
	}

	public boolean isReady() {
		// The stream never blocks, so a non-blocking writer can always proceed; the write listener
		// is ignored.
		return true;
	}

	public void setWriteListener(javax.servlet.WriteListener writeListener) {
	}
	
	

}
