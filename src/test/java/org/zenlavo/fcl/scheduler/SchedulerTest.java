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

	@Test
	public void configuredTaskRunsOnItsTimerUntilStopped() throws Exception {
		TestHome.start();
		// 在已装载的 system.xml 中加入 runtime/scheduler 任务
		CMBRXMLNode runtime = ConfigUtil.getXMLConfig("system.xml").getRoot().getChildNode("runtime");
		CMBRXMLNode scheduler = runtime.createChildNode("scheduler");
		CMBRXMLNode task = scheduler.createChildNode("task");
		task.setAttribute("class", CountTask.class.getName());
		CMBRXMLNode timer = task.createChildNode("timer");
		timer.setAttribute("class", "org.zenlavo.fcl.scheduler.tasktimer.DelayTaskTimer");
		timer.setAttribute("delay", "0");
		timer.setAttribute("period", "1");
		try {
			Scheduler.init();
			Thread.sleep(2500);
			Scheduler.stop();
			int n = runs;
			assertTrue(String.valueOf(n), n >= 2);
			Thread.sleep(1100);
			assertEquals(n, runs);
		} finally {
			Scheduler.stop();
			runtime.removeChildNode(scheduler);
		}
	}
}
