/*
 * One check on one file; the rules shown report findings by printing.
 */
package org.zenlavo.fcl.codecheck.rule;

import java.io.File;

public interface IFileRule {
	public void check(File file);
}
