/*
 * Page type carried in the "schema" extra and read back by the host activity and the fragments.
 */
package cn.m4399.operate.controller;

import cn.m4399.common.controller.ControllerSchema;

/**
 * 页面的调度: 1 登录, 3 注册, 4 网络错误.
 */
public class Schema implements ControllerSchema {
  private int type;

  public Schema(int type) {
    this.type = type;
  }

  @Override
  public final int getType() {
    return type;
  }
}
