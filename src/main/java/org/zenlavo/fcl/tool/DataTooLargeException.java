/*
 * Unchecked exception whose only constructor supplies a fixed message, so callers need not declare
 * it.
 */
package org.zenlavo.fcl.tool;

public class DataTooLargeException extends RuntimeException{

	public DataTooLargeException() {
		super("data too large,pls wait for exporting!");
	}

}
