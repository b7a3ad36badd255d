/*
 * Abstract host activity for the login pages. onCreate first lets the subclass set the theme and
 * layout. It then picks a schema: the network-error schema 4 when offline, otherwise the intent's
 * "schema" extra. The subclass builds the first fragment from it and onCreate shows it. Fragments
 * navigate by calling showFragment and dismiss on this host. Each shown fragment replaces the
 * previous one in the single container view.
 */
package cn.m4399.operate.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.m4399.common.controller.ControllerSchema;
import cn.m4399.common.controller.FragmentHost;
import cn.m4399.common.controller.fragment.BaseFragment;
import cn.m4399.common.helper.NetworkUtil;
import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.operate.OperateCenter;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements FragmentHost {
  /**
   * Static, so all instances share it, and it holds the id resolved by the most recent onCreate.
   */
  private static int containerId;
  private BaseFragment currentFragment;

  // 无法立即显示时缓存的Fragment
  private BaseFragment pendingFragment;
  // 待显示的Fragment所对应的操作标志
  private int pendingFlags;
  // 堆栈状态是否已被保存, 为true时不再修改堆栈
  private boolean stateSaved;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs first so the content view exists before the container id is looked up and a fragment is
    // committed into it.
    configureWindow();

    setRequestedOrientation(OperateCenter.getInstance().getConfig().getOrientation());
    containerId = ResourceHelper.getViewId("fragment_container");

    BaseFragment fragment;
    // 无网络时显示网络错误页面 (调度 4)
    if (!NetworkUtil.isNetworkConnected()) fragment = createFragment(new Schema(4));
    else fragment = createFragment(getSchema());

    // The intent extras, including "schema", become the first fragment's arguments; the fragments
    // read them in initFragment.
    fragment.setArguments(getIntent().getExtras());
    // 初始界面导航.
    showFragment(fragment, 0);
  }

  @Override
  protected void onResumeFragments() {
    super.onResumeFragments();
  }

  /**
   * 配置Activity的窗口, 如主题和{@code contentView}. 在{@code onCreate()}中调用.
   */
  protected abstract void configureWindow();

  /**
   * 根据调度来创建相应的{@link Fragment}.
   *
   * @param schema 描述用户意图的调度.
   * @return 已经初始化的实例, 不允许为空.
   */
  protected abstract BaseFragment createFragment(ControllerSchema schema);

  private ControllerSchema getSchema() {
    // 从intent获取schema. Fragment将会根据这个调度来进行初始化.
    return (ControllerSchema) getIntent().getSerializableExtra("schema");
  }

  /**
   * 显示Fragment.
   *
   * @param flags 显示Fragment时执行的标记位:
   *     <ul>
   *       <li>1: 清空返回栈.
   *       <li>2: 加入返回栈.
   *       <li>4: 以动画形式显示.
   *     </ul>
   */
  @Override
  public void showFragment(BaseFragment fragment, int flags) {
    // Recorded even when the fragment is only cached, so onBackPressed checks the most recently
    // requested fragment.
    currentFragment = fragment;

    // 堆栈状态未保存时立即提交, 否则缓存要被显示的Fragment。
    if (fragment != null && !stateSaved) {
      FragmentManager manager = getSupportFragmentManager();
      BaseFragment visibleFragment = (BaseFragment) getVisibleFragment();
      // The page visible at this moment becomes the new fragment's parent. NetworkErrorFragment
      // relies on this to return to the page that sent it there.
      if (visibleFragment != null) fragment.setParentFragment(visibleFragment);

      // Example: flags 6 (2|4) clears nothing, adds the transaction to the back stack and uses the
      // open transition. Flags 0, which every shown caller passes, just replaces the current page.
      if (isClearBackStack(flags)) {
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) manager.popBackStack();
      }

      FragmentTransaction transaction = manager.beginTransaction();
      int transition = FragmentTransaction.TRANSIT_NONE;
      if (isAnimated(flags)) transition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
      transaction.setTransition(transition);

      fragment.setController(this);
      transaction.replace(containerId, fragment);

      // The back-stack entry is named with the current time in milliseconds, which serves only as
      // a label.
      if (isAddToBackStack(flags)) transaction.addToBackStack(String.valueOf(System.currentTimeMillis()));

      try {
        // A commit that throws closes the activity instead of leaving it without a page.
        transaction.commitAllowingStateLoss();
      } catch (Exception e) {
        e.printStackTrace();
        // 提交失败时关闭页面
        finish();
      }
    } else {
      pendingFragment = fragment;
      pendingFlags = flags;
    }
  }

  @Override
  public void dismiss() {
    finish();
    pendingFragment = null;
    currentFragment = null;
  }

  @Override
  public void onBackPressed() {
    // A fragment that is not cancelable swallows Back completely: it gets no onUserCancel call and
    // nothing is popped.
    if (!currentFragment.isCancelable()) return;

    BaseFragment fragment = (BaseFragment) getVisibleFragment();
    if (fragment != null) fragment.onUserCancel();

    FragmentManager fm = getSupportFragmentManager();
    // With back-stack entries, Back returns to the previous page; with none, it closes the
    // activity.
    if (fm.getBackStackEntryCount() > 0) fm.popBackStack();
    else finish();
  }

  private Fragment getVisibleFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    List<Fragment> fragments = fragmentManager.getFragments();
    if (fragments != null) {
      for (Fragment fragment : fragments) {
        // Returns the first visible fragment, or null when none is visible, as before the first
        // commit.
        if (fragment != null && fragment.isVisible()) return fragment;
      }
    }
    return null;
  }

  private boolean isClearBackStack(int flags) {
    return (flags & 1) > 0;
  }

  private boolean isAddToBackStack(int flags) {
    return (flags & 2) > 0;
  }

  private boolean isAnimated(int flags) {
    return (flags & 4) > 0;
  }
}
