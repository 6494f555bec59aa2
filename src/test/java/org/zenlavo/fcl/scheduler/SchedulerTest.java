/*
 * Adds a scheduler task with a one-second DelayTaskTimer to the loaded system.xml, starts and
 * stops Scheduler, and counts runs through static counters in the task classes. Each test stops
 * the scheduler and removes its node in finally, so the shared configuration is left as loaded.
 */
package org.zenlavo.fcl.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class SchedulerTest {
	static int runs = 0;

	public static class CountTask implements Task {
		public void run() {
			runs++;
		}
	}

	static int slowRuns = 0;

	public static class SlowTask implements Task {
		public void run() {
			slowRuns++;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
	}

	/** 在已装载的 system.xml 中加入 runtime/scheduler 任务，每秒执行一次 */
	private static CMBRXMLNode scheduler(CMBRXMLNode runtime, String taskClass) {
		CMBRXMLNode scheduler = runtime.createChildNode("scheduler");
		CMBRXMLNode task = scheduler.createChildNode("task");
		task.setAttribute("class", taskClass);
		CMBRXMLNode timer = task.createChildNode("timer");
		timer.setAttribute("class", "org.zenlavo.fcl.scheduler.tasktimer.DelayTaskTimer");
		timer.setAttribute("delay", "0");
		timer.setAttribute("period", "1");
		return scheduler;
	}

	@Test
	public void configuredTaskRunsOnItsTimerUntilStopped() throws Exception {
		TestHome.start();
		CMBRXMLNode runtime = ConfigUtil.getXMLConfig("system.xml").getRoot().getChildNode("runtime");
		CMBRXMLNode scheduler = scheduler(runtime, CountTask.class.getName());
		try {
			Scheduler.init();
			Thread.sleep(2500);
			Scheduler.stop();
			int n = runs;
			// Runs at 0, 1 and 2 seconds fit within 2.5 s, so at least two are expected. After
			// stop, another 1.1 s must add none.
			assertTrue(String.valueOf(n), n >= 2);
			Thread.sleep(1100);
			assertEquals(n, runs);
		} finally {
			Scheduler.stop();
			runtime.removeChildNode(scheduler);
		}
	}

	@Test
	public void reloadWhileATaskRunsDropsItsOldRunner() throws Exception {
		TestHome.start();
		CMBRXMLNode runtime = ConfigUtil.getXMLConfig("system.xml").getRoot().getChildNode("runtime");
		CMBRXMLNode scheduler = scheduler(runtime, SlowTask.class.getName());
		Scheduler.init();
		try {
			Thread.sleep(200);
			// 任务执行中重新装载：配置中已换为另一任务
			scheduler.getChildNode("task").setAttribute("class", CountTask.class.getName());
			Scheduler.init();
			Thread.sleep(2000);
			assertEquals(1, slowRuns);
		} finally {
			Scheduler.stop();
			runtime.removeChildNode(scheduler);
		}
	}
}
