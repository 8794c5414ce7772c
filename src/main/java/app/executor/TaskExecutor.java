/*
 * Declares a static flag that starts true, a nullable static instance and an eagerly created
 * default instance. No behaviour is declared here.
 */
package app.executor;

import app.task.TaskCallback;

public class TaskExecutor implements ExecutorListener, TaskCallback {

	public static TaskExecutor instance;
	public static boolean enabled = true;
	public final static TaskExecutor defaultInstance = new TaskExecutor();

}
