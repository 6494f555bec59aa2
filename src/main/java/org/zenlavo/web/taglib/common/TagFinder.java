/*
 * Configuration finder whose init() loads tag definitions through TagLoader; it reports "tag.xml"
 * and "tags." as its config files, with no single file name and no keys.
 */
package org.zenlavo.web.taglib.common;

import org.zenlavo.fcl.configs.ConfigFinderSupport;

public class TagFinder extends ConfigFinderSupport {

	public void init() {
		TagLoader loader = new TagLoader();
		loader.load();
	}

	@Override
	protected String getConfigFileName() {
		return null;
	}

	@Override
	protected String[] listKeyNames() {
		return new String[0];
	}

	@Override
	public String[] getConfigFiles() {
		return new String[] { "tag.xml", "tags." };
	}

}
