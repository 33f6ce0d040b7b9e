/*
 * Drives a countdown shown on a button. Each tick disables the button and shows the whole seconds
 * left. When it ends, the button is enabled again and shows a string resource.
 */
package com.fenromex.april.myapplication.widget;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复并显示finishTextId的文字
 */
public class MyCountTimer extends CountDownTimer {
    private final Button button;
    private final int finishTextId;

    public MyCountTimer(long millisInFuture, long countDownInterval, Button button, int finishTextId) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.finishTextId = finishTextId;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates, so 1,900 ms left shows 1秒.
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(finishTextId);
    }
}
