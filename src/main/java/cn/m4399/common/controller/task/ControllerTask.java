package cn.m4399.common.controller.task;

import android.content.Context;

/**
 * 
 * <pre>
 * Task can be executed by executor.
 * </pre>
 *
 * @param <T>
 */
public abstract class ControllerTask<T> {
	protected Context context;
	protected TaskExecutor<T> executor;
	private TaskCallback<T> callback;

	protected ControllerTask(TaskCallback<T> callback) {
		this.callback = callback;
	}

	/**
	 * executor is never set here; it must be assigned before execute, or this throws
	 * NullPointerException.
	 */
	public void execute() {
		executor.execute(this, callback);
	}
}
