/*
 * A resource that MCResourceStore holds and closes on request.
 */
package org.zenlavo.fcl.resource;

public interface MCResource {
	public void close();
}
