/*
 * The private constructor fixes the executor to a new RegisterLauncher. The public constructor
 * adds the context, which RegisterLauncher uses to start the host activity, so only tasks built
 * through it carry a context.
 */
package cn.m4399.operate.launch;

import android.content.Context;

import cn.m4399.common.controller.task.ControllerTask;
import cn.m4399.common.controller.task.TaskCallback;
import cn.m4399.common.model.SDKResult;

/**
 * 代表了注册任务. 注册任务使用了{@link ControllerTask}实现, 并由{@link RegisterLauncher}执行, 启动注册界面.
 */
public class RegisterTask extends ControllerTask<SDKResult> {
  /**
   * 创建注册任务.
   *
   * @param callback 注册任务回调.
   */
  private RegisterTask(TaskCallback<SDKResult> callback) {
    super(callback);
    super.executor = new RegisterLauncher();
  }

  /**
   * 创建注册任务.
   *
   * @param context 注册任务所在的context.
   * @param callback 注册任务回调.
   */
  public RegisterTask(Context context, TaskCallback<SDKResult> callback) {
    this(callback);
    // Assigned after the chained constructor has set up the callback and executor.
    this.context = context;
  }

  public Context getContext() {
    return context;
  }
}
