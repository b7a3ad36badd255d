/*
 * Maps a schema type to the first fragment the host shows. Type 4 gives the network-error page.
 * Login (1) and register (3) both start at the config-loading page, which later branches on the
 * type itself.
 */
package cn.m4399.operate.controller;

import cn.m4399.common.controller.BaseController;
import cn.m4399.common.controller.ControllerSchema;
import cn.m4399.common.controller.fragment.BaseFragment;
import cn.m4399.operate.controller.fragment.NetworkErrorFragment;
import cn.m4399.operate.controller.fragment.RequestConfigFragment;

/** Fragment工厂.根据Fragment对应的调度来创建Fragment. */
public class FragmentFactory extends BaseController {
  /**
   * 根据调度创建对应的Fragment.
   *
   * @param schema 调度.
   * @return Fragment.
   */
  public BaseFragment createFragmentForSchema(ControllerSchema schema) {
    if (schema.getType() == 4) return new NetworkErrorFragment();

    if (schema.getType() == 1 || schema.getType() == 3) {
      return new RequestConfigFragment();
    }

    // Any other type throws, which aborts the host activity's onCreate.
    throw new IllegalArgumentException("Unexpected schmea value: " + schema.getType());
  }
}
