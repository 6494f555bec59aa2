/*
 * Runs background jobs defined under runtime/scheduler in the system configuration. init discards
 * any running timer, creates a daemon Timer, builds each Task and its TaskTimer by reflection, and
 * queues the first run at getNextTime(true). Each run executes in a TaskRunner, which afterwards
 * asks getNextTime(false) and queues a new TaskRunner through schedule. The static timer is shared
 * by all of these paths and is guarded by the class lock. stop nulls the timer, so any later
 * reschedule attempt from an old run is dropped.
 */
package org.zenlavo.fcl.scheduler;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * 任务调度器：读取 system.xml 中 runtime/scheduler 下配置的任务，按各任务的 TaskTimer 安排执行。
 * 
 * <pre>
 * &lt;runtime&gt;
 *   &lt;scheduler&gt;
 *     &lt;task class="实现 org.zenlavo.fcl.scheduler.Task 的类"&gt;
 *       &lt;timer class="org.zenlavo.fcl.scheduler.tasktimer.DelayTaskTimer" delay="10" period="60"/&gt;
 *     &lt;/task&gt;
 *   &lt;/scheduler&gt;
 * &lt;/runtime&gt;
 * </pre>
 * 
 * timer 节点交给 TaskTimer.init 读取（DelayTaskTimer：delay 首次执行前等待的秒数，period 间隔秒数，-1 只执行一次）。
 * 每次执行完成后由 TaskTimer.getNextTime(false) 取得下次执行时间，返回 null 或 TaskTimer 失效时不再执行。
 */
public class Scheduler {
	/**
	 * This is the live timer, and it is null before init, after stop, or when no scheduler node is
	 * configured.
	 */
	private static Timer timer = null;

	/**
	 * 读取配置并启动所有任务
	 */
	public static synchronized void init() {
		// Cancelling the old timer first means that a repeated init replaces the running tasks
		// rather than doubling them.
		stop();
		CMBRXMLDocument document = ConfigUtil.getXMLConfig(SystemConfig.SystemCfgName + ".xml");
		CMBRXMLNode node = null;
		if (document != null) {
			node = document.getRoot().getChildNode("runtime");
			if (node != null)
				node = node.getChildNode("scheduler");
		}
		if (node == null) {
			System.out.println("\t调度器没有配置任务......");
			return;
		}
		// The timer is created as a daemon so that its thread does not keep the JVM alive.
		timer = new Timer(true);
		int count = node.getChildNodesCount();
		int started = 0;
		for (int i = 0; i < count; i++) {
			CMBRXMLNode taskNode = node.getChildNode(i);
			String taskClass = taskNode.getAttributeValue("class");
			// A failure with one task is logged and skipped, and the loop goes on with the next
			// task. started counts only the tasks that were actually queued.
			try {
				CMBRXMLNode timerNode = taskNode.getChildNode("timer");
				if (timerNode == null)
					throw new Exception("缺少timer节点");
				Task task = (Task) ReflectSupport.newObject(taskClass);
				if (task == null)
					throw new Exception("无法创建任务类");
				TaskTimer taskTimer = (TaskTimer) ReflectSupport.newObject(timerNode.getAttributeValue("class"));
				if (taskTimer == null)
					throw new Exception("无法创建TaskTimer类 " + timerNode.getAttributeValue("class"));
				taskTimer.init(timerNode);
				// When the TaskTimer is invalid after init, its task is never queued and is not
				// counted.
				if (taskTimer.isValid()) {
					schedule(timer, task, taskTimer, taskTimer.getNextTime(true));
					started++;
				}
			} catch (Exception e) {
				String message = new StringBuffer("调度任务 ").append(taskClass).append(" 配置错误: ")
						.append(e.getMessage()).toString();
				System.err.println("\t" + message);
				EventLog.exceptionLog(new StringBuffer("[调度器]").append(message).append("\n")
						.append(StringUtil.throwableToString(e)).toString());
			}
		}
		System.out.println("\t调度器已启动，任务数: " + started);
	}

	/**
	 * 停止调度器，取消所有任务
	 */
	public static synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * owner 不是当前的 timer(已被 stop 或 init 重新装载)时不再安排
	 */
	private static synchronized void schedule(Timer owner, Task task, TaskTimer taskTimer, Date time) {
		// A null time ends the task's schedule. If the timer has been replaced since the run was
		// queued, the runner is dropped, so tasks never migrate into a new timer.
		if (timer != null && timer == owner && time != null)
			timer.schedule(new TaskRunner(task, taskTimer), time);
	}

	/**
	 * 执行一次任务，并按 TaskTimer 安排下一次执行
	 */
	private static class TaskRunner extends TimerTask {
		private Task task;

		private TaskTimer taskTimer;

		private Timer owner;

		TaskRunner(Task task, TaskTimer taskTimer) {
			this.task = task;
			this.taskTimer = taskTimer;
			// The runner is only built inside schedule, under the lock and after the owner check,
			// so the timer it reads here is the one it is queued on.
			this.owner = timer;
		}

		public void run() {
			try {
				task.run();
			} catch (Throwable e) {
				EventLog.exceptionLog(new StringBuffer("[调度器]任务 ").append(task.getClass().getName())
						.append(" 执行失败\n").append(StringUtil.throwableToString(e)).toString());
			}
			// The next run is asked for only after this one finishes, so runs of one task never
			// overlap.
			if (taskTimer.isValid())
				schedule(owner, task, taskTimer, taskTimer.getNextTime(false));
		}
	}
}
