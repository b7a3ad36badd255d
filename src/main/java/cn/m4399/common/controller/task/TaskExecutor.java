/*
 * Declares how a controller task is run with the callback for its result.
 */
package cn.m4399.common.controller.task;

/**
 * Carries out a {@link ControllerTask}.
 *
 * @param <T>
 */
public interface TaskExecutor<T> {
	void execute(ControllerTask<T> task, TaskCallback<T> callback);
}
