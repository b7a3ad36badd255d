package cn.m4399.common.controller.task;

/**
 * Receives the result of a {@link ControllerTask}; its executor is handed it with the task.
 *
 * @param <T>
 */
public interface TaskCallback<T> {
}
