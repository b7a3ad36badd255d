package cn.m4399.common.controller.callback;

import cn.m4399.common.controller.task.TaskCallback;

/**
 * The callback that OperateCenter gives its tasks.
 *
 * @param <T>
 */
public interface ResultCallback<T> extends TaskCallback<T> {
}
