/*
 * Scheduled work: a Runnable with no members of its own.
 */
package org.zenlavo.fcl.scheduler;

public interface Task extends Runnable {
}
