/*
 * A spring looper advanced by hand: each step adds a delta from the caller to a running clock,
 * runs the spring system up to that time and reports whether the system is idle.
 */
package com.ixvetia.shuipao.widget.facebook.rebound;

import com.facebook.rebound.SpringLooper;

/**
 * A {@link SpringLooper} implementing that does variable step-wise integration.
 */
public class SteppingLooper extends SpringLooper {

  private boolean mStarted;
  private long mLastTime;

  @Override
  public void start() {
    mStarted = true;
    // Starting resets the clock, so step(16) followed by step(16) loops at 16 and then 32.
    mLastTime = 0;
  }

  /**
   * step当前时间
   * step到mLastTime+timeDelta是一个相对的越来越大的值。
   */
  public boolean step(long timeDelta) {
    // Before start, after stop or without a system, nothing runs and false is returned.
    if (mSpringSystem == null || !mStarted) {
      return false;
    }
    long time = mLastTime + timeDelta;
    mSpringSystem.loop(time);
    mLastTime = time;
    return mSpringSystem.getIsIdle();
  }

  @Override
  public void stop() {
    mStarted = false;
  }
}
