/*
 * Login task whose executor is always a new LoginLauncher. The public constructor also stores the
 * context that LoginLauncher reads through getContext to start the host activity.
 */
package cn.m4399.operate.launch;

import android.content.Context;

import cn.m4399.common.controller.task.ControllerTask;
import cn.m4399.common.controller.task.TaskCallback;
import cn.m4399.common.model.SDKResult;

public class LoginTask extends ControllerTask<SDKResult> {
  private LoginTask(TaskCallback<SDKResult> callback) {
    super(callback);
    super.executor = new LoginLauncher();
  }

  public LoginTask(Context context, TaskCallback<SDKResult> callback) {
    this(callback);
    // Assigned after the chained constructor has set up the callback and executor.
    this.context = context;
  }

  @Override
  public void execute() {
    super.execute();
  }

  public Context getContext() {
    return context;
  }
}
