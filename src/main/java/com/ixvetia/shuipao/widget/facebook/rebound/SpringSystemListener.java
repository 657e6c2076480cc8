package com.ixvetia.shuipao.widget.facebook.rebound;

import com.facebook.rebound.BaseSpringSystem;

/**
 * Listener for any skeletal mechanics events happening in a {@link SpringSystem}.
 */
public interface SpringSystemListener {

  /**
   * 某个spring system的活跃Spring开始集成之前发生调用.
   */
  void onBeforeIntegrate(BaseSpringSystem springSystem);

  /**
   * 当某个spring system的活跃Spring开始集成之后发生调用
   */
  void onAfterIntegrate(BaseSpringSystem springSystem);

}
