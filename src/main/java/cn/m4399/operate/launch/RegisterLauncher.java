/*
 * Works like the login launcher but passes the register schema (3). The host therefore shows
 * RequestConfigFragment, which opens the web register page once the config loads. The task passed
 * to execute must be a RegisterTask for the cast that reads its context.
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

/**
 * 注册任务控制器. 当开始注册任务的时候会启动一个OpeHostActivity. Fragment将根据
 * schema由OpeHostActivity负责真正的启动.
 */
public class RegisterLauncher extends BaseController implements TaskExecutor<SDKResult> {
  @Override
  public void execute(ControllerTask<SDKResult> task, TaskCallback<SDKResult> callback) {
    startHostActivity(((RegisterTask) task).getContext());
  }

  private void startHostActivity(Context context) {
    Intent intent = new Intent(context, OpeHostActivity.class);
    // NEW_TASK lets the activity start from a context that is not an activity, such as the
    // application context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Bundle bundle = new Bundle();
    // 3: 注册调度
    bundle.putSerializable("schema", new Schema(3));
    intent.putExtras(bundle);
    context.startActivity(intent);
  }
}
