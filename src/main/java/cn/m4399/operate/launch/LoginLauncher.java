/*
 * Executor for LoginTask. It starts OpeHostActivity with the login schema (1) in the "schema"
 * extra, and BaseActivity hands that extra to the first fragment as its arguments. The task passed
 * to execute must be a LoginTask, because the cast reads its context.
 */
package cn.m4399.operate.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.m4399.common.controller.BaseController;
import cn.m4399.common.controller.task.ControllerTask;
import cn.m4399.common.controller.task.TaskCallback;
import cn.m4399.common.controller.task.TaskExecutor;
import cn.m4399.common.model.SDKResult;
import cn.m4399.operate.controller.OpeHostActivity;
import cn.m4399.operate.controller.Schema;

public class LoginLauncher extends BaseController implements TaskExecutor<SDKResult> {
  @Override
  public void execute(ControllerTask<SDKResult> task, TaskCallback<SDKResult> callback) {
    startHostActivity(((LoginTask) task).getContext());
  }

  private void startHostActivity(Context context) {
    Intent intent = new Intent(context, OpeHostActivity.class);
    // NEW_TASK lets the activity start from a context that is not an activity, such as the
    // application context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Bundle bundle = new Bundle();
    // 1: 登录调度
    bundle.putSerializable("schema", new Schema(1));
    intent.putExtras(bundle);
    context.startActivity(intent);
  }
}
