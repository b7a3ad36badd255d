/*
 * Concrete host that the login and register launchers start. BaseActivity calls configureWindow
 * and createFragment from its own onCreate. The layout set here must contain the view named
 * "fragment_container", which BaseActivity looks up right after.
 */
package cn.m4399.operate.controller;

import android.os.Bundle;

import cn.m4399.common.controller.ControllerSchema;
import cn.m4399.common.controller.fragment.BaseFragment;
import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.operate.OperateCenter;

public class OpeHostActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  // 根据配置选择全屏或非全屏主题, 并设置布局.
  @SuppressWarnings("ResourceType")
  @Override
  protected void configureWindow() {
    boolean isFull = OperateCenter.getInstance().getConfig().isFullScreen();
    // The theme is applied before setContentView so that the inflated layout uses it.
    setTheme(
        isFull ? android.R.style.Theme_Light_NoTitleBar_Fullscreen : android.R.style.Theme_Light_NoTitleBar);
    setContentView(ResourceHelper.getLayoutId("m4399loginsdk_activity_base"));
  }

  // 根据调度创建Fragment.
  @Override
  protected BaseFragment createFragment(ControllerSchema schema) {
    return new FragmentFactory().createFragmentForSchema(schema);
  }
}
