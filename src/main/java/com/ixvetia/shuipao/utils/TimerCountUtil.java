/*
 * Drives a button through a countdown. While the timer ticks, the button cannot be clicked and
 * shows the remaining seconds in smaller text on a disabled background. When it finishes, the
 * button becomes clickable again and its text, size and background are restored.
 */
package com.ixvetia.shuipao.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import com.ixvetia.shuipao.R;

/**
 * 计时类
 */
public class TimerCountUtil extends CountDownTimer {
   private Button btn;
   private Activity mActivity;

   public TimerCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, Button btn) {
      super(millisInFuture, countDownInterval);
      this.mActivity = mActivity;
      this.btn = btn;
   }

   @Override
   @SuppressLint("NewApi")
   public void onTick(long millisUntilFinished) {
      btn.setClickable(false);
      btn.setTextSize(13);
      // Integer division truncates, so 59,500 ms left shows 59.
      btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
      btn.setBackgroundResource(R.drawable.btn_unnormal_bg);
   }

   @Override
   @SuppressLint("NewApi")
   public void onFinish() {
      btn.setText("重新获取");
      btn.setTextSize(15);
      btn.setClickable(true);
      btn.setBackgroundResource(R.drawable.login_btn_bg);
   }

}
