/*
 * Holds rules in the order they were added and runs them all on one file.
 */
package org.zenlavo.fcl.codecheck;

import java.io.File;
import java.util.ArrayList;

import org.zenlavo.fcl.codecheck.rule.IFileRule;

public class Invoker {
	private ArrayList alist = new ArrayList();

	public void add(IFileRule filerule) {
		alist.add(filerule);
	}

	/**
	 * Runs each rule's check in turn; with no rules added nothing happens.
	 */
	public void request(File file) {
		for (int i = 0; i < alist.size(); i++) {
			IFileRule rule = (IFileRule) alist.get(i);
			rule.check(file);
		}
	}

}
