/*
 * One static thread runs the tasks one at a time in the order they are submitted, so a long task
 * delays every later one.
 */
package cn.uc.gamesdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the caller's thread, one after another, on one background executor.
 */
public class TaskRunner {

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public static void execute(Runnable task) {
		EXECUTOR.execute(task);
	}
}
