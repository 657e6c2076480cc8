package com.ixvetia.shuipao.widget.facebook.rebound;

import com.facebook.rebound.Spring;

/**
 * 某些事件触发
 */
public interface SpringListener {

  /**
   * 当Spring的currentValue发生改变时调用
   */
  void onSpringUpdate(Spring spring);

  /**
   * 当Spring被激活时
   */
  void onSpringActivate(Spring spring);

  /**
   * 当Spring达到时的endValue时,且在两个物理线程中变得相等，调用一次。
   */
  void onSpringAtRest(Spring spring);

  /**
   * 当Spring的endValue改变时调用。
   */
  void onSpringEndStateChange(Spring spring);
}
